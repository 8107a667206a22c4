/*
 * Internal window that looks up a word in the word list of a chosen language and publishes its
 * global id to attached info panels. Typing Enter, pressing Search or changing the language each
 * run searchEnteredWord. It shows the word's occurrence count or "not found" and passes the id, or
 * null, to setSearchWordGID. That setter fires a SearchWordGID property change to the
 * sentence-cooccurrence, neighbour and word-list panels registered in initialize. The frame also
 * listens to the main program's controller and re-applies its default text font to the search
 * controls and panels when that font changes.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.paralleltext.WordList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This is a internal frame showing lots of informations about a word:
 * <table>
 * <tr>
 * <th>tab</th>
 * <th>shows</th>
 * </tr>
 * <tr>
 * <td>sentence cooccurrences</td>
 * <td>table of significant cooccurrences on sentence level</td>
 * </tr>
 * <tr>
 * <td>neighbour cooccurrences</td>
 * <td>table of neighbours on the left and right side</td>
 * </tr>
 * </table>
 */
public class WordInfoIFrame extends JInternalFrame {

	/**
	 * Delivers SearchWordGID changes to the panels; it is created in initialize only after the
	 * content pane is built, so no search may run before then.
	 */
	private PropertyChangeSupport changer = null;

	private String SearchWord;

	// global id of the searched word, null if it was not found
	private Long SearchWordGID = null;

	/**
	 * Corpus data supplying languages, word lists, count attributes and, through cd, the word
	 * instances.
	 */
	ParallelAlignerGUI.CorpusData data;

	ParallelAlignerGUI parAlGUI;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JTextField jTextField_SearchWord = null;

	private JButton jButton_Search = null;

	private JTabbedPane jTabbedPane = null;

	private WordInfoSSigPanel wordInfoSSigPanel = null;

	private WordInfoNBSigPanel wordInfoNBSigPanel1 = null;

	private WordInfoWordListPanel wordInfoWordListPanel = null;

	private JLabel jLabel = null;

	private JComboBox jComboBox_searchlanguage = null;

	private JLabel jLabel1 = null;

