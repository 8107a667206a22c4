/*
 * Builds a Lucene sentence index from a bilingual text source and provides helpers for querying
 * it. Each sentence pair becomes one document holding a zero-padded sentence-number keyword and
 * two unstored text fields, one per language. The padding width is the digit count of the largest
 * sentence number. Indexing runs as a background Job: construct writes the documents, reports
 * progress, then optimizes and closes the writer, and finished closes any writer still left open.
 * Static helpers cache one DecimalFormat per padding width and lazily build a shared query and
 * Hits object that match nothing.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.paralleltext.BiLingTextSource;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.store.RAMDirectory;

public class LuceneSentenceIndexUtil {

	public static final String Field_Lang1 = "Lang1";
	public static final String Field_Lang2 = "Lang2";
	public static final String Field_SNumb = "SNumb";
	protected static final String Field_notExistingField = "nofieldname";
	
	private static Query noResultQuery = null;
	private static Hits noResultHit = null;
	
	
	/**
	 * Cache indexed by digit count, where slot n holds the pattern of n zeros; slots start as null
	 * and are filled on first use.
	 */
	private static List<DecimalFormat> decimalformats = new ArrayList<DecimalFormat>(10);
	
	public static String getSentenceNumberAsString(int sentencenumber, int digits){
		DecimalFormat df = null;
		// Pads the list with nulls so that index digits exists; for example, digits 3 on an empty
		// list adds slots 0 through 3.
		if (decimalformats.size() <= digits){
			for (int i = decimalformats.size(); i <= digits; i++)
				decimalformats.add(null);
		}
		if (decimalformats.size() < digits || ((df = decimalformats.get(digits)) == null)){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digits; i++)
				sb.append("0");
			// A pattern of "000" formats 7 as "007", while numbers wider than the pattern are
			// printed in full.
			df = new DecimalFormat(sb.toString());
			decimalformats.set(digits, df);
		}
		return df.format(sentencenumber);
		
	}
	
	public static int getNumberOfNeededDigits(int sentencecount){
		// For example, 250 sentences give 3 digits, and 10 sentences give 2.
		return(Integer.toString(sentencecount).length());
	}
	
	
	
	
	/**
	 * Opens an index reader on the given index directory.
	 * @param indexpath path to index dir
	 */
	public static IndexReader getIndex(File indexpath) throws IOException{
		IndexReader r = null;
		r = IndexReader.open(indexpath);
		return r;
	}
	
	protected static final Query getNoResultQuery(){
		if (noResultQuery == null){
			try {
				// The query targets a field name that no indexed document uses, so it never
				// matches.
				noResultQuery = new QueryParser(Field_notExistingField, new SimpleAnalyzer()).parse("nothing");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return noResultQuery;
	}
	
	protected static final Hits getNoResultHit(){
		if (noResultHit == null){
			try {
				RAMDirectory rd = new RAMDirectory();
				// Builds a one-document in-memory index so that searching the no-result query
				// yields an empty Hits. On an exception the field stays null, so null is returned
				// and the next call tries again.
				IndexWriter w = new IndexWriter(rd, new SimpleAnalyzer(), true);
				Document d = new Document();
				d.add(Field.Text(Field_Lang1, "xyz"));
				w.addDocument(d);
				w.close();
				IndexSearcher s = new IndexSearcher(rd);
				noResultHit = s.search(getNoResultQuery());
				s.close();
				rd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return noResultHit;
	}
	
	
	public static Job createIndex(File path, BiLingTextSource data, Analyzer analyzer, boolean createnew){
		return(new IndexingJob(path, data, analyzer, createnew));
	}
	
	
	private static class IndexingJob extends Job{

		private File path;
		private BiLingTextSource source;
		private boolean createnew;
		private Analyzer analyzer;

		private IndexWriter writer;

		public IndexingJob(File path, BiLingTextSource source, Analyzer ana, boolean createnew){
			super();
			this.path = path;
			this.source = source;
			this.analyzer = ana;
			this.createnew = createnew;
		}
		
		
		@Override
		public void finished() {
			// Closes the writer only when construct did not already close it and set it to null.
			super.finished();
			if (writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();			}
			}
		}

		@Override
		public Object construct() {
			try{
				setStatus("started");
				
				try{
					writer = new IndexWriter(path, analyzer, createnew);
					
					int snumbdigits = LuceneSentenceIndexUtil.getNumberOfNeededDigits(source.getMaxSentenceNumber());
					int sentencecount = source.getMaxSentenceNumber();
					
					// The gap is 1% of the count, rounded up, so progress is reported about every
					// hundredth sentence; for 250 sentences the gap is 3, giving updates at 1, 4,
					// 7 and so on.
					int progressgap = (int) Math.ceil(sentencecount * .01);
					int lastprogress = 1;
					
					// The aim is 110% of the count, so the final status of sentencecount leaves
					// the bar at about 91% while the index is optimized and closed.
					setProgressAim(sentencecount * 1.1);
					setProgressNote("indexing sentences...");
					source.getSentencePair(1);
					for (int i = 1; i <= sentencecount; i++) {
						// A null pair is skipped but still advances i, so the stored numbers match
						// the sentence positions in the source.
						String[] sentence = source.getSentencePair(i);

						if (sentence != null){
							// make a new, empty document
							Document doc = new Document();

							String num = LuceneSentenceIndexUtil.getSentenceNumberAsString(i, snumbdigits);
							
							
							doc.add(Field.Keyword(LuceneSentenceIndexUtil.Field_SNumb, num));
							doc.add(Field.UnStored(LuceneSentenceIndexUtil.Field_Lang1, sentence[0]));
							doc.add(Field.UnStored(LuceneSentenceIndexUtil.Field_Lang2, sentence[1]));
							// add the document
							writer.addDocument(doc);
						}
						
						if (i >= lastprogress){
							setProgresStatus(i);
							this.setProgressNote("indexing sentence:" + i + " /  " + sentencecount);
							lastprogress += progressgap;
						}
						
						// Breaking out on interruption still optimizes, closes and returns the
						// success string.
						if (this.wasinterrupted())
							break;
						
					}
					setProgresStatus(sentencecount);
					setProgressNote("optimizing index...");
					writer.optimize();
					setProgressNote("closing writer...");
					writer.close();
					// Clearing the field stops finished from closing the writer a second time.
					writer = null;
					setProgressNote("... all done");

					return("finished successfull");
			
				}catch (IOException ie){
					setStatus("failed");
					// The field is cleared before closing, and if close throws, the outer handler
					// sees a null writer and only sets the status.
					IndexWriter w = writer;
					writer = null;
					if (w != null) w.close();
					return ie;
				}
				
			}catch (Exception ex){
				
				// Any other exception is reported as interrupted or failed based on the job's
				// interrupt flag and is returned as the result.
				if (wasinterrupted())
					setStatus("interrupted");
				else
					setStatus("failed");
				
				if (writer != null){
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					writer = null;
				}
				return ex;
			}
			
		}
		
	}
	
	
}
