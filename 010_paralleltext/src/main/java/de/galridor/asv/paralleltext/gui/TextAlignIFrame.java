/*
 * Shows one sentence pair of a bilingual text side by side as HTML and highlights the lemmas of a
 * chosen lemma alignment, with a second internal frame for strong-number statistics. The user
 * enters a sentence number, showEnteredSentence loads the pair, and the Align button, the spinner,
 * the filter box or the aligner box call alignSentences. alignSentences hands the result to
 * setSentenceAlignment, which filters, reverses and evaluates the lemma alignments and fills the
 * alignment combo box. Selecting an entry there repaints both panes through
 * convertSentenceForEditorPane. The shared state is parrallelSentences, sa and
 * filteredLemmaAlignments, whose indexes match the combo entries. Components are built lazily by
 * their getters, and initialize must run before any listener fires because the listeners use the
 * fields directly.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.paralleltext.BiLingTextSource;
import de.galridor.asv.paralleltext.Sentence;
import de.galridor.asv.paralleltext.Sentence.Lemma;
import de.galridor.asv.paralleltext.SentenceAligner;
import de.galridor.asv.paralleltext.SentenceAlignment;
import de.galridor.asv.paralleltext.SentenceAlignment.LemmaAlignment;
import de.galridor.asv.paralleltext.StrongNumberEvaluator;
import de.galridor.asv.paralleltext.StrongNumberEvaluator.StrongStatistic;
import de.galridor.asv.paralleltext.WordList;
import de.galridor.asv.paralleltext.gui.ParallelAlignerGUI.CorpusData;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Internal frame for browsing and aligning the sentence pairs of one language pair; the
 * constructor also adds a separate statistics frame to the parent GUI's content pane.
 */
public class TextAlignIFrame extends JInternalFrame {

	/**
	 * Model behind the alignment combo box; setSentenceAlignment refills it through setNewItems.
	 */
	AlignmentComboBoxModel alignCBM; 
	/**
	 * HTML labels for the alignment combo box, rebuilt on each new alignment so that entry i
	 * describes filteredLemmaAlignments[i].
	 */
	String[] AlignmentComboBoxData = { "" };
	/**
	 * Corpus data for the language pair, including the text source, the evaluator and the aligner
	 * that is currently selected.
	 */
	BiLingDatas biLingData;
	/**
	 * Lemma alignments of the current sentence alignment after filtering, in reversed sorted
	 * order; the combo box selection indexes into this array.
	 */
	LemmaAlignment[] filteredLemmaAlignments;
	private JButton jButton_AlignAll = null;
	private JButton jButton_SaveSomeAlign = null;
	private JButton jButton_AlignSentence = null;
	private JButton jButton_ShowSentence = null;
	private JCheckBox jCheckBox = null;
	private JComboBox jComboBox_ChooseAligner = null;
	private JComboBox jComboBox_FilterAlignments = null;
	private JComboBox jComboBox_ShowAlignment = null;
	private JPanel jContentPane = null;
	private JPanel jContentPane1 = null;
	private JEditorPane jEditorPane = null;
	private JEditorPane jEditorPane1 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JPanel jPanel = null;
	private JPanel jPanel_statAlignButton = null;
	private JPanel jPanel_statL1 = null;
	private JPanel jPanel_statL2 = null;
	private JPanel jPanel_statProgress = null;
	private jPanel_StrongStat jPanel_StrongStat = null;
	private jPanel_StrongStat jPanel_StrongStat1 = null;
	private JPanel jPanel1 = null;
	private JProgressBar jProgressBar = null;
	private JSpinner jSpinner = null;
	private JSplitPane jSplitPane = null;
	private JInternalFrame jStatisticFrame = null;
	private JTextField jTextField_SentenceNumber = null;
	private ParallelAlignerGUI parAlGUI;
	/**
	 * Null until a sentence is loaded; index 0 holds the first language and index 1 the second.
	 */
	private Sentence[] parrallelSentences = null;
	/**
	 * Alignment of the loaded pair; set back to null whenever a new pair is loaded.
	 */
	private SentenceAlignment sa = null;
	/**
	 * Statistic that the two strong-statistic panels show; null clears them.
	 */
	private StrongStatistic sentenceAlignmentStatistic;
	/**
	 * Number of the sentence last accepted from the text field, or 0 after a reset.
	 */
	private int visible_sentenceNumber = 0;

	/**
	 * Copies the corpus fields for the two instance types before initialize, because building the
	 * aligner combo box reads parAlGUI.
	 */
	public TextAlignIFrame(ParallelAlignerGUI parAlGUI, CorpusData cd,
			InstanceType it1, InstanceType it2) {
		super();
		this.parAlGUI = parAlGUI;
		this.biLingData = new BiLingDatas(cd, it1, it2);
		initialize();
	}

	/**
	 * Does nothing until a pair is loaded, so listeners that fire while components are being built
	 * have no effect. The spinner value is passed on as the minimum match.
	 */
	private void alignSentences() {
		if (parrallelSentences != null) {
			setSentenceAlignment(biLingData.sentenceAligner.alignSentences(
					parrallelSentences[0], parrallelSentences[1],
					((Number) jSpinner.getValue()).doubleValue()));
		}
	}

