/*
 * Lists the words that co-occur significantly with the frame's current search word, in the
 * language chosen in a combo box. A "SearchWordGID" event from the WordInfoIFrame or a change of
 * the combo box selection calls showSSignificancesForWord. That method queries the cooccS relation
 * from the word into the selected language and replaces the rows of the single table model. The
 * model is created in the constructor before initialize, because the table getter attaches it. No
 * word, no selected language or no relations reset the table to one "No Results" row.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class WordInfoSSigPanel extends JPanel implements PropertyChangeListener {
	private WordInfoIFrame wif;
	private WordInfoSSigPanel(){}
	public WordInfoSSigPanel(WordInfoIFrame wif){
		super();
		this.wif=wif;
		// Field initializers have already run at this point, so the placeholder array and column
		// names are ready; the model must exist before initialize, where getJTable installs it.
		this.SSigTableModel=new StandardTableModel(StandardEmptySSigTable, StandardColumnNames);
		initialize();
	}
	String[] StandardColumnNames = {"word","word count", "significance", "co-occurences"};
	Object[][] StandardEmptySSigTable = {{"No Results",null,null,null}};
	StandardTableModel SSigTableModel;
	int MaxSSigs = 1000;

	private JPanel jPanel = null;
	private JComboBox jComboBox_searchlanguage = null;
	private JTable jTable = null;
	
	private JTextField tableCellEditorTextfield = new JTextField();
	private JScrollPane jScrollPane = null;

	public void updateTextFont(Font font){
		getJComboBox_searchlanguage().setFont(font);
		getJTable().setFont(font);
		tableCellEditorTextfield.setFont(font);
	}

	/**
	 * Handles only events from the owning frame named "SearchWordGID"; the new value is cast to
	 * Long and may be null, which clears the table.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource()==wif){
			if (evt.getPropertyName().equals("SearchWordGID")){
				Long new_word_gid = (Long)evt.getNewValue();
				showSSignificancesForWord(new_word_gid);
			}
		}
		
	}

	void showSSignificancesForWord(Long gidAktWord){
		// The target type comes from the combo selection rather than from the word's GID, and the
		// name and count attributes are those of the selected language.
		InstanceType ladeSprache=(gidAktWord==null)?null:(InstanceType)getJComboBox_searchlanguage().getSelectedItem();
		if (gidAktWord==null || ladeSprache==null)
			clearPanel();
		else {
			ClusterDomain cd = wif.data.cd;
			Attribute Awort = wif.data.getWordNameAttribute(ladeSprache);
			Attribute Acnt = wif.data.getWordCountAttribute(ladeSprache);
			Attribute Asig = wif.data.cooccS_sig;
			Attribute Acooc = wif.data.cooccS_cnt;
			BinaryRelationType assigS=wif.data.cooccS;
	
			BinaryRelationIterator  binrelDestIter = null;
			
			// Returns at most MaxSSigs relations; only the iterator's first element, a map of
			// relations, is used.
			binrelDestIter = cd.getBinaryRelationsFromSource(gidAktWord, assigS, ladeSprache,
					MaxSSigs, 1048576 /* retrieval mode */);
			
			if (binrelDestIter.hasNext()){
	
				Map<Long,BinaryRelation> binrelDestMap = (Map<Long,BinaryRelation>) binrelDestIter.next();
				Object[][] tableDatas = new Object[binrelDestMap.size()][4];
				int counter =0;
				
				// One row per map entry in iteration order: name and word count come from the
				// destination instance, significance and co-occurrence count from the relation.
				for (BinaryRelation binrel :binrelDestMap.values()){
					Instance nbrWord = cd.getInstance(binrel.getGlobalDestinationID());
					tableDatas[counter][0] = nbrWord.getAttributeValue(Awort);
					tableDatas[counter][1] = nbrWord.getAttributeValue(Acnt);
					tableDatas[counter][2]=binrel.getAttributeValue(Asig);
					tableDatas[counter][3]=binrel.getAttributeValue(Acooc);
					counter++;
				}
				// A zero-size map falls back to the placeholder row.
				if (binrelDestMap.size()>0) SSigTableModel.setOtherTableData(tableDatas);
				else clearPanel();
			}
			else  {
				clearPanel();	
			}
		}
	}
	public void clearPanel() {
		SSigTableModel.setOtherTableData(StandardEmptySSigTable);
		return;
	}
	private void initialize() {
        this.setLayout(new BorderLayout());
        this.setSize(478, 272);
        this.add(getJPanel(), java.awt.BorderLayout.NORTH);
        this.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
	}
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.add(getJComboBox_searchlanguage(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox_searchlanguage() {
		if (jComboBox_searchlanguage == null) {
			jComboBox_searchlanguage = new ComboBox_ChooseLanguage(wif.data.getLanguages());
			jComboBox_searchlanguage.setPreferredSize(new Dimension(200, 50));
			jComboBox_searchlanguage.setBorder(BorderFactory.createTitledBorder(null, "choose destination Language", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jComboBox_searchlanguage.setMinimumSize(new Dimension(100, 50));
			// Index 0 is selected before the listener is attached, so setting up the combo box
			// does not start a query.
			jComboBox_searchlanguage.setSelectedIndex(0);
			jComboBox_searchlanguage.setToolTipText("show significant occurences of same or translated sentence?");
			jComboBox_searchlanguage.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
			// Changing the language reruns the lookup for the frame's current search word, or
			// clears the table if there is none.
			jComboBox_searchlanguage.addItemListener(new ItemListener() {   public void itemStateChanged(ItemEvent e) {   
				showSSignificancesForWord(wif.getSearchWordGID());
	         } });
		}
		return jComboBox_searchlanguage;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			// Installs the model built in the constructor; the table never creates a model of its
			// own here.
			jTable.setModel(this.SSigTableModel);
			jTable.setToolTipText("significant words occuring in same (or translated) sentence");
			jTable.setDefaultEditor(Object.class, new DefaultCellEditor(tableCellEditorTextfield));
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
		}
		return jScrollPane;
	}
}
