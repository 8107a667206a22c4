/*
 * A Swing panel for searching a parallel text with a Lucene-based sentence searcher, then paging
 * through the hits in a table. Each sub-component is built lazily by its getter on first call, and
 * initialize stacks four sub-panels vertically: search mode, query fields, search location and
 * results. The go button, and Enter in the simple field or either advanced field, run
 * performSearch. It reads the chosen mode and location, calls the searcher and passes the result
 * to setSearchresult, which installs it as the table model using the spinner's page size. The
 * paging buttons and the spinner then change the first displayed hit or the page size of that same
 * result object. Enter on a table row asks the window controller to show that sentence. The
 * constructor registers a font listener on the main controller, and close removes it.
 */
package de.galridor.asv.paralleltext.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.IndexSearcher;

/*
 * Panel to handle online search of parallel texts.
 */
public class SearchParallelTextPane extends JPanel {

	/**
	 * Starting value of the hits-per-page spinner model built in
	 * getResultButtonPanel_HitsPerSiteSpinner.
	 */
	public static final int DEFAULT_HITSPERSITE = 25;

	/**
	 * Lowest page size the spinner model accepts.
	 */
	public static final int DEFAULT_MINHITSPERSITE = 1;

	/**
	 * Highest page size the spinner model accepts.
	 */
	public static final int DEFAULT_MAXHITSPERSITE = 3000;

	private JPanel searchTypePane = null;

	private JPanel queryPane = null;

	private JPanel sourcePane = null;

	private JPanel resultPane = null;

	/**
	 * Created inside getResultPane rather than by a getter of its own, so getResult_Label returns
	 * null until getResultPane has run; initialize runs it before any search can happen.
	 */
	private JLabel result_Label = null;

	private JScrollPane resultTabel_ScrollPane = null;

	private JTable resultTable = null;

	private JRadioButton sourcePane_RadioButton_wholeDoc = null;

	private JRadioButton sourcePane_RadioButton_Range = null;

	private JRadioButton sourcePane_RadioButton_onResults = null;

	/**
	 * Holds the range label and the two range fields; built by getSourcePane_RangePanel.
	 */
	private JPanel sourcePane_RangePanel = null;

	private JPanel sourcePane_RadioButtonGroupPane = null;

	private JLabel sourcePane_RangeLabel = null;

	/**
	 * Holds a Number because it uses an integer format; getSearchLocation and rangeFieldListener
	 * cast its value to Number.
	 */
	private JFormattedTextField sourcePane_RangeStartField = null;

	private JLabel sourcePane_RangeLableTo = null;

	/**
	 * Starts at the searcher's maximum sentence number and is clamped to it by rangeFieldListener.
	 */
	private JFormattedTextField sourcePane_RangeEndField = null;

	private JRadioButton searchTypePane_RadioButtonSimple = null;

	private JRadioButton searchTypePane_RadioButtonAdvanced = null;

	private JRadioButton searchTypePane_RadioButtonProfessional = null;

	private JButton queryPane_SearchButton = null;

	private JPanel queryPane_SimpleQueryPane = null;

	private JPanel queryPane_AdvanceQueryPane = null;

	private JPanel queryPane_ProfessionalQueryPane = null;

	private JTextField queryPane_SimpleQueryPane_TextField = null;

	private JTextField queryPane_AdvancedQueryPane_Lang1TextField = null;

	private JTextField queryPane_AdvancedQueryPane_Lang2TextField = null;

	private JPanel queryPane_AdvancedQueryPane_RadioButtonPane = null;

	private JRadioButton queryPane_AdvancedQueryPane_RadioButtonAND = null;

	private JRadioButton queryPane_AdvancedQueryPane_RadioButtonOR = null;

	private JTextField queryPane_ProfessionalQueryPane_TextField = null;

	/**
	 * Single editor component shared by every table cell, created with the panel so setTextfonts
	 * can give cell editing the same font as the table.
	 */
	private JTextField tableEditTextField = new JTextField();

	/**
	 * Shared by the First, Previous, Next and Last buttons and told apart by event source; it
	 * changes only the first displayed hit of the current result, never the page size.
	 */
	private ActionListener ResultButtonsListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// from2 is the 1-based first hit on screen, to2 is the page size, and amount is the
			// total hit count of the current result.
			int from2 = getSearchresult().getFirstDisplayedHit();
			int to2 = getSearchresult().getNumberOfDisplayedHits();
			int amount = getSearchresult().size();
			// Start of the last page, at least 1. With 60 hits and 25 per page this is
			// ((60 - 1) / 25) * 25 + 1 = 51, with 50 hits 26; with no hits it is 1. The spinner
			// never sets a page size below 1, which keeps the divisor non-zero.
			int lastFrom = Math.max(1, ((amount - 1) / to2) * to2 + 1);

