/*
 * Runs Lucene searches over an index of sentence pairs and wraps the hits in a pageable Swing
 * table model. Each of the three search methods parses user text into a query on the Lang1 and/or
 * Lang2 fields. Two of them can narrow it with a filter from createLocationFilter. Each hands its
 * query and Hits to LuceneSentenceSearchResult, which reads every shown hit's SNumb field and
 * fetches that sentence pair from the BiLingTextSource. Blank input produces a result from a null
 * query and null hits, which the model replaces with placeholders. The searcher, reader and text
 * source held here are shared by all results created from one instance.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.paralleltext.BiLingTextSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.BitSet;

import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryFilter;

/** Searcher for Lucene-Index. */
public class LuceneSentenceSearcher {

	// TableModel for Sentence-Search
	private static final Object[] ResultModel_columnnames = { "sentence #",
			"relevance", "lang1", "lang2" };

	/**
	 * Single placeholder row that showHits displays when a search has no hits; the nulls leave the
	 * other three columns blank.
	 */
	private static final Object[][] ResultModel_nodata = { { "no results",
			null, null, null } };

	private IndexSearcher indexSearcher;

	private Analyzer analyzer;

	private IndexReader indexReader;

	private QueryParser qParser;

	private BiLingTextSource biTx;

	/**
	 * Closes the searcher before the reader and clears only the reader reference; an IOException
	 * from the searcher is printed and skips closing the reader.
	 */
	public void close() {
		try {
			if (getIndexSearcher() != null) {
				getIndexSearcher().close();
			}
			if (getIndexReader() != null) {
				getIndexReader().close();
				setIndexReader(null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public LuceneSentenceSearcher(IndexSearcher idxs, Analyzer analyzer,
			IndexReader ir, BiLingTextSource bltx) {
		this.indexSearcher = idxs;
		this.analyzer = analyzer;
		this.indexReader = ir;
		// Parser used only by professional_search: unqualified terms go to the Lang1 field, while
		// field-prefixed terms in the query syntax can still address Lang2.
		this.qParser = new QueryParser("Lang1", analyzer);
		this.biTx = bltx;

	}

	/** Search with user defined QueryString. */
	public LuceneSentenceSearchResult professional_search(String queryStr,
			Object uselocations) throws ParseException, IOException {
		// A blank query yields a result from null arguments, which LuceneSentenceSearchResult
		// turns into its no-result placeholders without running any search.
		if (queryStr.trim().equals(""))
			return new LuceneSentenceSearchResult(null, null);
		else {
			QueryParser quparser = null;
			Query query = null;
			query = getQParser().parse(queryStr);
			// uselocations may be an earlier result (search within it), an int[2] sentence range,
			// or anything else for no restriction.
			Filter location = createLocationFilter(uselocations);
			Hits hits;
			if (location == null)
				hits = getIndexSearcher().search(query);
			else
				hits = getIndexSearcher().search(query, location);
			return new LuceneSentenceSearchResult(query, hits);
		}
	}

	/** Search special user defined queries. */
	public LuceneSentenceSearchResult advanced_search(String q1String,
			String q2String, Object uselocations, boolean isAndSearch)
			throws ParseException, IOException {
		// Nothing is searched only when both strings are blank; if just one is blank, the
		// BooleanQuery gets a single clause for the other language.
		if (q1String.trim().equals("") && q2String.trim().equals(""))

			return new LuceneSentenceSearchResult(null, null);
		else {

			Query query1 = null;
			Query query2 = null;

			if (!q1String.trim().equals(""))
				query1 = QueryParser.parse(q1String, "Lang1", getAnalyzer());

			if (!q2String.trim().equals(""))
				query2 = QueryParser.parse(q2String, "Lang2", getAnalyzer());

			BooleanQuery realQuery = new BooleanQuery();
			if (query1 != null)
				realQuery.add(query1, isAndSearch, false);
			if (query2 != null)
				realQuery.add(query2, isAndSearch, false);

			Filter location = createLocationFilter(uselocations);
			Hits hits;
			if (location == null)
				hits = getIndexSearcher().search(realQuery);
			else
				hits = getIndexSearcher().search(realQuery, location);

			return new LuceneSentenceSearchResult(realQuery, hits);
		}
	}

	/**
	 * Cached digit count for formatting sentence numbers; -1 means not yet computed, and it is
	 * computed once from the text source's highest sentence number.
	 */
	private int digits = -1;

	public int getNumberOfUsedDigitsForSentenceNumbers() {
		if (digits < 0)
			digits = LuceneSentenceIndexUtil.getNumberOfNeededDigits(getBiTx()
					.getMaxSentenceNumber());
		return digits;
	}

	/**
	 * Maps the loosely typed location argument to a Lucene filter, or returns null so the caller
	 * searches without one.
	 */
	private Filter createLocationFilter(Object uselocations) {
		Filter location = null;

		// if parameter is a TableModel object -> SentenceResult
		if (uselocations instanceof LuceneSentenceSearchResult) {
			LuceneSentenceSearchResult usemodel = (LuceneSentenceSearchResult) uselocations;
			// Restricts the new search to documents matching the earlier result's query, so a
			// search can be refined within previous hits.
			location = new QueryFilter(usemodel.getQuery());
			// if parameter is a int-Array [2] with rangegrenzen
		} else if (uselocations instanceof int[]) {
			int[] rangegrenzen = (int[]) uselocations;
			// Both bounds must be sentence numbers from 1 to the maximum, but this is checked only
			// when assertions are enabled.
			assert !(rangegrenzen.length != 2
					|| rangegrenzen[0] < 1
					|| rangegrenzen[1] < 1
					|| rangegrenzen[0] > getBiTx().getMaxSentenceNumber() || rangegrenzen[1] > getBiTx()
					.getMaxSentenceNumber());
			location = new SentenceRangeFilter(rangegrenzen[0],
					rangegrenzen[1], getNumberOfUsedDigitsForSentenceNumbers());
		}
		return location;
	}

	/** User defined query with OR query over both translations. */
	public LuceneSentenceSearchResult simple_search(String queryStr)
			throws ParseException, IOException {
		if (queryStr.trim().equals(""))
			return new LuceneSentenceSearchResult(null, null);
		else {
			Query query_l1 = null;
			Query query_l2 = null;
			// The same text is parsed once per language field and both clauses are optional, so a
			// pair matches if either side does; no location filter applies here.
			query_l1 = QueryParser.parse(queryStr, "Lang1", getAnalyzer());
			query_l2 = QueryParser.parse(queryStr, "Lang2", getAnalyzer());
			// Both Queries:
			BooleanQuery querybool = new BooleanQuery();
			querybool.add(query_l1, false, false);
			querybool.add(query_l2, false, false);
			// Do the search
			Hits hits = getIndexSearcher().search(querybool);
			return new LuceneSentenceSearchResult(querybool, hits);
		}
	}

	/* 
	 * Filters the documents whose sentence number lies in a given range.
	 */
	public class SentenceRangeFilter extends Filter {

		/**
		 * Field holding each document's formatted sentence number.
		 */
		String field = "SNumb";

		int digits, start, end;

		public SentenceRangeFilter(int start, int end, int digits) {
			this.start = start;
			this.end = end;
			this.digits = digits;
		}

		/**
		 * Sets a bit for each document whose SNumb term lies between the formatted start and end
		 * numbers, inclusive. reader.terms positions the enumeration at the first term at or after
		 * the start term. The walk stops at the first term greater than the end term, which also
		 * covers terms of fields sorting after SNumb, since Term comparison checks the field
		 * before the text. E.g. start 5, end 12 collects every SNumb term from the string for 5
		 * through the string for 12, in string order.
		 */
		public BitSet bits(IndexReader reader) throws IOException {
			BitSet bits = new BitSet(reader.maxDoc());

			TermEnum enumerator = reader.terms(new org.apache.lucene.index.Term(
					field, LuceneSentenceIndexUtil.getSentenceNumberAsString(
							start, digits)));
			TermDocs termDocs = reader.termDocs();

			// No term sorts at or after the start term, so no document can match and the empty bit
			// set is returned.
			if (enumerator.term() == null)
				return bits;

			try {
				org.apache.lucene.index.Term stoppt_bei = new org.apache.lucene.index.Term(
						field, LuceneSentenceIndexUtil
								.getSentenceNumberAsString(end, digits));
				do {
					if (enumerator.term().compareTo(stoppt_bei) > 0)
						break;
					// Repositions the one TermDocs onto the current term's postings instead of
					// opening one per term.
					termDocs.seek(enumerator.term());
					while (termDocs.next()) {
						bits.set(termDocs.doc());
					}
				} while (enumerator.next());
			} finally {
				enumerator.close();
				termDocs.close();
			}
			return bits;
		}
	}

	/* 
	 * Table model showing a range of the hits of a search.
	 */
	public class LuceneSentenceSearchResult extends DefaultTableModel {

		/**
		 * Query that produced the hits; createLocationFilter also reuses it to search within this
		 * result.
		 */
		Query query;

		Hits result;

		/**
		 * Page size and the 1-based number of the first shown hit.
		 */
		int numberOfDisplayedHits = 25;

		int firstDisplayedHit = 1;

		/**
		 * Debounce flags for setNumberOfDisplayedHits: willRepaint marks a pending timer,
		 * hitsPerSiteHaveChanged marks a page-size change since the last timer tick.
		 */
		boolean willRepaint = false;

		boolean hitsPerSiteHaveChanged = false;

		public static final int DEFAULTWAITTIME = 300;

		/**
		 * try to show at most maxNumberOfHits Hits starting with firstHit
		 * 
		 * @param firstHit
		 * @param maxNumberOfHits
		 */
		public void showHits(int firstHit, int maxNumberOfHits) {
			// Replaces the whole data vector. With hits, it shows min(size - firstHit + 1,
			// maxNumberOfHits) rows from firstHit, which must lie in 1..size when assertions run;
			// e.g. 30 hits, firstHit 26, max 25 gives 5 rows for hits 26 to 30.
			if (this.size() <= 0) {
				this.setDataVector(
						LuceneSentenceSearcher.ResultModel_nodata,
						LuceneSentenceSearcher.ResultModel_columnnames);
			} else {
				assert !(firstHit <= 0 || firstHit > size());
				this.setDataVector(this.createDataVector(firstHit, Math.min(
						size() - firstHit + 1, maxNumberOfHits)),
						LuceneSentenceSearcher.ResultModel_columnnames);
			}
		}

		/**
		 * @param i
		 *            the hit to start with
		 * @return a DataVector which contains the Hits with a range between i
		 *         and i+range-1
		 */
		private Object[][] createDataVector(final int i, final int range) {
			// Columns per row: sentence number, score, lang1 sentence, lang2 sentence.
			final Object[][] retvec = new Object[range][4];
			// the BiLingTextSource...
			final BiLingTextSource biTx = getBiTx();
			for (int j = i; j < i + range; j++)
				try {
					// Hit numbers are 1-based while Hits is 0-based, hence doc(j - 1) and score(j
					// - 1); array row j - i holds hit j.
					final org.apache.lucene.document.Document nextHit = getResult()
							.doc(j - 1);
					retvec[j - i][0] = nextHit.getField("SNumb").stringValue();
					// The stored SNumb string is parsed back to an int to fetch that pair; text[0]
					// fills the lang1 column and text[1] the lang2 column.
					final String[] text = biTx.getSentencePair(new Integer(
							(String) retvec[j - i][0]).intValue());
					retvec[j - i][1] = getResult().score(j - 1);
					retvec[j - i][2] = text[0];
					retvec[j - i][3] = text[1];
				} catch (IOException e) {
					// A failed read leaves that row partly null and the loop continues with the
					// next hit.
					e.printStackTrace();
				}
			return retvec;
		}

		public int size() {
			return this.getResult().length();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Cells are editable only when there are hits, so the placeholder row cannot be
			// edited.
			if (this.size() <= 0)
				return false;
			return true;
		}

		protected Query getQuery() {
			return query;
		}

		protected Hits getResult() {
			return result;
		}

		public LuceneSentenceSearchResult(Query query, Hits result) {
			// Null arguments select the no-result query and hits; showHits is not called then, so
			// the model keeps DefaultTableModel's empty rows and columns.
			if (query == null || result == null) {
				this.query = LuceneSentenceIndexUtil.getNoResultQuery();
				this.result = LuceneSentenceIndexUtil.getNoResultHit();
			} else {
				this.query = query;
				this.result = result;
				// Field initializers have already run, so the first page covers hits 1 to 25.
				showHits(1, this.numberOfDisplayedHits);
			}
		}

		protected int getFirstDisplayedHit() {
			return firstDisplayedHit;
		}

		protected void setFirstDisplayedHit(int firstDisplayedHit) {
			// Re-renders at once, unlike setNumberOfDisplayedHits, which delays its redraw.
			this.firstDisplayedHit = firstDisplayedHit;
			this.showHits(firstDisplayedHit, this.getNumberOfDisplayedHits());
		}

		protected int getNumberOfDisplayedHits() {
			return numberOfDisplayedHits;
		}

		protected void setNumberOfDisplayedHits(int numberOfDisplayedHits) {
			// Delays the redraw until the page size stops changing. The first call starts a
			// repeating 300 ms Swing Timer; later calls made while it is pending only set the
			// changed flag. Each tick either clears the flag and waits another period or, if
			// nothing changed, stops the timer and shows the page with the latest size. E.g. calls
			// at 0, 100 and 200 ms: the tick at 300 sees a change, and the tick at 600 redraws
			// once.
			this.setHitsPerSiteHaveChanged(true);
			this.numberOfDisplayedHits = numberOfDisplayedHits;
			if (!this.isWillRepaint()) {
				this.setWillRepaint(true);
				// Cleared right after the timer is armed, so only calls made after this one
				// postpone the redraw.
				this.setHitsPerSiteHaveChanged(false);
				(new Timer(DEFAULTWAITTIME, new ActionListener() {
					public synchronized void actionPerformed(ActionEvent ae) {
						if (!isHitsPerSiteHaveChanged()) {
							((Timer) ae.getSource()).stop();
							showHits(getFirstDisplayedHit(),
									getNumberOfDisplayedHits());
							setWillRepaint(false);
						} else {
							setHitsPerSiteHaveChanged(false);
						}
					}
				})).start();
			}
		}

		/**
		 * Synchronized so the setter and the timer listener read and write both flags under this
		 * model's lock.
		 */
		protected synchronized boolean isHitsPerSiteHaveChanged() {
			return hitsPerSiteHaveChanged;
		}

		protected synchronized void setHitsPerSiteHaveChanged(
				boolean hitsPerSiteHaveChanged) {
			this.hitsPerSiteHaveChanged = hitsPerSiteHaveChanged;
		}

		protected synchronized boolean isWillRepaint() {
			return willRepaint;
		}

		protected synchronized void setWillRepaint(boolean willRepaint) {
			this.willRepaint = willRepaint;
		}

	}

	protected IndexSearcher getIndexSearcher() {
		return indexSearcher;
	}

	void setIndexSearcher(IndexSearcher indexSearcher) {
		this.indexSearcher = indexSearcher;
	}

	protected Analyzer getAnalyzer() {
		return analyzer;
	}

	void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	protected IndexReader getIndexReader() {
		return indexReader;
	}

	void setIndexReader(IndexReader indexReader) {
		this.indexReader = indexReader;
	}

	protected QueryParser getQParser() {
		return qParser;
	}

	void setQParser(QueryParser qParser) {
		this.qParser = qParser;
	}

	protected BiLingTextSource getBiTx() {
		return biTx;
	}

	void setBiTx(BiLingTextSource biTx) {
		this.biTx = biTx;
	}

}
