/*
 * A combo box of InstanceType items that takes its entries from a shared DefaultListModel through
 * ComboBoxModel_sharedListModel, so several boxes can show one list while each keeps its own
 * selection, and draws each entry by its name.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.core.InstanceType;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBox_ChooseLanguage extends JComboBox {

	private ComboBox_ChooseLanguage() {
		super();
	}

	public ComboBox_ChooseLanguage(DefaultListModel realItems) {
		super(new ComboBoxModel_sharedListModel(realItems));
		setRenderer(new CBRenderer_ChooseLanguage());
	}

	public void setNewItems(List<InstanceType> newItems) {
		removeAllItems();
		for (InstanceType t : newItems) {
			this.addItem(t);
		}
	}

	private class CBRenderer_ChooseLanguage extends JLabel implements ListCellRenderer {

		public CBRenderer_ChooseLanguage() {
			super();
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
		}

		/**
		 * One label is reused for every cell, so colours, text and font are reset on each call; a
		 * null value, as when nothing is selected, shows empty text.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			InstanceType selectedL = (InstanceType) value;

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			if (selectedL != null)
				setText(selectedL.getName());
			else
				setText("");
			setFont(list.getFont());

			return this;
		}
	}
}