			// The getters compare against the button instances already created during initialize,
			// so no new buttons are built here.
			if (e.getSource() == getResultButtonPanel_FirstButton()) {
				getSearchresult().setFirstDisplayedHit(1);
			} else if (e.getSource() == getResultButtonPanel_NextButton()) {
				// Next page start, capped at the start of the last page: with 60 hits and 25 per
				// page, from 26 Next gives min(51, 51) = 51, and from 51 it stays at 51.
				getSearchresult().setFirstDisplayedHit(Math.min(from2 + to2, lastFrom));
			} else if (e.getSource() == getResultButtonPanel_PreviousButton()) {
				// Steps back one page without going below hit 1: with 25 per page, from 26 gives
				// 1, and from 10 gives max(1, -15) = 1.
				int newFrom = Math.max(1, from2 - to2);
				getSearchresult().setFirstDisplayedHit(newFrom);
			} else if (e.getSource() == getResultButtonPanel_LastButton()) {
				getSearchresult().setFirstDisplayedHit(lastFrom);
			}
		}
	};

	/**
	 * Shared by both range fields; it keeps 1 <= start <= end <= maximum sentence number by
	 * writing a corrected value back into the field that changed.
	 */
	private PropertyChangeListener rangeFieldListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// JFormattedTextField reports a committed value through the "value" property; other
			// property events are ignored.
			if (evt.getPropertyName().equals("value")) {
				// The corrected setValue calls below fire this listener again; on that pass the
				// value already lies within the bounds, so no further change is made.
				int newValue = ((Number) evt.getNewValue()).intValue();
				int startValue = ((Number) getSourcePane_RangeStartField()
						.getValue()).intValue();
				int endValue = ((Number) getSourcePane_RangeEndField()
						.getValue()).intValue();

				// The start field is bounded below and by the current end value: entering 500
				// while the end is 300 sets the start back to 300.
				if (evt.getSource() == getSourcePane_RangeStartField()) {
					if (newValue < 0)
						getSourcePane_RangeStartField().setValue(1);
					if (newValue > endValue)
						getSourcePane_RangeStartField().setValue(endValue);
				} else {
					// The end field is bounded above by the searcher's maximum sentence number and
					// below by the start value: with a maximum of 800, entering 900 sets it to
					// 800.
					if (newValue > getLuceneSearcher().getBiTx()
							.getMaxSentenceNumber())
						getSourcePane_RangeEndField().setValue(
								getLuceneSearcher().getBiTx()
										.getMaxSentenceNumber());
					if (newValue < startValue)
						getSourcePane_RangeEndField().setValue(startValue);
				}
			}
		}
	};

	/**
	 * Shared by the go button and the Enter action of the simple and both advanced query fields.
	 */
	private ActionListener performSearchListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			performSearch();
		}
	};

	/**
	 * Window controller that supplies the corpus data, the two languages and the font settings,
	 * and that receives the sentence number to display.
	 */
	private ParallelTextWindow.parallelTextWindowController pwc;

	/**
	 * Current search result; the same object is the table model and holds the paging state.
	 */
	private LuceneSentenceSearcher.LuceneSentenceSearchResult searchresult = null;

	/**
	 * Created on first use by getLuceneSearcher and reused afterwards.
	 */
	private LuceneSentenceSearcher luceneSearcher = null;

	/**
	 * pwc must be stored before initialize, because building the range end field during initialize
	 * already calls getLuceneSearcher, which reads getPwc().
	 */
	public SearchParallelTextPane(ParallelTextWindow.parallelTextWindowController pwc) {
		this.pwc = pwc;
		initialize();
		// Field initializers run before the constructor body, so mainProgramPropertyChangeListener
		// is already set here even though it is declared further down.
		pwc.getParallelAlignerGui().getControler().addPropertyChangeListener(
				mainProgramPropertyChangeListener);
		// set fonts
		setTextfonts(pwc.getParallelAlignerGui().getControler()
				.getDefaultTextFont());
		// Installs yet another empty result after initialize, again sized to the spinner's current
		// page size.
		setSearchresult(getLuceneSearcher().new LuceneSentenceSearchResult(
				null, null));
	}

	private void initialize() {
		// Vertical BoxLayout stacks the four sub-panels in the order they are added below.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setPreferredSize(new Dimension(400, 500));
		this.setSize(new Dimension(400, 500));
		this.setLocation(new Point(0, 0));
		// Building the source pane here creates the range end field, which already creates the
		// Lucene searcher.
		this.add(getSearchTypePane(), null);
		this.add(getQueryPane(), null);
		this.add(getSourcePane(), null);
		// The result table is built here while searchresult is still null; the setSearchresult
		// call at the end of initialize gives it its real model.
		this.add(getResultPane(), null);
		// activate open mode = simple
		getSearchTypePane_RadioButtonSimple().setSelected(true);
		// Preselects AND so that advanced_search receives true until the user picks OR.
		getQueryPane_AdvancedQueryPane_RadioButtonAND().setSelected(true);
		setSearchresult(getLuceneSearcher().new LuceneSentenceSearchResult(
				null, null));

	}

	/**
	 * Called with the action command of a mode button. Simple mode hides the source pane, and
	 * simple_search is given no location anyway. The other two modes show it. Matching ignores
	 * case, and an unknown string changes nothing.
	 */
	private void setQueryType(String type) {
		if (type.equalsIgnoreCase("simple")) {
			getSourcePane().setVisible(false);
			getQueryPane_SimpleQueryPane().setVisible(true);
			getQueryPane_AdvancedQueryPane().setVisible(false);
			getQueryPane_ProfessionalQueryPane().setVisible(false);
		} else if (type.equalsIgnoreCase("advanced")) {
			getSourcePane().setVisible(true);
			getQueryPane_SimpleQueryPane().setVisible(false);
			getQueryPane_AdvancedQueryPane().setVisible(true);
			getQueryPane_ProfessionalQueryPane().setVisible(false);
		} else if (type.equalsIgnoreCase("professional")) {
			getSourcePane().setVisible(true);
			getQueryPane_SimpleQueryPane().setVisible(false);
			getQueryPane_AdvancedQueryPane().setVisible(false);
			getQueryPane_ProfessionalQueryPane().setVisible(true);
		}
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSearchTypePane() {
		if (searchTypePane == null) {
			// Bare JPanel, so the three mode buttons sit in one row.
			searchTypePane = new JPanel();
			searchTypePane.setBorder(BorderFactory.createTitledBorder(null,
					"kind of search", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			searchTypePane.setToolTipText("choose the complexity of your search");
			searchTypePane.add(getSearchTypePane_RadioButtonSimple(), null);
			searchTypePane.add(getSearchTypePane_RadioButtonAdvanced(), null);
			searchTypePane.add(getSearchTypePane_RadioButtonProfessional(),
					null);
			// building the radio button's exclusion in logic
			ButtonGroup kindOfQueryButtonGroup = new ButtonGroup();
			kindOfQueryButtonGroup.add(getSearchTypePane_RadioButtonSimple());
			kindOfQueryButtonGroup
					.add(getSearchTypePane_RadioButtonAdvanced());
			kindOfQueryButtonGroup
					.add(getSearchTypePane_RadioButtonProfessional());
			// add listener to react on state change
			ActionListener comboListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setQueryType(e.getActionCommand());
				}
			};
			getSearchTypePane_RadioButtonSimple()
					.addActionListener(comboListener);
			getSearchTypePane_RadioButtonAdvanced().addActionListener(
					comboListener);
			getSearchTypePane_RadioButtonProfessional().addActionListener(
					comboListener);

		}
		return searchTypePane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getQueryPane() {
		if (queryPane == null) {
			queryPane = new JPanel();
			// The nested getQueryPane() call returns the field just assigned above, so it does not
			// recurse further; BoxLayout needs its target container.
			queryPane.setLayout(new BoxLayout(getQueryPane(),
					BoxLayout.X_AXIS));
			queryPane.setBorder(BorderFactory.createTitledBorder(null,
					"query:", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			// All three query panes sit in the same row, and setQueryType keeps only one of them
			// visible.
			queryPane.add(getQueryPane_SimpleQueryPane(), null);
			queryPane.add(getQueryPane_AdvancedQueryPane(), null);
			queryPane.add(getQueryPane_ProfessionalQueryPane(), null);
			// Struts keep 5 pixels on both sides of the go button.
			queryPane.add(Box.createHorizontalStrut(5));
			queryPane.add(getQueryPane_SearchButton(), null);
			queryPane.add(Box.createHorizontalStrut(5));
		}
		return queryPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSourcePane() {
		if (sourcePane == null) {
			sourcePane = new JPanel();
			// BorderLayout puts the mode buttons in the centre and the range fields below them.
			sourcePane.setLayout(new BorderLayout());
			sourcePane.setBorder(BorderFactory.createTitledBorder(null,
					"search on", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			sourcePane.setToolTipText("select where the search tooks place");
			// Caps the height so the vertical BoxLayout of the panel does not stretch this pane.
			sourcePane.setMaximumSize(new Dimension(Integer.MAX_VALUE, 123));
			// Hidden at first, to match the simple mode selected in initialize.
			sourcePane.setVisible(false);
			sourcePane.add(getSourcePane_RangePanel(), BorderLayout.SOUTH);
			sourcePane.add(getSourcePane_RadioButtonGroupPane(),
					BorderLayout.CENTER);
		}
		return sourcePane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getResultPane() {
		if (resultPane == null) {
			result_Label = new JLabel();
			result_Label.setText("Found nothing");
			resultPane = new JPanel();
			resultPane.setLayout(new BorderLayout());
			resultPane.setBorder(BorderFactory.createTitledBorder(null,
					"results:", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			resultPane.setToolTipText("your search result");
			resultPane.add(result_Label, BorderLayout.NORTH);
			// The table sits in the centre, between the hit count label above and the paging
			// controls below.
			resultPane.add(getResultTabel_ScrollPane(), BorderLayout.CENTER);
			resultPane.add(getResultButtonPanel(), BorderLayout.SOUTH);
		}
		return resultPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getResultTabel_ScrollPane() {
		if (resultTabel_ScrollPane == null) {
			resultTabel_ScrollPane = new JScrollPane();
			resultTabel_ScrollPane.setViewportView(getResultTable());
		}
		return resultTabel_ScrollPane;
	}

	/*
	 * Let the window controller show the selected sentence
	 * 
	 * @param sentenceNumber
	 */
	private void showSentence(int sentenceNumber) {
		// The sentence itself is displayed by the window controller.
		getPwc().setSentenceNumber(sentenceNumber);
	}

	/**
	 * This method initializes jTable, set cell editor
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getResultTable() {
		if (resultTable == null) {
			// Bound to ENTER in the table's input map below; does nothing when no row is selected,
			// because getSelectedRow returns -1.
			AbstractAction hehe = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// perform this, when you hit ENTER

					int selcRow = getResultTable().getSelectedRow();
					if (selcRow >= 0) {
						// Column 0 of the selected row holds the sentence number as text: a cell
						// "42" is parsed to 42 and shown. The row index is used on the model
						// directly, and this table installs no sorter.
						String sentenceString = (String) getResultTable()
								.getModel().getValueAt(selcRow, 0);
						// calc from chosen row and col, the selected sentence
						// number
						int sN = (Integer.parseInt(sentenceString));
						showSentence(sN);
					}
				}
			};
			// get new table
			resultTable = new JTable(searchresult);

			// Every Object-class column is edited through the shared tableEditTextField, whose
			// font setTextfonts keeps in step.
			resultTable.setDefaultEditor(Object.class, new DefaultCellEditor(
					tableEditTextField));
			// only select one block
			resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resultTable
					.setToolTipText("select and hit ENTER to show");
			// Enter pressed while the table has focus goes to the "goToSelectedSentence" action
			// instead of the table's own Enter handling.
			resultTable.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),
					"goToSelectedSentence");
			resultTable.getActionMap().put("goToSelectedSentence", hehe);
			resultTable.getTableHeader().setToolTipText(
					"select row and press ENTER");
		}
		return resultTable;
	}

	/**
	 * This method initializes jRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSourcePane_RadioButton_wholeDoc() {
		if (sourcePane_RadioButton_wholeDoc == null) {
			sourcePane_RadioButton_wholeDoc = new JRadioButton();
			sourcePane_RadioButton_wholeDoc.setText("whole text");
			sourcePane_RadioButton_wholeDoc
					.setToolTipText("search on whole parallel text");
			// setEnabled on a JPanel does not reach its children, so the two range fields are
			// disabled one by one.
			sourcePane_RadioButton_wholeDoc.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							getSourcePane_RangePanel().setEnabled(false);
							getSourcePane_RangeStartField().setEnabled(false);
							getSourcePane_RangeEndField().setEnabled(false);
						}
					});
		}
		return sourcePane_RadioButton_wholeDoc;
	}

	/**
	 * This method initializes jRadioButton1
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSourcePane_RadioButton_Range() {
		if (sourcePane_RadioButton_Range == null) {
			sourcePane_RadioButton_Range = new JRadioButton();
			sourcePane_RadioButton_Range.setText("part of text");
			sourcePane_RadioButton_Range.setToolTipText("search on a portion of text given by range (sentence numbers)");
			// Only this choice enables the range fields, so they can be edited only while range
			// search is selected.
			sourcePane_RadioButton_Range.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							getSourcePane_RangePanel().setEnabled(true);
							getSourcePane_RangeStartField().setEnabled(true);
							getSourcePane_RangeEndField().setEnabled(true);
						}
					});
		}
		return sourcePane_RadioButton_Range;
	}

	/**
	 * This method initializes jRadioButton2
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSourcePane_RadioButton_onResults() {
		if (sourcePane_RadioButton_onResults == null) {
			sourcePane_RadioButton_onResults = new JRadioButton();
			sourcePane_RadioButton_onResults.setText("last results");
			sourcePane_RadioButton_onResults.setToolTipText("search on results of last search");
			// As with the whole text choice, the range values are kept but no longer editable.
			sourcePane_RadioButton_onResults.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							getSourcePane_RangePanel().setEnabled(false);
							getSourcePane_RangeStartField().setEnabled(false);
							getSourcePane_RangeEndField().setEnabled(false);

						}
					});
		}
		return sourcePane_RadioButton_onResults;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSourcePane_RangePanel() {
		if (sourcePane_RangePanel == null) {
			// The labels are created only here and have no getters of their own.
			sourcePane_RangeLableTo = new JLabel();
			sourcePane_RangeLableTo.setText(" - ");
			sourcePane_RangeLabel = new JLabel();
			sourcePane_RangeLabel.setText("range: ");
			sourcePane_RangePanel = new JPanel();
			sourcePane_RangePanel.setToolTipText("enter the search range");
			sourcePane_RangePanel.add(sourcePane_RangeLabel, null);
			sourcePane_RangePanel.add(getSourcePane_RangeStartField(), null);
			sourcePane_RangePanel.add(sourcePane_RangeLableTo, null);
			sourcePane_RangePanel.add(getSourcePane_RangeEndField(), null);
		}
		return sourcePane_RangePanel;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSourcePane_RadioButtonGroupPane() {
		if (sourcePane_RadioButtonGroupPane == null) {
			sourcePane_RadioButtonGroupPane = new JPanel();
			// The nested getter returns the panel just assigned, as BoxLayout needs its target
			// container.
			sourcePane_RadioButtonGroupPane.setLayout(new BoxLayout(
					getSourcePane_RadioButtonGroupPane(), BoxLayout.Y_AXIS));
			sourcePane_RadioButtonGroupPane
					.add(getSourcePane_RadioButton_wholeDoc(), null);
			sourcePane_RadioButtonGroupPane.add(
					getSourcePane_RadioButton_Range(), null);
			sourcePane_RadioButtonGroupPane.add(
					getSourcePane_RadioButton_onResults(), null);
			// Selected before the group exists; setSelected fires no action, and the range fields
			// already start disabled to match.
			getSourcePane_RadioButton_wholeDoc().setSelected(true);
			/* set the logic of the buttons to one, shure only one can be true */
			ButtonGroup rangeSource = new ButtonGroup();
			rangeSource.add(getSourcePane_RadioButton_wholeDoc());
			rangeSource.add(getSourcePane_RadioButton_Range());
			rangeSource.add(getSourcePane_RadioButton_onResults());
		}
		return sourcePane_RadioButtonGroupPane;
	}

	/**
	 * This method initializes jFormattedTextField
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getSourcePane_RangeStartField() {
		if (sourcePane_RangeStartField == null) {
			// The integer format makes committed values Numbers; the value is set before the
			// listener is added, so this initial 1 is not run through the clamping.
			sourcePane_RangeStartField = new JFormattedTextField(
					DecimalFormat.getIntegerInstance());
			sourcePane_RangeStartField.setValue(1);
			sourcePane_RangeStartField.setPreferredSize(new Dimension(70, 19));
			sourcePane_RangeStartField
					.setToolTipText("first sentence to search on");
			sourcePane_RangeStartField.setEnabled(false);
			sourcePane_RangeStartField
					.addPropertyChangeListener(rangeFieldListener);
		}
		return sourcePane_RangeStartField;
	}

	/**
	 * This method initializes jFormattedTextField
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getSourcePane_RangeEndField() {
		if (sourcePane_RangeEndField == null) {
			sourcePane_RangeEndField = new JFormattedTextField(
					DecimalFormat.getIntegerInstance());
			// Fills the end field with the last sentence of the searcher's text, so the default
			// range covers everything; as with the start field, this happens before the listener
			// is attached.
			sourcePane_RangeEndField.setValue(getLuceneSearcher().getBiTx()
					.getMaxSentenceNumber());
			sourcePane_RangeEndField.setPreferredSize(new Dimension(70, 19));
			sourcePane_RangeEndField
					.setToolTipText("last sentence to search on");
			sourcePane_RangeEndField.setEnabled(false);
			sourcePane_RangeEndField
					.addPropertyChangeListener(rangeFieldListener);
		}
		return sourcePane_RangeEndField;
	}

	/**
	 * This method initializes jRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSearchTypePane_RadioButtonSimple() {
		if (searchTypePane_RadioButtonSimple == null) {
			searchTypePane_RadioButtonSimple = new JRadioButton();
			searchTypePane_RadioButtonSimple.setText("simple");
			// The action commands "simple", "advanced" and "professional" are the strings
			// setQueryType tests.
			searchTypePane_RadioButtonSimple.setActionCommand("simple");
			searchTypePane_RadioButtonSimple
					.setToolTipText("straight forward search on whole text");
		}
		return searchTypePane_RadioButtonSimple;
	}

	/**
	 * This method initializes jRadioButton1
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSearchTypePane_RadioButtonAdvanced() {
		if (searchTypePane_RadioButtonAdvanced == null) {
			searchTypePane_RadioButtonAdvanced = new JRadioButton();
			searchTypePane_RadioButtonAdvanced.setText("advanced");
			searchTypePane_RadioButtonAdvanced.setActionCommand("advanced");
			searchTypePane_RadioButtonAdvanced
					.setToolTipText("separate languages, select search location");
		}
		return searchTypePane_RadioButtonAdvanced;
	}

	/**
	 * This method initializes jRadioButton2
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSearchTypePane_RadioButtonProfessional() {
		if (searchTypePane_RadioButtonProfessional == null) {
			searchTypePane_RadioButtonProfessional = new JRadioButton();
			searchTypePane_RadioButtonProfessional.setText("professional");
			searchTypePane_RadioButtonProfessional
					.setActionCommand("professional");
			searchTypePane_RadioButtonProfessional
					.setToolTipText("for experts: build your own lucene-search query; usable fields: \"Lang1\", \"Lang2\" and \"SNumb\"");
		}
		return searchTypePane_RadioButtonProfessional;
	}

	/**
	 * Get search location, where to search on
	 * 
	 * @return Object search location, either null for "whole text", an int
	 *         array with start and end sentence number for a range, or the
	 *         searchResult object
	 */
	private Object getSearchLocation() {
		// Returns null for the whole text, an int pair such as {10, 50} for a sentence range, or
		// the current result object to search within the last hits; advanced_search and
		// professional_search receive it as an Object.
		if (getSourcePane_RadioButton_wholeDoc().isSelected())
			// whole text
			return null;
		if (getSourcePane_RadioButton_Range().isSelected()) {
			// part of text in given range
			int[] range = new int[2];
			range[0] = ((Number) getSourcePane_RangeStartField().getValue())
					.intValue();
			range[1] = ((Number) getSourcePane_RangeEndField().getValue())
					.intValue();
			return range;
		}
		if (getSourcePane_RadioButton_onResults().isSelected())
			// only on search results as pre search location
			return getSearchresult();
		// Reached only if none of the three location buttons is selected.
		return null;
	}

	/*
	 * Method to tell the lucene search object (this.luceneSearcher) to start
	 * search with given values. Search query/queries, search kind (AND, OR) and
	 * search location getting extracted here and written to the result object
	 * (this.searchresult);
	 */
	private void performSearch() {
		// Starting from the current result means a failed search reinstalls the old result and the
		// label shows its size again.
		LuceneSentenceSearcher.LuceneSentenceSearchResult result = searchresult;
		// Computed in every mode, although only advanced and professional search use it.
		Object location = getSearchLocation();
		try {
			// which kind of search
			if (getSearchTypePane_RadioButtonSimple().isSelected())
				// perform simple search
				result = getLuceneSearcher().simple_search(
						getQueryPane_SimpleQueryPane_TextField().getText());

			else if (getSearchTypePane_RadioButtonAdvanced().isSelected())
				// perform advanced search
				result = getLuceneSearcher().advanced_search(
						getQueryPane_AdvancedQueryPane_Lang1TextField()
								.getText(),
						getQueryPane_AdvancedQueryPane_Lang2TextField()
								.getText(), location,
						getQueryPane_AdvancedQueryPane_RadioButtonAND()
								.isSelected());

			else if (getSearchTypePane_RadioButtonProfessional().isSelected())
				// perform professional search
				result = getLuceneSearcher().professional_search(
						getQueryPane_ProfessionalQueryPane_TextField()
								.getText(), location);

		} catch (ParseException p) {
			// Reports a query the parser rejected; result keeps the previous value.
			GuiUtils.showExceptionDialog(this,
					"ParseError... check your query", p);
		} catch (IOException i) {
			GuiUtils.showExceptionDialog(this,
					"IOError... hmmm something bad", i);
			i.printStackTrace();
		} catch (Exception t) {
			GuiUtils.showExceptionDialog(this, "Error", t);
		} // fill result table
		// setSearchresult applies the spinner's page size to the new result and makes it the table
		// model.
		setSearchresult(result);
		// set number of results to result label
		getResult_Label().setText("results: " + result.size());
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getQueryPane_SearchButton() {
		if (queryPane_SearchButton == null) {
			queryPane_SearchButton = new JButton();
			queryPane_SearchButton.setText("go");
			queryPane_SearchButton.setPreferredSize(new Dimension(50, 25));
			queryPane_SearchButton.setToolTipText("perform search");
			queryPane_SearchButton.setAlignmentX(JButton.RIGHT_ALIGNMENT);
			// The same listener runs when Enter is pressed in the simple and advanced query
			// fields.
			queryPane_SearchButton.addActionListener(performSearchListener);
		}
		return queryPane_SearchButton;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getQueryPane_SimpleQueryPane() {
		if (queryPane_SimpleQueryPane == null) {
			queryPane_SimpleQueryPane = new JPanel();
			// Bare JPanel wrapper, so the field keeps its preferred width.
			queryPane_SimpleQueryPane
					.add(getQueryPane_SimpleQueryPane_TextField(), null);
		}
		return queryPane_SimpleQueryPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getQueryPane_AdvancedQueryPane() {
		if (queryPane_AdvanceQueryPane == null) {
			queryPane_AdvanceQueryPane = new JPanel();
			// Hidden at first; setQueryType shows it in advanced mode.
			queryPane_AdvanceQueryPane.setVisible(false);
			// The nested getter returns the panel just assigned and does not recurse further.
			queryPane_AdvanceQueryPane.setLayout(new BoxLayout(
					getQueryPane_AdvancedQueryPane(), BoxLayout.X_AXIS));
			queryPane_AdvanceQueryPane.setBorder(BorderFactory
					.createTitledBorder(null, "",
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			// Left to right: language 1 field, AND/OR choice, language 2 field.
			queryPane_AdvanceQueryPane
					.add(getQueryPane_AdvancedQueryPane_Lang1TextField(), null);
			queryPane_AdvanceQueryPane.add(getQueryPane_AdvancedQueryPane_RadioButtonPane(), null);
			queryPane_AdvanceQueryPane
					.add(getQueryPane_AdvancedQueryPane_Lang2TextField(), null);
		}
		return queryPane_AdvanceQueryPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getQueryPane_ProfessionalQueryPane() {
		if (queryPane_ProfessionalQueryPane == null) {
			queryPane_ProfessionalQueryPane = new JPanel();
			// Hidden at first; setQueryType shows it in professional mode.
			queryPane_ProfessionalQueryPane.setVisible(false);
			queryPane_ProfessionalQueryPane
					.add(getQueryPane_ProfessionalQueryPane_TextField(), null);
		}
		return queryPane_ProfessionalQueryPane;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getQueryPane_SimpleQueryPane_TextField() {
		if (queryPane_SimpleQueryPane_TextField == null) {
			queryPane_SimpleQueryPane_TextField = new JTextField();
			queryPane_SimpleQueryPane_TextField
					.setToolTipText("search sentences including ...");
			queryPane_SimpleQueryPane_TextField.setMinimumSize(new Dimension(
					240, 25));
			// Fixed preferred width of 240, while the maximum lets the field widen but not grow
			// taller than 45.
			queryPane_SimpleQueryPane_TextField.setPreferredSize(new Dimension(
					240, 25));
			queryPane_SimpleQueryPane_TextField.setMaximumSize(new Dimension(
					Integer.MAX_VALUE, 45));
			queryPane_SimpleQueryPane_TextField.setText("");
			// Enter in this field starts the search in the same way as the go button.
			queryPane_SimpleQueryPane_TextField
					.addActionListener(performSearchListener);
			queryPane_SimpleQueryPane_TextField.setBorder(BorderFactory
					.createEtchedBorder());
		}
		return queryPane_SimpleQueryPane_TextField;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getQueryPane_AdvancedQueryPane_Lang1TextField() {
		if (queryPane_AdvancedQueryPane_Lang1TextField == null) {
			queryPane_AdvancedQueryPane_Lang1TextField = new JTextField();
			queryPane_AdvancedQueryPane_Lang1TextField
					.setPreferredSize(new Dimension(100, 30));
			queryPane_AdvancedQueryPane_Lang1TextField
					.setAlignmentX(JTextField.LEFT_ALIGNMENT);
			queryPane_AdvancedQueryPane_Lang1TextField
					.setMaximumSize(new Dimension(Integer.MAX_VALUE, 45));
			queryPane_AdvancedQueryPane_Lang1TextField
					.setToolTipText("words ... to search in text of language 1 (left text) for");
			queryPane_AdvancedQueryPane_Lang1TextField
					.setBorder(BorderFactory.createTitledBorder(null,
							"language 1",
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			// Enter here runs performSearch in whichever mode is currently selected.
			queryPane_AdvancedQueryPane_Lang1TextField
					.addActionListener(performSearchListener);
		}
		return queryPane_AdvancedQueryPane_Lang1TextField;
	}

	/*
	 * Let the search fields and the resultTable change their font.
	 * 
	 * @param newFont
	 */
	private void setTextfonts(Font newFont) {
		// set fonts
		Font sentenceFont = getPwc().getParallelAlignerGui().getControler()
				.getDefaultTextFont().deriveFont(Font.PLAIN, 12);
		Font searchFieldsFont = getPwc().getParallelAlignerGui().getControler()
				.getDefaultTextFont().deriveFont(Font.PLAIN, 12);
		getQueryPane_SimpleQueryPane_TextField().setFont(searchFieldsFont);
		getQueryPane_AdvancedQueryPane_Lang1TextField().setFont(
				searchFieldsFont);
		getQueryPane_AdvancedQueryPane_Lang2TextField().setFont(
				searchFieldsFont);
		getQueryPane_ProfessionalQueryPane_TextField().setFont(
				searchFieldsFont);
		getResultTable().setFont(sentenceFont);
		tableEditTextField.setFont(sentenceFont);
	}

	/**
	 * Removes the listener the constructor registered; without this call the main controller keeps
	 * a reference to this pane and still sends font changes to it.
	 */
	public void close() {
		getPwc().getParallelAlignerGui().getControler().removePropertyChangeListener(
				mainProgramPropertyChangeListener);
	}

	/*
	 * TextField for search query on language 2 text
	 */
	private JTextField getQueryPane_AdvancedQueryPane_Lang2TextField() {
		if (queryPane_AdvancedQueryPane_Lang2TextField == null) {
			queryPane_AdvancedQueryPane_Lang2TextField = new JTextField();
			queryPane_AdvancedQueryPane_Lang2TextField
					.setPreferredSize(new Dimension(100, 30));
			queryPane_AdvancedQueryPane_Lang2TextField
					.setBorder(BorderFactory.createTitledBorder(null,
							"language 2",
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			queryPane_AdvancedQueryPane_Lang2TextField
					.setToolTipText("words ... to search in text of language 2 (right text) for");
			queryPane_AdvancedQueryPane_Lang2TextField
					.setMaximumSize(new Dimension(Integer.MAX_VALUE, 45));
			// Enter here runs the search just as in the language 1 field.
			queryPane_AdvancedQueryPane_Lang2TextField
					.addActionListener(performSearchListener);
		}
		return queryPane_AdvancedQueryPane_Lang2TextField;
	}

	private void setQueryPane_AdvancedQuery_Combination(String type) {
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getQueryPane_AdvancedQueryPane_RadioButtonPane() {
		if (queryPane_AdvancedQueryPane_RadioButtonPane == null) {
			queryPane_AdvancedQueryPane_RadioButtonPane = new JPanel();
			// The nested getter returns the panel just assigned, as BoxLayout needs it.
			queryPane_AdvancedQueryPane_RadioButtonPane
					.setLayout(new BoxLayout(
							getQueryPane_AdvancedQueryPane_RadioButtonPane(),
							BoxLayout.Y_AXIS));
			queryPane_AdvancedQueryPane_RadioButtonPane
					.setBorder(BorderFactory.createTitledBorder(null,
							"combine", TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			// Preferred, maximum and minimum sizes are all 70 by 71, so the horizontal BoxLayout
			// of the advanced pane neither stretches nor squeezes it.
			queryPane_AdvancedQueryPane_RadioButtonPane
					.setPreferredSize(new Dimension(70, 71));
			queryPane_AdvancedQueryPane_RadioButtonPane
					.setToolTipText("kind of combining results from lang1 and lang 2 search; left empty search queries are ignored");
			queryPane_AdvancedQueryPane_RadioButtonPane
					.setMaximumSize(new Dimension(70, 71));
			queryPane_AdvancedQueryPane_RadioButtonPane
					.setMinimumSize(new Dimension(70, 71));
			queryPane_AdvancedQueryPane_RadioButtonPane
					.add(getQueryPane_AdvancedQueryPane_RadioButtonAND(), null);
			queryPane_AdvancedQueryPane_RadioButtonPane
					.add(getQueryPane_AdvancedQueryPane_RadioButtonOR(), null);
			// building the radio button's exclusion
			ButtonGroup andOrButtonGroup = new ButtonGroup();
			andOrButtonGroup
					.add(getQueryPane_AdvancedQueryPane_RadioButtonAND());
			andOrButtonGroup
					.add(getQueryPane_AdvancedQueryPane_RadioButtonOR());
			// add listener to react on state change
			ActionListener compoundActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setQueryPane_AdvancedQuery_Combination(e.getActionCommand());
				}
			};
			getQueryPane_AdvancedQueryPane_RadioButtonAND().addActionListener(
					compoundActionListener);
			getQueryPane_AdvancedQueryPane_RadioButtonOR().addActionListener(
					compoundActionListener);
		}
		return queryPane_AdvancedQueryPane_RadioButtonPane;
	}

	/**
	 * This method initializes jRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getQueryPane_AdvancedQueryPane_RadioButtonAND() {
		if (queryPane_AdvancedQueryPane_RadioButtonAND == null) {
			queryPane_AdvancedQueryPane_RadioButtonAND = new JRadioButton();
			queryPane_AdvancedQueryPane_RadioButtonAND.setText("AND");
			queryPane_AdvancedQueryPane_RadioButtonAND.setActionCommand("AND");
			// When selected, performSearch passes true as the combine flag of advanced_search;
			// otherwise false.
			queryPane_AdvancedQueryPane_RadioButtonAND
					.setToolTipText("AND: results must contain hits from left AND right search query");
		}
		return queryPane_AdvancedQueryPane_RadioButtonAND;
	}

	/**
	 * This method initializes jRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getQueryPane_AdvancedQueryPane_RadioButtonOR() {
		if (queryPane_AdvancedQueryPane_RadioButtonOR == null) {
			queryPane_AdvancedQueryPane_RadioButtonOR = new JRadioButton();
			queryPane_AdvancedQueryPane_RadioButtonOR.setText("OR");
			queryPane_AdvancedQueryPane_RadioButtonOR.setActionCommand("OR");
			queryPane_AdvancedQueryPane_RadioButtonOR
					.setToolTipText("OR:results only need to contain hits from left or right search query");
		}
		return queryPane_AdvancedQueryPane_RadioButtonOR;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getQueryPane_ProfessionalQueryPane_TextField() {
		if (queryPane_ProfessionalQueryPane_TextField == null) {
			queryPane_ProfessionalQueryPane_TextField = new JTextField();
			queryPane_ProfessionalQueryPane_TextField
					.setPreferredSize(new Dimension(240, 25));
			queryPane_ProfessionalQueryPane_TextField
					.setToolTipText("Enter a lucene search query example: \"Lang1:Du && Lang2:You\"");
		}
		return queryPane_ProfessionalQueryPane_TextField;
	}

	public LuceneSentenceSearcher.LuceneSentenceSearchResult getSearchresult() {
		return searchresult;
	}

	/**
	 * A null result is replaced by an empty one, so getSearchresult() never returns null after
	 * construction. The result object doubles as the table model and shows as many hits a page
	 * as the spinner reads.
	 */
	private void setSearchresult(LuceneSentenceSearcher.LuceneSentenceSearchResult searchresult) {
		// The field is cleared first and assigned only once the new result has its page size.
		this.searchresult = null;
		if (searchresult == null)
			searchresult = getLuceneSearcher().new LuceneSentenceSearchResult(
					null, null);
		// Reads the spinner, creating it if needed; the value is at least 1 because of the spinner
		// model's lower bound.
		int perPage = ((Number) getResultButtonPanel_HitsPerSiteSpinner().getValue()).intValue();
		// Only a result whose page size differs from the spinner is changed: with the spinner at
		// 50 and a result showing 25, the page size becomes 50 and showHits is asked for the page
		// starting at the current first displayed hit.
		if (searchresult.getNumberOfDisplayedHits() != perPage) {
			searchresult.numberOfDisplayedHits = perPage;
			searchresult.showHits(searchresult.getFirstDisplayedHit(), perPage);
		}
		this.searchresult = searchresult;
		// The model is set again even when the same result object is passed back in, as in a
		// failed search.
		getResultTable().setModel(searchresult);
	}

	public LuceneSentenceSearcher getLuceneSearcher() {
		// Built once from the main GUI's corpus data: an IndexSearcher over the bilingual index
		// reader, the analyzer, the same reader and the text source for the window's two
		// languages, which are read only at this point.
		if (this.luceneSearcher == null) {
			// create a new lucene searcher
			ParallelAlignerGUI.CorpusData c = getPwc().getParallelAlignerGui().getCorpusData();
			IndexSearcher luceneIndexSearcher = new IndexSearcher(c
					.getbiTxIndexReader());
			luceneSearcher = new LuceneSentenceSearcher(luceneIndexSearcher, c
					.getAnalyzer(), c.getbiTxIndexReader(), c
					.getBiLingTextSource(getPwc().getLang1(), getPwc()
							.getLang2()));
		}
		return luceneSearcher;
	}

	public ParallelTextWindow.parallelTextWindowController getPwc() {
		return pwc;
	}

	/**
	 * @return the result_Label
	 */
	private JLabel getResult_Label() {
		return result_Label;
	}

	// listen on changes in program options, example when font changes...
	private PropertyChangeListener mainProgramPropertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("controler_defaultTextFont")) {
				// fonts chosen in menu
				setTextfonts((Font) evt.getNewValue());
			}
		}
	};

	private JPanel resultButtonPanel = null;

	private JButton resultButtonPanel_FirstButton = null;

	private JButton resultButtonPanel_PreviousButton = null;

	private JButton resultButtonPanel_NextButton = null;

	private JButton resultButtonPanel_LastButton = null;

	private JSpinner resultButtonPanel_HitsPerSiteSpinner = null;

	/**
	 * This method initializes resultButtonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getResultButtonPanel() {
		if (resultButtonPanel == null) {
			resultButtonPanel = new JPanel();
			// The nested getter returns the panel just assigned; the horizontal BoxLayout keeps
			// the four buttons in a row.
			resultButtonPanel.setLayout(new BoxLayout(getResultButtonPanel(),
					BoxLayout.X_AXIS));
			resultButtonPanel.add(getResultButtonPanel_FirstButton(), null);
			resultButtonPanel.add(getResultButtonPanel_PreviousButton(), null);
			resultButtonPanel.add(getResultButtonPanel_NextButton(), null);
			resultButtonPanel.add(getResultButtonPanel_LastButton(), null);
			// Glue takes up the free width, pushing the spinner to the right edge.
			resultButtonPanel.add(Box.createGlue());
			resultButtonPanel.add(getResultButtonPanel_HitsPerSiteSpinner());
		}
		return resultButtonPanel;
	}

	/**
	 * This method initializes resultButtonPanel_FirstButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getResultButtonPanel_FirstButton() {
		if (resultButtonPanel_FirstButton == null) {
			resultButtonPanel_FirstButton = new JButton();
			resultButtonPanel_FirstButton.setText("First");
			resultButtonPanel_FirstButton.setToolTipText("first results");
			// All four paging buttons share ResultButtonsListener, which tells them apart by event
			// source.
			resultButtonPanel_FirstButton.addActionListener(ResultButtonsListener);
		}
		return resultButtonPanel_FirstButton;
	}

	/**
	 * This method initializes resultButtonPanel_PreviousButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getResultButtonPanel_PreviousButton() {
		if (resultButtonPanel_PreviousButton == null) {
			resultButtonPanel_PreviousButton = new JButton();
			resultButtonPanel_PreviousButton.setText("Previous");
			resultButtonPanel_PreviousButton.setToolTipText("previos page");
			resultButtonPanel_PreviousButton.addActionListener(ResultButtonsListener);
		}
		return resultButtonPanel_PreviousButton;
	}

	/**
	 * This method initializes resultButtonPanel_NextButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getResultButtonPanel_NextButton() {
		if (resultButtonPanel_NextButton == null) {
			resultButtonPanel_NextButton = new JButton();
			resultButtonPanel_NextButton.setText("Next");
			resultButtonPanel_NextButton.setToolTipText("next page");
			resultButtonPanel_NextButton.addActionListener(ResultButtonsListener);
		}
		return resultButtonPanel_NextButton;
	}

	/**
	 * This method initializes resultButtonPanel_LastButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getResultButtonPanel_LastButton() {
		if (resultButtonPanel_LastButton == null) {
			resultButtonPanel_LastButton = new JButton();
			resultButtonPanel_LastButton.setText("Last");
			resultButtonPanel_LastButton.setToolTipText("last results");
			resultButtonPanel_LastButton.addActionListener(ResultButtonsListener);
		}
		return resultButtonPanel_LastButton;
	}

	/**
	 * This method initializes resultButtonPanel_HitsPerSiteSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getResultButtonPanel_HitsPerSiteSpinner() {
		if (resultButtonPanel_HitsPerSiteSpinner == null) {
			// Starts at 25 and accepts 1 to 3000 in steps of 1, so the page-size divisor in
			// ResultButtonsListener is never zero.
			resultButtonPanel_HitsPerSiteSpinner = new JSpinner(
					new SpinnerNumberModel(DEFAULT_HITSPERSITE,
							DEFAULT_MINHITSPERSITE, DEFAULT_MAXHITSPERSITE, 1));
			resultButtonPanel_HitsPerSiteSpinner
					.setAlignmentX(JSpinner.RIGHT_ALIGNMENT);
			resultButtonPanel_HitsPerSiteSpinner
					.setToolTipText("results per page");
			resultButtonPanel_HitsPerSiteSpinner
					.addChangeListener(new ChangeListener() {
						// Passes each new spinner value to the current result, so the table
						// changes its page size without a new search.
						public void stateChanged(ChangeEvent e) {
							getSearchresult()
									.setNumberOfDisplayedHits(
											((Number) resultButtonPanel_HitsPerSiteSpinner
													.getValue()).intValue());
						}

					});
			// Caps the spinner's size so the horizontal layout does not stretch it.
			resultButtonPanel_HitsPerSiteSpinner
					.setMaximumSize(new Dimension(100, 40));
		}
		return resultButtonPanel_HitsPerSiteSpinner;
	}
}
