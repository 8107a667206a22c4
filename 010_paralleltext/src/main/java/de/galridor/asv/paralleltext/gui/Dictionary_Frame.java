/*
 * An internal frame for a word-to-word dictionary between the two languages of a corpus. Entering
 * a word runs searchEnteredWord, which finds the word's global ID in the word list of the language
 * chosen in the combo box and shows its count. It then calls showTranslationsForWord, which fills
 * the table with the other language's words, their counts and their relative shares. The create
 * button feeds up to 500 sentence pairs through the last registered sentence aligner, and
 * increaseDictionaryCount adds one to a dictionary relation for each aligned lemma pair in each
 * direction. All lookups and counts go through the ClusterDomain held in the corpus data.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.paralleltext.BiLingTextSource;
import de.galridor.asv.paralleltext.Sentence;
import de.galridor.asv.paralleltext.SentenceAligner;
import de.galridor.asv.paralleltext.SentenceAlignment;
import de.galridor.asv.paralleltext.WordList;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class Dictionary_Frame extends JInternalFrame {

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JTextField jTextField = null;

	private ComboBox_ChooseLanguage jComboBox = null;  

	private JLabel jLabel = null;

	private JTable jTable = null;

	private JScrollPane jScrollPane = null;

	private ParallelAlignerGUI pag;

	private ParallelAlignerGUI.CorpusData data;

	/**
	 * Handed to getBinaryRelationsFromSource when listing the translations of one word.
	 */
	int MaxDict = 1000;

	StandardTableModel DictionaryTableModel;

	String StandardColumnNames[] = { "translation", "count", "relative" };

	/**
	 * One placeholder row, with the same three columns as StandardColumnNames, shown whenever a
	 * search gives no translations.
	 */
	Object StandardEmptyDictionaryTable[][] = { { "No Results", null, null } };

	private JPanel jPanel1 = null;

	private JProgressBar jProgressBar = null;

	private JPanel jPanel2 = null;

	private JButton jButton = null;

	private JButton jButton1 = null;

	private Dictionary_Frame () {
		super();
		initialize();
	}

	/**
	 * Both fields must be set before initialize, because building the combo box reads the corpus
	 * languages from data.
	 */
	public Dictionary_Frame(ParallelAlignerGUI pag, ParallelAlignerGUI.CorpusData data) {
		super();
		this.pag = pag;
		this.data = data;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(386, 267);
		// Building the content pane creates every child, including the table model that clearTable
		// and showTranslationsForWord write to, so it has to happen before any search.
		this.setContentPane(getJContentPane());
		this.setTitle("dictionary");

		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setClosable(true);

		this.setName("dictionary");
		this.setVisible(true);
		this.setResizable(true);
		try {
			this.setSelected(true);
		} catch (PropertyVetoException pv) {
			pv.printStackTrace();
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Layout: word field, language box and status label on top, the translation table in the
		// centre, and the progress bar with the buttons at the bottom.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.NORTH);
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getJPanel1(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel = new JLabel();
			jLabel.setText("found");
			jPanel = new JPanel();
			jPanel.add(getJTextField(), null);
			jPanel.add(getJComboBox(), null);
			jPanel.add(jLabel, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setText("enter word");
			jTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					searchEnteredWord();
				}
			});
		}
		return jTextField;
	}

	private void searchEnteredWord() {
		String word = jTextField.getText();
		// The combo box holds InstanceType objects, so its selection names the language whose word
		// list and count attribute are used.
		InstanceType lang = (InstanceType) jComboBox.getSelectedItem();
		WordList wl = data.getWordList(lang);
		Attribute countAttribute = data.getWordCountAttribute(lang);
		long globalID = wl.getGlobalID(word);
		// getGlobalID gives -1 for a word that is not in the list; the label then says not found
		// and the table shows the placeholder row. A found word shows its count, e.g. "found,
		// count:12".
		if (globalID != -1) {
			Instance word_i = data.cd.getInstance(globalID);
			jLabel.setText("found, count:" + ((Integer) word_i.getAttributeValue(countAttribute)).toString());
			showTranslationsForWord(new Long(globalID));
		} else {
			jLabel.setText("not found");
			clearTable();
		}
	}

	private void clearTable() {
		DictionaryTableModel.setOtherTableData(StandardEmptyDictionaryTable);
	}

	private void showTranslationsForWord(Long globalSourceID) {

		InstanceType fromLang = (InstanceType) getJComboBox().getSelectedItem();
		InstanceType destLang;
		// The destination is the other of the two corpus languages, chosen by identity with
		// words_lang1; any selection other than words_lang1 translates into words_lang1.
		if (fromLang == data.words_lang1)
			destLang = data.words_lang2;
		else
			destLang = data.words_lang1;

		if (globalSourceID != null && destLang != null) {
			ClusterDomain cd = data.cd;
			int n = 0;
			Attribute nameAttribute = data.getWordNameAttribute(destLang);
			Attribute countAttribute = data.dictionary_count;
			Object rows[][];
			BinaryRelationIterator it = cd.getBinaryRelationsFromSource(globalSourceID.longValue(), data.dictionary, destLang, MaxDict,
					1048576);
			if (it.hasNext()) {

				// Only the first map the iterator returns is read; its values are relations from
				// the source word into destLang, each giving a destination word and a count.
				Map<Long, BinaryRelation> tmap = it.next();

				rows = new Object[tmap.size()][3];
				// Counts are summed first so that the second loop can divide by the total; e.g.
				// counts 3 and 1 give a total of 4 and relative values 0.75 and 0.25.
				int total = 0;
				for (BinaryRelation b : tmap.values()) {
					Instance i = cd.getInstance(b.getGlobalDestinationID());

					rows[n][0] = i.getAttributeValue(nameAttribute);
					rows[n][1] = b.getAttributeValue(countAttribute);
					total += ((Integer) rows[n][1]).intValue();
					n++;
				}
				// The relative column is each count's share of all translations shown.
				for (int k = 0; k < n; k++)
					rows[k][2] = new Double(((Integer) rows[k][1]).doubleValue() / total);
				// An empty map leaves total at zero, but those rows never reach the table, since
				// the placeholder row is shown instead.
				if (tmap.size() > 0)
					DictionaryTableModel.setOtherTableData(rows);
				else
					clearTable();
			} else {
				clearTable();
			}
		} else {
			clearTable();
		}

	}

	/**
	 * This method initializes jComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new ComboBox_ChooseLanguage(data.getLanguages());
			// Selecting the first language up front gives a search a language to use before the
			// user picks one.
			jComboBox.setSelectedIndex(0);
		}
		return jComboBox;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// The model starts with the placeholder row and is later given whole new row arrays
			// through setOtherTableData.
			DictionaryTableModel = new StandardTableModel(StandardEmptyDictionaryTable, StandardColumnNames);
			jTable = new JTable(DictionaryTableModel);
		}
		return jTable;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJPanel2(), BorderLayout.CENTER);
			jPanel1.add(getJProgressBar(), BorderLayout.NORTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setVisible(true);
			jProgressBar.setValue(5);
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.add(getJButton1(), null);
			jPanel2.add(getJButton(), null);
		}
		return jPanel2;
	}

	private void createDictionary() {
		// Index 0 holds the first language's word list and index 1 the second's, matching sentence
		// 1 and sentence 2 of each pair.
		WordList[] lists = { data.getWordList(data.words_lang1), data.getWordList(data.words_lang2) };
		BiLingTextSource bisource = data.getBiLingTextSource(data.words_lang1, data.words_lang2);
		// Uses the aligner added last to the GUI's list.
		SentenceAligner aligner = (SentenceAligner) pag.getSentenceAligner().get(pag.getSentenceAligner().size() - 1);
		Object[] args2 = null;
		double treshold = 0.4;
		int cycles = 500;
		// The bar runs from 0 to cycles, so its value is the number of the last sentence pair
		// processed; pairs 1 to 500 are read.
		jProgressBar.setMinimum(0);
		jProgressBar.setMaximum(cycles);
		jProgressBar.setValue(0);
		jProgressBar.setVisible(true);
		for (int i = 1; i <= cycles; i++) {
			String[] sentences = bisource.getSentencePair(i);
			// A missing pair gives null and is skipped without moving the bar.
			if (sentences != null) {
				SentenceAlignment align = aligner.alignSentences(new Sentence(sentences[0]), new Sentence(sentences[1]), treshold);
				// Two passes over the same alignment: j is passed as j+1 to the lemma sort with
				// the same threshold, and only the first lemma on each side of an aligned group is
				// looked up.
				if (align != null)
					for (int j = 0; j <= 1; j++)
						for (SentenceAlignment.LemmaAlignment alignedLemmas : align.getBestLemmaAlignmentsSorted(treshold, j + 1)) {
							long id1 = lists[0].getGlobalID(((Sentence.Lemma) alignedLemmas.getSentence1Lemmas().get(0)).getAsCharSequence().toString());
							long id2 = lists[1].getGlobalID(((Sentence.Lemma) alignedLemmas.getSentence2Lemmas().get(0)).getAsCharSequence().toString());
							// In the second pass the IDs are swapped, so that pass records
							// relations from the second language's word to the first's, and
							// lookups work from either language.
							if (j == 1) {
								long k = id1;
								id1 = id2;
								id2 = k;
							}
							// Lemmas missing from their word list give -1 and are not counted.
							if (id1 != -1 && id2 != -1)
								increaseDictionaryCount(id1, id2);
						}
				jProgressBar.setValue(i);
			}
		}
	}

	/**
	 * Takes the dictionary relation from id1 to id2, creating it with count 1 if absent or raising
	 * its count by one, e.g. from 2 to 3, and writes it back to the domain in both cases.
	 */
	private void increaseDictionaryCount(long id1, long id2) {
		BinaryRelation b = data.cd.getBinaryRelation(data.dictionary, id1, id2);
		if (b == null) {
			b = data.cd.newBinaryRelation(data.dictionary);
			b.setGlobalSourceID(id1);
			b.setGlobalDestinationID(id2);
			b.setAttributeValue(data.dictionary_count, new Integer(1));
		} else {
			Integer k = new Integer(1 + ((Integer) b.getAttributeValue(data.dictionary_count)).intValue());
			b.setAttributeValue(data.dictionary_count, k);
		}
		data.cd.writeBinaryRelation(b);
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Create dictionary from Text");
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The button text decides the action. A label starting with "Create" starts
					// building, shows cancel while it runs and is restored when it returns; any
					// other label is reset.
					if (getJButton().getText().startsWith("Create")) {
						jButton.setText("cancel");
						// createDictionary runs inside this handler and returns only after all
						// pairs are processed; after that the label is restored.
						createDictionary();
						jButton.setText("Create dictionary from Text");
					} else {
						jButton.setText("Create dictionary from Text");
					}
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("Clear dictionary");
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// TODO: clear dictionary
				}
			});
		}
		return jButton1;
	}

}
