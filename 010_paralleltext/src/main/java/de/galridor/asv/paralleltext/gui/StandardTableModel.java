package de.galridor.asv.paralleltext.gui;

import javax.swing.table.DefaultTableModel;

/**
 * Table model with fixed column names whose rows can be replaced as a whole.
 */
public class StandardTableModel extends DefaultTableModel {

	private String[] columns;

	public StandardTableModel(Object[][] rows, String[] columns) {
		super(rows, columns);
		this.columns = columns;
	}

	/**
	 * Replaces all rows; the columns stay the same.
	 */
	public void setOtherTableData(Object[][] rows) {
		setDataVector(rows, columns);
	}
}
