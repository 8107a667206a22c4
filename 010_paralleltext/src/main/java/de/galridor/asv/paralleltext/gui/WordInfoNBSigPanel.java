/*
 * Shows, for the word whose global ID a WordInfoIFrame announces, two side-by-side tables of its
 * significant left and right neighbours. propertyChange receives the "SearchWordGID" event.
 * showNBSignificancesForWord then resolves the word's instance type and calls fillTable once per
 * side, with the neighbour relation type and attributes taken from wif.data. fillTable replaces
 * the rows of that side's table model. The tables and their models are built lazily by the
 * getters, which initialize triggers through the split pane, so both models exist only after
 * initialize has run. A null word or an unknown type resets both tables to a single "No Results"
 * row.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class WordInfoNBSigPanel extends JPanel implements PropertyChangeListener
{
	/**
	 * Upper bound on the number of relations requested per table from
	 * getBinaryRelationsFromSource.
	 */
	int MaxSSigs=1000;

	private WordInfoIFrame wif;
	private JPanel jPanel_LangButtonPanel = null;
	private JScrollPane jScrollPane_LeftTableScrollPanel = null;
	private JTable jTable_LeftNeighbourTable = null;
	StandardTableModel leftNBSigTableModel;
	StandardTableModel rightNBSigTableModel;
	String[] StandardLeftColumnNames = {"left neighbour", "word count", "significance", "co-occurrences"};
	String[] StandardRightColumnNames = {"right neighbour", "word count", "significance", "co-occurrences"};
	/**
	 * Shared placeholder data: one row whose first cell reads "No Results"; both models fall back
	 * to this same array whenever there is nothing to show.
	 */
	Object[][] StandardEmptyNBSigTable = {{"No Results",null,null,null}};
	private ComboBox_ChooseLanguage jComboBox_ChooseLanguage = null;
	private JSplitPane jSplitPane = null;
	private JScrollPane jScrollPane_RightTableScrollPanel = null;
	private JTable jTable_RightNeighbourTable = null;
	
	/**
	 * Kept as fields so updateTextFont can give cells being edited the same font as the table they
	 * belong to.
	 */
	private JTextField leftTableCellEditorTextfield = new JTextField();
	private JTextField rightTableCellEditorTextfield = new JTextField();

	
	public WordInfoNBSigPanel(WordInfoIFrame wif){
		super();
		this.wif=wif;
		initialize();
	}


	/**
	 * Calling the combo box getter creates the combo box on first use, which reads
	 * wif.data.getLanguages().
	 */
	public void updateTextFont(Font font) {
		getJComboBox_ChooseLanguage().setFont(font);
		getJTable_LeftNeighbourTable().setFont(font);
		getJTable_RightNeighbourTable().setFont(font);
		leftTableCellEditorTextfield.setFont(font);
		rightTableCellEditorTextfield.setFont(font);
	}
	
	


	public void propertyChange(PropertyChangeEvent evt) {
		// Only events fired by the owning frame are handled; the new value is cast to Long, so it
		// must be a global word ID or null.
		if (evt.getSource()==wif){
			if (evt.getPropertyName().equals("SearchWordGID")){
				Long newSearchWord = (Long)evt.getNewValue();
				showNBSignificancesForWord(newSearchWord);
			}
		}
	}
	/**
	 * Both models receive the same placeholder array, so each table shows exactly one "No Results"
	 * row.
	 */
	public void clearPanel() {
		leftNBSigTableModel.setOtherTableData(StandardEmptyNBSigTable);
		rightNBSigTableModel.setOtherTableData(StandardEmptyNBSigTable);
		return;
	}

	/**
	 * Fill Table
	 * 
	 * look for binary relations with specified binrelType from given sourceInstance
	 * query all destination instances and output their wordname|wordcount|sig|cnt to the table
	 * 
	 * @param currentInstanceType
	 * @param currentWordGID
	 */
	private void fillTable(InstanceType currentInstanceType, long currentWordGID, ClusterDomain cd, StandardTableModel tableModel, Attribute wordname, Attribute wordcount, BinaryRelationType binrelType, Attribute sig, Attribute cnt) {
		// Requests at most MaxSSigs relations of binrelType leading away from currentWordGID; only
		// the first element the iterator yields is read, cast to a map whose values are those
		// relations.
		BinaryRelationIterator binrelIterator = cd.getBinaryRelationsFromSource(
				currentWordGID, 
				binrelType, 
				currentInstanceType, 
				MaxSSigs  , 
				1048576 /* retrieval mode */
				);
		// An empty iterator leaves the placeholder row rather than a table with no rows.
		if (!binrelIterator.hasNext()){
			tableModel.setOtherTableData(StandardEmptyNBSigTable);
			return;
		}
		Map<Long,BinaryRelation> binrelDestMap = (Map<Long,BinaryRelation>) binrelIterator.next();
		
		// One row per map value, in the map's iteration order; e.g. three relations give a 3x4
		// array whose rows hold name, word count, significance and co-occurrence count.
		Object[][] tableDatas = new Object[binrelDestMap.size()][4];
		int counter =0;
		
		for (BinaryRelation binrel :binrelDestMap.values()){
			Instance nbrWord = cd.getInstance(binrel.getGlobalDestinationID());
			// A destination the domain cannot load still gets a row, showing "not found" and its
			// local ID in the significance column, so the row count always equals the map size.
			if (nbrWord == null) {
				tableDatas[counter][0] = "not found";
				tableDatas[counter][1] = "LID =";
				tableDatas[counter][2] = cd.getLocalIDFromGlobalID(binrel.getGlobalDestinationID());
				tableDatas[counter][3] = "";
			}
			else {
				tableDatas[counter][0] = nbrWord.getAttributeValue(wordname);
				tableDatas[counter][1] = nbrWord.getAttributeValue(wordcount);
				tableDatas[counter][2] = binrel.getAttributeValue(sig);
				tableDatas[counter][3] = binrel.getAttributeValue(cnt);
			}
			counter++;
		}
		// An empty map would give a zero-row array, so the placeholder is used instead.
		if (binrelDestMap.size()>0) tableModel.setOtherTableData(tableDatas);
		else tableModel.setOtherTableData(StandardEmptyNBSigTable);
	}
	
	/**
	 * Fills the left table from the left-neighbour relation and the right table from the
	 * right-neighbour relation; both use the word-name and word-count attributes of the word's own
	 * instance type.
	 */
	void showNBSignificancesForWord(Long gidAktWord){
		// The instance type is derived from the GID itself, so a GID the domain does not know
		// yields null and clears the panel instead of querying.
		InstanceType currentInstanceType = (gidAktWord==null) ? null : wif.data.cd.getInstanceTypeFromGlobalID(gidAktWord);
		if (gidAktWord==null ||currentInstanceType==null) {
			clearPanel();
			return;
		}
	
		// left table
		fillTable(currentInstanceType,gidAktWord, wif.data.cd, this.leftNBSigTableModel, wif.data.getWordNameAttribute(currentInstanceType), wif.data.getWordCountAttribute(currentInstanceType),
				wif.data.cooccLNB, wif.data.cooccLNB_sig, wif.data.cooccLNB_cnt);
		
		// right table		
		fillTable(currentInstanceType,gidAktWord, wif.data.cd, this.rightNBSigTableModel, wif.data.getWordNameAttribute(currentInstanceType), wif.data.getWordCountAttribute(currentInstanceType),
				wif.data.cooccRNB, wif.data.cooccRNB_sig, wif.data.cooccRNB_cnt);
	}
	
	/**
	 * This is the default constructor
	 */
	public WordInfoNBSigPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
        this.setLayout(new BorderLayout());
        // Building the split pane creates both tables and their models, which clearPanel and
        // fillTable need.
        this.setSize(451, 340);
        this.add(getJSplitPane(), java.awt.BorderLayout.CENTER);

	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel_LangButtonPanel() {
		if (jPanel_LangButtonPanel == null) {
			jPanel_LangButtonPanel = new JPanel();
			jPanel_LangButtonPanel.add(getJComboBox_ChooseLanguage(), null);
		}
		return jPanel_LangButtonPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane_LeftTableScrollPanel() {
		if (jScrollPane_LeftTableScrollPanel == null) {
			jScrollPane_LeftTableScrollPanel = new JScrollPane();
			jScrollPane_LeftTableScrollPanel.setViewportView(getJTable_LeftNeighbourTable());
		}
		return jScrollPane_LeftTableScrollPanel;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable_LeftNeighbourTable() {
		if (jTable_LeftNeighbourTable == null) {
			// The model is created together with the table, so leftNBSigTableModel stays null
			// until this getter has run.
			leftNBSigTableModel = new StandardTableModel(StandardEmptyNBSigTable, StandardLeftColumnNames);
			jTable_LeftNeighbourTable = new JTable(leftNBSigTableModel);
			jTable_LeftNeighbourTable.setToolTipText("left neighbour words");
			jTable_LeftNeighbourTable.setDefaultEditor(Object.class, new DefaultCellEditor( leftTableCellEditorTextfield ));
		}
		return jTable_LeftNeighbourTable;
	}



	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox_ChooseLanguage() {
		if (jComboBox_ChooseLanguage == null) {
			// Index 0 is selected straight away, so the language list from wif.data needs at least
			// one entry.
			jComboBox_ChooseLanguage = new ComboBox_ChooseLanguage(wif.data.getLanguages());
			jComboBox_ChooseLanguage.setBorder(BorderFactory.createTitledBorder(null, "choose destination language", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, null, null));
			jComboBox_ChooseLanguage.setPreferredSize(new Dimension(200, 50));
			jComboBox_ChooseLanguage.setSelectedIndex(0);
		}
		return jComboBox_ChooseLanguage;
	}

	/**
	 * This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			jSplitPane.setLeftComponent(getJScrollPane_LeftTableScrollPanel());
			jSplitPane.setRightComponent(getJScrollPane_RightTableScrollPanel());
			jSplitPane.setOneTouchExpandable(true);
			// A resize weight of 0.5 gives the left and right tables equal shares of any extra
			// width.
			jSplitPane.setResizeWeight(.5);
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane_RightTableScrollPanel() {
		if (jScrollPane_RightTableScrollPanel == null) {
			jScrollPane_RightTableScrollPanel = new JScrollPane();
			jScrollPane_RightTableScrollPanel.setViewportView(getJTable_RightNeighbourTable());
		}
		return jScrollPane_RightTableScrollPanel;
	}

	/**
	 * This method initializes jTable1	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable_RightNeighbourTable() {
		if (jTable_RightNeighbourTable == null) {
			// As on the left side, the model only comes into being here, when the table is first
			// requested.
			rightNBSigTableModel=new StandardTableModel(StandardEmptyNBSigTable,StandardRightColumnNames);
			jTable_RightNeighbourTable = new JTable(rightNBSigTableModel);
			jTable_RightNeighbourTable.setToolTipText("reight neighbours");
			jTable_RightNeighbourTable.setDefaultEditor(Object.class, new DefaultCellEditor( rightTableCellEditorTextfield ));
		}
		return jTable_RightNeighbourTable;
	}



}