	/**
	 * Builds the HTML for one pane: the original sentence, with the lemmas of the selected
	 * alignment wrapped in markup chosen by its evaluation, and strong-number tags escaped or
	 * removed.
	 */
	private String convertSentenceForEditorPane(Sentence s) {
		int sentenceNr = 1;
		// The side is found by reference, so s must be one of the two loaded Sentence objects; any
		// other sentence is treated as the first language.
		if (s == parrallelSentences[1]) {
			sentenceNr = 2;
		}
		// Lemma offsets are used as positions in this original text, so markup is inserted before
		// any strong-number tag is escaped or removed.
		StringBuilder text = new StringBuilder(s.getOriginalSentence());
		// Highlighting needs an alignment, at least one filtered lemma alignment and a selected
		// combo entry; otherwise the plain sentence is used.
		if (sa != null && filteredLemmaAlignments != null
				&& filteredLemmaAlignments.length > 0
				&& jComboBox_ShowAlignment.getSelectedIndex()>=0 ) {
			int length = 0;
			Iterator<Sentence.Lemma> it = null;
			// Default markup, used when the evaluation matches none of the five known states.
			String Farbe="<font color = red>"	;
			String FarbeEnd="</font color = red>";
			double alignmentEval = filteredLemmaAlignments[jComboBox_ShowAlignment
							.getSelectedIndex()].getEval();
			// The evaluation is compared with each known state in turn and picks the start and end
			// markup for the highlight.
			if ( alignmentEval == LemmaAlignment.STAT_NOT_EVALUATED) {
				Farbe = "<b>";
				FarbeEnd = "</b>";
			} 
			else if ( alignmentEval == LemmaAlignment.STAT_NO_STRONG_AT_L1) {
				Farbe = "<font color = #00006a><b>";
				FarbeEnd = "</b></font>";
			} 
			else if (alignmentEval == LemmaAlignment.STAT_NO_STRONG_AT_L2) { 
				Farbe = "<font color = #6060ff><b>";
				FarbeEnd = "</b></font color = #6060ff>";
			} 
			else if (alignmentEval == LemmaAlignment.STAT_WRONG_STRONG) {
				Farbe = "<font color = red><b>";
				FarbeEnd = "</b></font color = red>";
			} 
			else if (alignmentEval == LemmaAlignment.STAT_RIGHT_STRONG) {
				Farbe = "<font color = green><b>";
				FarbeEnd = "</b></font>";
			} 
			// The lemma list is taken from the side this pane shows.
			List<Sentence.Lemma> lemmaListe = null;
			if (sentenceNr == 1) {
				lemmaListe = (List<Lemma>) filteredLemmaAlignments[jComboBox_ShowAlignment
						.getSelectedIndex()].getSentence1Lemmas();
			} else {
				lemmaListe = (List<Lemma>) filteredLemmaAlignments[jComboBox_ShowAlignment
						.getSelectedIndex()].getSentence2Lemmas();
			}
			
			it = lemmaListe.iterator();
			
			// wrap every aligned lemma in the markup; length tracks the inserted characters
			while (it.hasNext()) {
				Sentence.Lemma l = (Sentence.Lemma) it.next();
				// Offsets stay correct only when the lemmas arrive in ascending start order and do
				// not overlap. Example: with markup "<b>" and "</b>" and a lemma at start 2, end
				// 3, "<b>" goes in at 2, length becomes 3, "</b>" goes in at 6, and length becomes
				// 7 for the next lemma.
				text.insert(l.start() + length, Farbe);
				length = length + Farbe.length();
				text.insert(l.end() + length, FarbeEnd);
				length = length + FarbeEnd.length();
			}
		} else {
			text = new StringBuilder(s.getOriginalSentence());
		}
		
		// strong numbers are either shown escaped or removed
		if (jCheckBox.isSelected()) {
			// The pattern only matches angle brackets around digits, so the "<b>" and "<font ...>"
			// markup inserted above is never touched; for example "word<123>" becomes
			// "word&lt;123&gt;".
			Pattern pt = Pattern.compile("<(\\p{N}+)>");
			Matcher m = pt.matcher(text);
			// Each pass replaces the first remaining tag and restarts matching on the new text.
			// The loop ends because an escaped tag such as "&lt;123&gt;" no longer matches.
			while (m.find()) {
				String strong = m.group(1);
				text = new StringBuilder(m.replaceFirst("&lt;" + strong
						+ "&gt;"));
				m = pt.matcher(text);
			}
		} else {
			Pattern pt = Pattern.compile("<(\\p{N}+)>");
			Matcher m = pt.matcher(text);
			// Unchecked, every tag is dropped, so "word<123> more" becomes "word more".
			text = new StringBuilder(m.replaceAll(""));
		}
		// The panes use the text/html content type, so the result is wrapped in an html element
		// with a font that covers many scripts.
		return "<html><font FACE=\"Arial Unicode MS\">"+text+"</font>";
	}