	/**
	 * Reacts only to the controller's default-text-font property; initialize registers it with the
	 * controller.
	 */
	private PropertyChangeListener mainProgramPropertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(java.beans.PropertyChangeEvent e) {
			if (e.getPropertyName().equals("controler_defaultTextFont"))
				updateTextFonts();
		}
	};

	/**
	 * This is the constructor
	 * 
	 * @param mainParent
	 *            the parent frame
	 * @param data
	 *            the corpus Data
	 * @param iLoc
	 *            coordinate of this dialog's left upper vertex
	 */
	public WordInfoIFrame(ParallelAlignerGUI mainParent, ParallelAlignerGUI.CorpusData data, Point iLoc) {
		super();
		this.parAlGUI = mainParent;
		this.data = data;
		SearchWord = "";
		initialize(iLoc);
	}

	private void updateTextFonts() {
		// Every search control and panel gets a plain 12-point version of the controller's default
		// text font.
		Font systemFont = parAlGUI.getControler().getDefaultTextFont().deriveFont(Font.PLAIN, 12);
		getJTextField_SearchWord().setFont(systemFont);
		getJComboBox_searchlanguage().setFont(systemFont);
		getWordInfoNBSigPanel1().updateTextFont(systemFont);
		getWordInfoSSigPanel().updateTextFont(systemFont);
		getWordInfoWordListPanel().updateTextFont(systemFont);
	}

	@SuppressWarnings("unused")
	private WordInfoIFrame() {
		super();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize(Point iLoc) {
		this.setMaximizable(true);
		this.setResizable(true);
		this.setTitle("word info");
		this.setToolTipText("Get Information about a word");
		this.setIconifiable(true);
		this.setClosable(true);
		this.setSize(500, 400);
		this.setLocation(iLoc);
		this.setContentPane(getJContentPane());
		this.setVisible(true);
		// The sentence and neighbour panels already exist from building the tabbed pane; the
		// word-list panel is first created by its getter here.
		changer = new PropertyChangeSupport(this);
		changer.addPropertyChangeListener(getWordInfoSSigPanel());
		changer.addPropertyChangeListener(getWordInfoNBSigPanel1());
		changer.addPropertyChangeListener(getWordInfoWordListPanel());
		parAlGUI.getControler().addPropertyChangeListener(mainProgramPropertyChangeListener);
		// Replaces the system font that the text field received when it was created.
		updateTextFonts();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.NORTH);
			jContentPane.add(getJTabbedPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Both labels start blank; searchEnteredWord later writes the result caption to jLabel and
		// the occurrence count to jLabel1.
		if (jPanel == null) {
			jLabel1 = new JLabel();
			jPanel = new JPanel();
			jLabel = new JLabel();
			jPanel.setBorder(BorderFactory.createTitledBorder(null, "word selection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jLabel.setText("");
			jLabel.setPreferredSize(new Dimension(100, 25));
			jLabel1.setText(" ");
			jLabel1.setPreferredSize(new Dimension(50, 25));
			jLabel1.setMinimumSize(new Dimension(30, 20));
			jLabel1.setMaximumSize(new Dimension(30, 25));
			jPanel.add(getJTextField_SearchWord(), null);
			jPanel.add(getJComboBox_searchlanguage(), null);
			jPanel.add(getJButton_Search(), null);
			jPanel.add(jLabel, null);
			jPanel.add(jLabel1, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextField_SearchWord
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField_SearchWord() {
		if (jTextField_SearchWord == null) {
			jTextField_SearchWord = new JTextField();
			jTextField_SearchWord.setText("");
			jTextField_SearchWord.setColumns(10);
			jTextField_SearchWord.setToolTipText("search word ...");
			jTextField_SearchWord.setPreferredSize(new Dimension(120, 25));
			jTextField_SearchWord.setFont(getParAlGUI().getControler().getDefaultSystemFont());
			jTextField_SearchWord.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					searchEnteredWord();
				}
			});
		}
		return jTextField_SearchWord;
	}

	private void searchEnteredWord() {

		// Writes the text field and both labels directly, so the word-selection panel must have
		// been built first.
		SearchWord = jTextField_SearchWord.getText();
		InstanceType codeTxt = (InstanceType) jComboBox_searchlanguage
				.getSelectedItem();
		WordList wordList = data.getWordList(codeTxt);
		Attribute Count_lang = data.getWordCountAttribute(codeTxt);

		// A return of -1 means the word is not in the selected language's list.
		long globalID = wordList.getGlobalID(SearchWord);

		if (globalID != -1) {

			jLabel.setText("occurences: ");
			// The count comes from the word's corpus instance under that language's count
			// attribute and must be an Integer for the cast to succeed.
			Instance inst = data.cd.getInstance(globalID);
			jLabel1.setText(((Integer) inst.getAttributeValue(Count_lang))
							.toString());
			// Publishing the id notifies the panels; a miss publishes null instead.
			setSearchWordGID(new Long(globalID));
		} else {
			jLabel.setText("not found");
			jLabel1.setText("");
			setSearchWordGID(null);
		}

	}

	/**
	 * This method initializes jButton_Search
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton_Search() {
		if (jButton_Search == null) {
			jButton_Search = new JButton();
			jButton_Search.setText("Search");
			jButton_Search.setToolTipText("start search");
			jButton_Search
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							searchEnteredWord();
						}
					});
		}
		return jButton_Search;
	}

	/**
	 * This method initializes jTabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setBorder(BorderFactory.createTitledBorder(null,
					"properties", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			jTabbedPane.addTab("sentence cooccurences", null,
					getWordInfoSSigPanel(), null);
			jTabbedPane.addTab("neighbour cooccurences", null,
					getWordInfoNBSigPanel1(), null);
		}
		return jTabbedPane;
	}

	/**
	 * @return WordInfoSSigPanel
	 */
	private WordInfoSSigPanel getWordInfoSSigPanel() {
		if (wordInfoSSigPanel == null) {
			wordInfoSSigPanel = new WordInfoSSigPanel(this);
			wordInfoSSigPanel
					.setToolTipText("words occuring signicantly in same sentence");
		}
		return wordInfoSSigPanel;
	}

	/**
	 * @return WordInfoNBSigPanel
	 */
	private WordInfoNBSigPanel getWordInfoNBSigPanel1() {
		if (wordInfoNBSigPanel1 == null) {
			wordInfoNBSigPanel1 = new WordInfoNBSigPanel(this);
			wordInfoNBSigPanel1
					.setToolTipText("significant right and left neighbours");
		}
		return wordInfoNBSigPanel1;
	}

	/**
	 * @return WordInfoWordListPanel
	 */
	private WordInfoWordListPanel getWordInfoWordListPanel() {
		if (wordInfoWordListPanel == null) {
			wordInfoWordListPanel = new WordInfoWordListPanel(this);
		}
		return wordInfoWordListPanel;
	}

	/**
	 * This method initializes jComboBox_searchlanguage
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBox_searchlanguage() {
		if (jComboBox_searchlanguage == null) {
			// Lists the corpus languages; the items must be InstanceType values, since
			// searchEnteredWord casts the selection to that type.
			jComboBox_searchlanguage = new ComboBox_ChooseLanguage(data
					.getLanguages());
			jComboBox_searchlanguage.setPreferredSize(new Dimension(60, 25));
			jComboBox_searchlanguage.setToolTipText("search word in language ...");
			// The item listener is added only after this initial selection, so building the combo
			// box runs no search while changer is still null.
			jComboBox_searchlanguage.setSelectedIndex(0);
			jComboBox_searchlanguage
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(java.awt.event.ItemEvent e) {
							searchEnteredWord();
						}
					});
		}
		return jComboBox_searchlanguage;
	}

	// see Property getters/setters:
	Long getSearchWordGID() {
		return SearchWordGID;
	}

	void setSearchWordGID(Long sentence_ID) {
		Long old = this.SearchWordGID;
		this.SearchWordGID = sentence_ID;
		// Passing null as the old value makes an event fire on every call, even when the same id
		// or null is set again, because PropertyChangeSupport suppresses only equal non-null old
		// and new values.
		changer.firePropertyChange("SearchWordGID", null, sentence_ID);
	}

	/**
	 * The search field uses this to reach the controller's default system font.
	 */
	public ParallelAlignerGUI getParAlGUI() {
		return parAlGUI;
	}

}