	/**
	 * Runs the current aligner over every sentence pair of the text and collects one strong-number
	 * statistic for all of them, shown in the statistics frame at the end.
	 */
	private javax.swing.JButton getJButton_Align_All() {
		if (jButton_AlignAll == null) {
			jButton_AlignAll = new javax.swing.JButton();
			jButton_AlignAll.setText("Align all sentences");
			jButton_AlignAll
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The progress bar is set up on the Swing thread before the worker
							// starts; it stays visible until updateStatisticFrame hides it.
							jProgressBar.setMinimum(0);
							jProgressBar
									.setMaximum(biLingData.biTx
											.getMaxSentenceNumber());
							jProgressBar.setValue(0);
							jProgressBar.setVisible(true);
							jStatisticFrame.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// Alignment runs on a new thread so the GUI stays responsive; every
							// component change goes back to the Swing thread through invokeLater.
							new Thread() {
								public void run() {
									StrongStatistic statistic = biLingData.evaluator.newStatistic();
									SentenceAlignment sa = null;
									double minMatch = ((Number)getJSpinner()
											.getValue())
											.doubleValue();
									// Sentence numbers start at 1 and include the maximum; pairs
									// the source returns as null are skipped and do not count
									// toward progress.
									for (int i=1; i<=biLingData.biTx.getMaxSentenceNumber(); i++) {
										String[] sentencePair = biLingData.biTx
												.getSentencePair(i);
										if (sentencePair != null) {
											sa = biLingData.sentenceAligner.alignSentences(
															new Sentence(sentencePair[0]), 
															new Sentence(sentencePair[1]));
											if (sa != null) {
												biLingData.evaluator.evaluateAlignmentViaStrong(sa, statistic,minMatch);
											}
											// The bar moves only every 1000 sentences; with 2500
											// sentences it shows 1000 and 2000, and the finishing
											// task then hides it.
											if (i % 1000 == 0) {
												class update_Progressbar extends Thread {
													int i;
													update_Progressbar(int i){
														this.i=i;
													}
													public void run(){
														jProgressBar.setValue(i);}
												};
												javax.swing.SwingUtilities.invokeLater(new update_Progressbar(i));
											}
										}
									}
									// Runs on the Swing thread after the loop: it shows the
									// collected statistic, which hides the progress bar, and
									// restores the cursor.
									class finish_Progressbar extends Thread {
										StrongStatistic actstat;
										finish_Progressbar(StrongStatistic s){
											this.actstat=s;
										}
										public void run(){
											setStatistic(actstat);
											jStatisticFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										}
									};
									javax.swing.SwingUtilities
											.invokeLater(new finish_Progressbar(statistic));
								};
							}.start();
						}
					});
		}
		return jButton_AlignAll;
	}

	/**
	 * Aligns the loaded pair once with the current aligner, minimum match and filter.
	 */
	private javax.swing.JButton getJButton_AlignSentence() {
		if (jButton_AlignSentence == null) {
			jButton_AlignSentence = new javax.swing.JButton();
			jButton_AlignSentence.setText("Align");
			jButton_AlignSentence
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							alignSentences();
						}
					});
		}
		return jButton_AlignSentence;
	}

	private javax.swing.JButton getJButton_ShowSentence() {
		if (jButton_ShowSentence == null) {
			jButton_ShowSentence = new javax.swing.JButton();
			jButton_ShowSentence.setText("Show");
			jButton_ShowSentence
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							showEnteredSentence();
						}
					});
		}
		return jButton_ShowSentence;
	}

	/**
	 * Toggling strong-number display only repaints, because the tags are handled in
	 * convertSentenceForEditorPane and not stored anywhere.
	 */
	private javax.swing.JCheckBox getJCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new javax.swing.JCheckBox();
			jCheckBox.setText("Show <STRONGS>");
			jCheckBox.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					repaintParallelSentences();
				}
			});
		}
		return jCheckBox;
	}

	/**
	 * Offers the aligners known to the parent GUI; a change stores the chosen aligner in
	 * biLingData and realigns the loaded pair.
	 */
	private javax.swing.JComboBox getJComboBox_ChooseAligner() {
        if (jComboBox_ChooseAligner == null) {
            jComboBox_ChooseAligner = new JComboBox(parAlGUI.getSentenceAligner().toArray());
            jComboBox_ChooseAligner.setPreferredSize(new java.awt.Dimension(100,25));
            jComboBox_ChooseAligner.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				// Item events come for both deselection and selection, and each reads the
				// currently selected item, so both runs use the new aligner.
				biLingData.sentenceAligner = (SentenceAligner)jComboBox_ChooseAligner.getSelectedItem();
				alignSentences();
			}
			});
            jComboBox_ChooseAligner.setSelectedIndex(0);
        }
        return jComboBox_ChooseAligner;
    }
	
	/**
	 * The selected index of this box is passed as the filter argument to
	 * getBestLemmaAlignmentsSorted, so the order of the three names matters.
	 */
	private javax.swing.JComboBox getJComboBox_FilterAlignments() {
		if (jComboBox_FilterAlignments == null) {
			String[] name = {"All Alignments", "Best Matches of L1", "Best Matches of L2"};
			jComboBox_FilterAlignments = new JComboBox(name);
			jComboBox_FilterAlignments.setPreferredSize(new java.awt.Dimension(120,25));
			// The index is set before the listener is added, so this initial choice triggers no
			// alignment.
			jComboBox_FilterAlignments.setSelectedIndex(0);
			jComboBox_FilterAlignments.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					alignSentences();
				}
			});		

		}
		return jComboBox_FilterAlignments;
	}
	
	/**
	 * The empty model is created before the box so that alignCBM already exists when
	 * setSentenceAlignment first refills it; selecting an entry repaints both panes.
	 */
	private javax.swing.JComboBox getJComboBox_ShowAlignment() {
		AlignmentComboBoxData = new String[0];
		alignCBM = new AlignmentComboBoxModel(AlignmentComboBoxData);
		if (jComboBox_ShowAlignment == null) {
			jComboBox_ShowAlignment = new JComboBox(alignCBM);
			jComboBox_ShowAlignment
					.setPreferredSize(new java.awt.Dimension(250, 25));
			jComboBox_ShowAlignment
					.setToolTipText("Select an LemmaAlignment to show");
			jComboBox_ShowAlignment
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(java.awt.event.ItemEvent e) {
							repaintParallelSentences();
						}
					});
		}
		return jComboBox_ShowAlignment;
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.setSize(new java.awt.Dimension(430, 302));
			jContentPane.add(getJPanel(), BorderLayout.NORTH);
			jContentPane.add(getJPanel1(), BorderLayout.SOUTH);
			jContentPane.add(getJSplitPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	private JPanel getJContentPane1() {
		if (jContentPane1 == null) {
			jContentPane1 = new JPanel();
			jContentPane1.setLayout(new BoxLayout(jContentPane1,
					BoxLayout.Y_AXIS));
			jContentPane1.add(getJPanel_statL1(), null);
			jContentPane1.add(getJPanel_statL2(), null);
			jContentPane1.add(getJPanel_statAlignButton(), null);
			jContentPane1.add(getJPanel_statProgress(), null);
		}
		return jContentPane1;
	}
	
	/**
	 * Aligns sentence pairs 1 to 447 and writes, for each sorted lemma alignment, one line with
	 * the sentence number and the 1-based positions of its first lemma on each side, marked S or
	 * P.
	 */
	private javax.swing.JButton getSaveSomeAlign(){
		if (jButton_SaveSomeAlign == null) {
			jButton_SaveSomeAlign = new javax.swing.JButton();
			jButton_SaveSomeAlign.setText("Save 447 SentenceAlignments ;)");
			jButton_SaveSomeAlign
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							jProgressBar.setMinimum(0);
							jProgressBar.setMaximum(447);
							jProgressBar.setValue(0);
							jProgressBar.setVisible(true);
							jStatisticFrame.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// Work runs on its own thread; cursor and progress changes are handed
							// to the Swing thread.
							new Thread() {
								public void run() {
									// If the output file cannot be opened, the stack trace is
									// printed, the cursor is restored and nothing is aligned.
									PrintWriter pw = null;
									FileOutputStream fos = null;
									try	{
										fos = new FileOutputStream(new File("/home/exampleuser/temp/eval.txt"));
										pw = new PrintWriter(fos);
									}
									catch (FileNotFoundException e1) {
										e1.printStackTrace();
										javax.swing.SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												jStatisticFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
											}
										});
										return;
									}
									SentenceAlignment sa = null;
									double minMatch = ((Number)getJSpinner()
											.getValue())
											.doubleValue();
									// The upper bound matches the progress maximum and the button
									// text, not the text's maximum sentence number.
									for (int i=1; i<=447; i++) {
										String[] sentencePair = biLingData.biTx
												.getSentencePair(i);
										if (sentencePair != null) {
											Sentence s1 = new Sentence(sentencePair[0]);
											Sentence s2 = new Sentence(sentencePair[1]);
											sa = biLingData.sentenceAligner.alignSentences(s1, s2);
											if (sa != null) {
												// Lemma alignments are read unfiltered here, only
												// bounded by the spinner's minimum match.
												java.util.SortedSet<LemmaAlignment> bestLemmaAlignments= sa.getLemmaAlignmentsSorted(minMatch);
												Iterator<LemmaAlignment> it = bestLemmaAlignments.iterator();
												while (it.hasNext()) {
													LemmaAlignment la = (LemmaAlignment) it.next();
													// 1-based positions of the first aligned lemma in each sentence
													int j=0; int from = ((Lemma)la.getSentence1Lemmas().get(0)).start(); List<Lemma> lemmas = s1.getLemmas();
													// Searches the sentence's lemma list for the lemma
													// with the same start offset as the aligned one; if
													// none matches, j ends at the list size and the
													// written position is size + 1.
													while (j<lemmas.size() && ((Lemma)lemmas.get(j)).start()!=from){
														j=j+1;
													}
													// Converts the 0-based index to a 1-based word
													// position; a match at index 0 is written as 1.
													from=j+1;
													int k=0;int to = ((Lemma)la.getSentence2Lemmas().get(0)).start(); List<Lemma> lemmas2 = s2.getLemmas();
													while (k<lemmas2.size() && ((Lemma)lemmas2.get(k)).start()!=to){
														k=k+1;
													}
													to=k+1;
													// A match of at least 0.5 is marked S, anything
													// lower P; for sentence 7, positions 3 and 5 and
													// match 0.6 the line is "0007 3 5 S".
													if (la.getMatch()>=0.5) pw.printf("%04d %d %d S\n", i, from, to);
													else pw.printf("%04d %d %d P\n", i, from, to);
												}
											}
											// Progress moves every 10 sentences, so with 447
											// sentences the last value shown is 440.
											if (i % 10 == 0) {
												class update_Progressbar extends Thread{
													int i;
													update_Progressbar(int i){
														this.i=i;
													}
													public void run(){
														jProgressBar.setValue(i);}
												};
												javax.swing.SwingUtilities.invokeLater(new update_Progressbar(i));
											}
										}
									}
									// The writer is closed before its stream; stream close errors
									// are only printed.
									pw.close(); 
									try	{
										fos.close();
									}
									catch (IOException e1) {
										e1.printStackTrace();
									} 
									
									// Only restores the cursor; unlike the align-all task it sets
									// no statistic, so the progress bar stays visible.
									class finish_Progressbar extends Thread{
										public finish_Progressbar(){
										}
										public void run(){
											jStatisticFrame
												.setCursor(Cursor
														.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										}
									};
									javax.swing.SwingUtilities
											.invokeLater(new finish_Progressbar());
								};
							}.start();
						}
					});
		}
		return jButton_SaveSomeAlign;
	}

	private javax.swing.JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new javax.swing.JEditorPane();
			jEditorPane.setBorder(javax.swing.BorderFactory
					.createTitledBorder(null, "Lang1",
							javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
							javax.swing.border.TitledBorder.DEFAULT_POSITION,
							null, null));
			jEditorPane.setPreferredSize(new java.awt.Dimension(30, 30));
			jEditorPane.setFont(new java.awt.Font("Arial Unicode MS",
					java.awt.Font.PLAIN, 12));
			jEditorPane.setContentType("text/html");
		}
		return jEditorPane;
	}

	private javax.swing.JEditorPane getJEditorPane1() {
		if (jEditorPane1 == null) {
			jEditorPane1 = new javax.swing.JEditorPane();
			jEditorPane1
					.setBorder(javax.swing.BorderFactory
							.createTitledBorder(
									null,
									"Lang2",
									javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
									javax.swing.border.TitledBorder.DEFAULT_POSITION,
									null, null));
			jEditorPane1.setPreferredSize(new java.awt.Dimension(30, 30));
			jEditorPane1.setFont(new java.awt.Font("Arial Unicode MS",
					java.awt.Font.PLAIN, 12));
			jEditorPane1.setContentType("text/html");
		}
		return jEditorPane1;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel2 = new JLabel();
			jPanel = new JPanel();
			jPanel
					.setBorder(javax.swing.BorderFactory
							.createTitledBorder(
									null,
									"sentence settings",
									javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
									javax.swing.border.TitledBorder.DEFAULT_POSITION,
									null, null));
			jLabel2.setText("Not shown and not aligned");
			jPanel.add(getJCheckBox(), null);
			jPanel.add(getJTextField_SentenceNumber(), null);
			jPanel.add(getJButton_ShowSentence(), null);
			jPanel.add(getJButton_AlignSentence(), null);
			jPanel.add(jLabel2, null);
		}
		return jPanel;
	}

	private JPanel getJPanel_statAlignButton() {
		if (jPanel_statAlignButton == null) {
			jPanel_statAlignButton = new JPanel();
			jPanel_statAlignButton.add(getJButton_Align_All(), null);
			jPanel_statAlignButton.add(getSaveSomeAlign(), null);
		}
		return jPanel_statAlignButton;
	}

	private JPanel getJPanel_statL1() {
		if (jPanel_statL1 == null) {
			jPanel_statL1 = new JPanel();
			jPanel_statL1.setLayout(new java.awt.FlowLayout());
			jPanel_statL1
					.setBorder(javax.swing.BorderFactory
							.createTitledBorder(
									null,
									"Lang1",
									javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
									javax.swing.border.TitledBorder.DEFAULT_POSITION,
									null, null));
			jPanel_statL1.add(getJPanel_StrongStat(), null);
		}
		return jPanel_statL1;
	}

	private JPanel getJPanel_statL2() {
		if (jPanel_statL2 == null) {
			jPanel_statL2 = new JPanel();
			jPanel_statL2
					.setBorder(javax.swing.BorderFactory
							.createTitledBorder(
									null,
									"Lang2",
									javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
									javax.swing.border.TitledBorder.DEFAULT_POSITION,
									null, null));
			jPanel_statL2.add(getJPanel_StrongStat1(), null);
		}
		return jPanel_statL2;
	}

	private JPanel getJPanel_statProgress() {
		if (jPanel_statProgress == null) {
			jPanel_statProgress = new JPanel();
			jPanel_statProgress.add(getJProgressBar(), null);
		}
		return jPanel_statProgress;
	}

	private jPanel_StrongStat getJPanel_StrongStat() {
		if (jPanel_StrongStat == null) {
			jPanel_StrongStat = new jPanel_StrongStat();
		}
		return jPanel_StrongStat;
	}

	private jPanel_StrongStat getJPanel_StrongStat1() {
		if (jPanel_StrongStat1 == null) {
			jPanel_StrongStat1 = new jPanel_StrongStat();
		}
		return jPanel_StrongStat1;
	}

	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			jPanel1 = new JPanel();
			jLabel3 = new JLabel();
			jLabel.setText("MinMatch =");
			jLabel1.setText("0 Alignments");
			jPanel1
					.setBorder(javax.swing.BorderFactory
							.createTitledBorder(
									null,
									"alignment settings",
									javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
									javax.swing.border.TitledBorder.DEFAULT_POSITION,
									new java.awt.Font("Dialog",
											java.awt.Font.BOLD, 12),
									new java.awt.Color(51, 51, 51)));
			jLabel3.setText("Show");
			jPanel1.add(jLabel3, null);
			jPanel1.add(getJComboBox_FilterAlignments(), null);
			jPanel1.add(jLabel1, null);
			jPanel1.add(getJComboBox_ShowAlignment(), null);
			jPanel1.add(jLabel, null);
			jPanel1.add(getJSpinner(), null);  
			jPanel1.add(getJComboBox_ChooseAligner(), null);
		}
		return jPanel1;
	}

	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setVisible(false);
		}
		return jProgressBar;
	}

	private javax.swing.JSpinner getJSpinner() {
		if (jSpinner == null) {
			// Minimum match runs from 0 to 1 in steps of 0.05, starting at 0; every change
			// realigns the loaded pair.
			jSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, 1, 0.05));
			jSpinner.setPreferredSize(new java.awt.Dimension(50, 25));
			jSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					alignSentences();
				}
			});
		}
		return jSpinner;
	}

	private javax.swing.JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new javax.swing.JSplitPane();
			jSplitPane
					.setBorder(javax.swing.BorderFactory
							.createTitledBorder(
									null,
									"parallel sentences",
									javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
									javax.swing.border.TitledBorder.DEFAULT_POSITION,
									new java.awt.Font("Dialog",
											java.awt.Font.BOLD, 12),
									new java.awt.Color(51, 51, 51)));
			jSplitPane
					.setCursor(new java.awt.Cursor(java.awt.Cursor.MOVE_CURSOR));
			jSplitPane.setContinuousLayout(true);
			jSplitPane.setDividerSize(7);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setMinimumSize(new java.awt.Dimension(30, 30));
			jSplitPane.setResizeWeight(0.5D);
			jSplitPane.setDividerLocation(.5);
			jSplitPane.setLeftComponent(getJEditorPane());
			jSplitPane.setRightComponent(getJEditorPane1());
		}
		return jSplitPane;
	}

	/**
	 * Holds the statistics panels, buttons and progress bar; the frame is added to the parent GUI
	 * by initialize, not to this frame.
	 */
	private JInternalFrame getJStatisticFrame() {
		if (jStatisticFrame == null) {
			jStatisticFrame = new JInternalFrame();
			jStatisticFrame.setContentPane(getJContentPane1());
			jStatisticFrame.setSize(new java.awt.Dimension(533, 477));
			jStatisticFrame.setResizable(true);
			jStatisticFrame.setMaximizable(true);
			jStatisticFrame.setIconifiable(true);
			jStatisticFrame.setVisible(true);
			jStatisticFrame.setClosable(true);
		}
		return jStatisticFrame;
	}

	private javax.swing.JTextField getJTextField_SentenceNumber() {
		if (jTextField_SentenceNumber == null) {
			jTextField_SentenceNumber = new javax.swing.JTextField();
			jTextField_SentenceNumber.setText("1");
			jTextField_SentenceNumber.setColumns(5);
			jTextField_SentenceNumber
					.setToolTipText("Enter the number of the sentence you want to show");
			jTextField_SentenceNumber
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							showEnteredSentence();
						}
					});
		}
		return jTextField_SentenceNumber;
	}

	/**
	 * Building the content pane creates the sentence, alignment and split panels; the statistics
	 * frame is built afterwards and creates the panels and progress bar used by
	 * updateStatisticFrame.
	 */
	private void initialize() {
		this.setContentPane(getJContentPane());
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setTitle("parallel text");
		this.setSize(new java.awt.Dimension(592, 393));
		this.setVisible(true);
		// The statistics frame must exist before any button or listener runs, because those code
		// paths use jStatisticFrame, jProgressBar and the statistic panels directly.
		jStatisticFrame = getJStatisticFrame();
		parAlGUI.getContentPane().add(jStatisticFrame);
		jStatisticFrame.setVisible(true);
	}

	/**
	 * Expects at least two entries, the first and second language texts; the old alignment is
	 * dropped because it belonged to the previous pair.
	 */
	private void loadSentences(String[] s) {
		parrallelSentences = new Sentence[2];
		parrallelSentences[0] = new Sentence(s[0]);
		parrallelSentences[1] = new Sentence(s[1]);
		sa = null;
	}

	/**
	 * Rebuilds both panes from the loaded pair, or empties them when none is loaded.
	 */
	private void repaintParallelSentences() {
		if (parrallelSentences != null) {
			jEditorPane.setText(convertSentenceForEditorPane(parrallelSentences[0]));
			jEditorPane1.setText(convertSentenceForEditorPane(parrallelSentences[1]));
		} else {
			jEditorPane.setText("");
			jEditorPane1.setText("");
		}
	}

	/**
	 * Clears the alignment, its statistic and the combo box, then empties both panes;
	 * parrallelSentences is kept, so a later realignment still uses the last loaded pair.
	 */
	private void reset_wholeWindow() {
		visible_sentenceNumber = 0;
		setSentenceAlignment(null);
		jEditorPane.setText("");
		jEditorPane1.setText("");
	}

	/**
	 * Stores a new alignment and derives everything shown from it: the filtered lemma list, the
	 * statistic, the count label and the combo entries. Null clears all of these.
	 */
	private void setSentenceAlignment(SentenceAlignment alignment) {
		if (alignment == null) {
			this.sa = alignment;
			setStatistic(null);
			jLabel1.setText("0 alignments");
			alignCBM.setNewItems(null);
		} else {		
			this.sa = alignment;
			// The same spinner value is used for filtering and for the strong-number evaluation.
			double minMatch = ((Number) jSpinner.getValue()).doubleValue();
			filteredLemmaAlignments = new LemmaAlignment[0];
			// The zero-length array only gives toArray its element type; the filter index comes
			// from the Show box.
			filteredLemmaAlignments=this.sa.getBestLemmaAlignmentsSorted(minMatch,jComboBox_FilterAlignments.getSelectedIndex()).toArray(filteredLemmaAlignments);
			// reverse the sorted order
			LemmaAlignment[] filteredLemmaAlignmentsneu = new LemmaAlignment[filteredLemmaAlignments.length];
			// Element j goes to the mirrored index, so [a, b, c] becomes [c, b, a] and the first
			// combo entry is the last element of the sorted set.
			for (int j=0;j<filteredLemmaAlignments.length;j++){
				filteredLemmaAlignmentsneu[filteredLemmaAlignments.length - 1 -j] = filteredLemmaAlignments[j];
			}
			filteredLemmaAlignments = null;
			filteredLemmaAlignments = filteredLemmaAlignmentsneu;
			// A fresh statistic is made for this one alignment, so counts from earlier alignments
			// or from the align-all run are replaced.
			sentenceAlignmentStatistic = this.biLingData.evaluator.newStatistic(); 
			this.biLingData.evaluator.evaluateAlignmentViaStrong(this.sa, sentenceAlignmentStatistic, minMatch);
			setStatistic(sentenceAlignmentStatistic);
			// When filtering leaves nothing, the statistic just shown is cleared again, so the
			// panels stay empty.
			if (filteredLemmaAlignments.length == 0) {
				jLabel1.setText("0 Alignments");
				alignCBM.setNewItems(null);
				setStatistic(null);
			} else {
				jLabel1.setText(filteredLemmaAlignments.length + " Alignments");
				AlignmentComboBoxData = new String[filteredLemmaAlignments.length];
				String Farbe="";
				String FarbeEnd="";
				// Markup colours mirror those in convertSentenceForEditorPane without the bold, so
				// an entry's colour matches its highlighted lemmas.
				for (int i = 0; i < filteredLemmaAlignments.length; i++) {
					LemmaAlignment actualLA= filteredLemmaAlignments[i];
					double alignmentEval = actualLA.getEval();
					if ( alignmentEval == LemmaAlignment.STAT_NOT_EVALUATED) {
						Farbe = "";
						FarbeEnd = "";
					} 
					else if ( alignmentEval == LemmaAlignment.STAT_NO_STRONG_AT_L1) {
						Farbe = "<font color = #00006a>";
						FarbeEnd = "</font color = #00006a>";
					} 
					else if (alignmentEval == LemmaAlignment.STAT_NO_STRONG_AT_L2) { 
						Farbe = "<font color = #6060ff>";
						FarbeEnd = "</font color = #6060ff>";
					} 
					else if (alignmentEval == LemmaAlignment.STAT_WRONG_STRONG) {
						Farbe = "<font color = red>";
						FarbeEnd = "</font color = red>";
					} 
					else if (alignmentEval == LemmaAlignment.STAT_RIGHT_STRONG) {
						Farbe = "<font color = green>";
						FarbeEnd = "</font color = green>";
					} 
					
					// Each entry shows its 1-based position, the match to three decimals and the
					// first lemma of each side, for example "3 -- 0.750 -- {a} &lt;--&gt; {b}".
					// Both lemma lists must be non-empty. The arrows are escaped because the entry
					// is rendered as HTML.
					AlignmentComboBoxData[i] = new String(
							"<html>"
									+Farbe
									+ (i + 1)
									+ " -- "
									+ String.format("%5.3f", new Double(actualLA
										.getMatch()))
									+ " -- "
									+ "{"	
									+ ((Lemma) actualLA.getSentence1Lemmas().get(0))
											.getAsCharSequence()
									+ "} &lt;--&gt; {"
									+ ((Lemma) actualLA.getSentence2Lemmas().get(0))
											.getAsCharSequence()
									+ "}" 
									+FarbeEnd);
				}
				// Replacing the items triggers the item listener, which repaints the panes with
				// the new selection.
				alignCBM.setNewItems(AlignmentComboBoxData);
			}
		}
	}

	/**
	 * Every statistic change goes through updateStatisticFrame, which also hides the progress bar.
	 */
	private void setStatistic(StrongStatistic statistic) {
			sentenceAlignmentStatistic = statistic;
			updateStatisticFrame();
		}

	/**
	 * Parses the text field, checks the range 1 to the maximum sentence number and loads that
	 * pair; each failure writes a message to the status label and resets the window.
	 */
	private void showEnteredSentence() {
		int sentenceNumber = 0;
		try {
			sentenceNumber = Integer
					.parseInt(jTextField_SentenceNumber.getText());
		} catch (NumberFormatException e) {
			jLabel2.setText("Invalid Sentence; Enter a number in [1;"
					+ biLingData.biTx.getMaxSentenceNumber()
					+ "]!");
			reset_wholeWindow();
			return;
		}
		// Zero, negative numbers and numbers above the text's maximum are rejected with the same
		// message as a non-number.
		if (sentenceNumber <= 0
				|| sentenceNumber > biLingData.biTx.getMaxSentenceNumber()) {
			jLabel2.setText("Invalid Sentence; Enter a number in [1;"
					+ biLingData.biTx.getMaxSentenceNumber()
					+ "]!");
			reset_wholeWindow();
			return;
		}
		visible_sentenceNumber = sentenceNumber;
		String[] sentencePair = biLingData.biTx.getSentencePair(sentenceNumber);
		// A null or empty pair means the source has no text for this number.
		if (sentencePair == null || sentencePair.length == 0) {
			jLabel2.setText("Sentence not found!");
			reset_wholeWindow();
			return;
		}
		loadSentences(sentencePair);
		jLabel2.setText("Sentence " + visible_sentenceNumber + " loaded!");
		// Loading does not align; the pair is shown plainly until Align or another alignment
		// setting is used.
		setSentenceAlignment(null);
		repaintParallelSentences();
	}

	/**
	 * The two panels receive the same statistic with side 1 or 2; a null statistic is passed on as
	 * it is.
	 */
	private void updateStatisticFrame() {
		jProgressBar.setVisible(false);
		jPanel_StrongStat.setStatistic(sentenceAlignmentStatistic, 1);
		jPanel_StrongStat1.setStatistic(sentenceAlignmentStatistic, 2);
	}

	/**
	 * Bundles the corpus data of one language pair; each two-element array holds the first
	 * instance type's data at index 0 and the second's at index 1.
	 */
	protected class BiLingDatas {

		/**
		 * ClusterDomain which contains the word instances of the two languages
		 * and the first wordPair as relation
		 */
		public ClusterDomain cd;
		public BinaryRelationType cooccs;
		public Attribute cooccs_scnt, cooccs_ssig;
		public InstanceType[] words;
		public BiLingTextSource biTx;
		public WordList[] wordlists;
		public Attribute[] wordcounts;
		public Attribute[] wordnames;

		public StrongNumberEvaluator evaluator;
		/**
		 * Replaced whenever a different aligner is chosen in the aligner combo box.
		 */
		public SentenceAligner sentenceAligner;

		/**
		 * Fields are copied from the CorpusData, and per-language attributes, word lists and the
		 * text source are looked up for it1 and it2.
		 */
		public BiLingDatas(CorpusData cd, InstanceType it1, InstanceType it2) {
			this.cd = cd.cd;
			this.cooccs = cd.cooccS;
			this.cooccs_scnt = cd.cooccS_cnt;
			this.cooccs_ssig = cd.cooccS_sig;
			this.evaluator = cd.evaluator;
			this.sentenceAligner = cd.sentenceAligner;

			words = new InstanceType[2];
			words[0] = it1;
			words[1] = it2;
			wordcounts = new Attribute[2];
			wordnames = new Attribute[2];
			wordlists = new WordList[2];
			wordcounts[0] = cd.getWordCountAttribute(it1);
			wordcounts[1] = cd.getWordCountAttribute(it2);
			wordnames[0] = cd.getWordNameAttribute(it1);
			wordnames[1] = cd.getWordNameAttribute(it2);
			wordlists[0] = cd.getWordList(it1);
			wordlists[1] = cd.getWordList(it2);
			biTx = cd.getBiLingTextSource(it1, it2);
		}
	}

	/**
	 * Combo box model whose whole item list can be replaced at once.
	 */
	private class AlignmentComboBoxModel extends DefaultComboBoxModel {

		public AlignmentComboBoxModel(Object[] data) {
			super(data);
		}

		/**
		 * Null empties the model; otherwise the items are added in array order.
		 */
		public void setNewItems(Object[] data) {
			int size = getSize();
			removeAllElements();
			// The removal range is clamped at 0, so an empty model reports the range 0 to 0.
			fireIntervalRemoved(this, 0, Math.max(size - 1, 0));
			if (data != null) {
				for (int i = 0; i < data.length; i++) {
					addElement(data[i]);
				}
				// For an empty array the reported range is 0 to -1.
				fireContentsChanged(this, 0, data.length - 1);
			}
		}
	}
}
