/*
 * Shows an exception's toString text as an error message in an internal dialog with the caller's
 * title.
 */
package de.galridor.asv.paralleltext.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class GuiUtils {
	static void showExceptionDialog(Component comp, String title, Exception e) {
		JOptionPane.showInternalMessageDialog(comp, e.toString(), title, JOptionPane.ERROR_MESSAGE);
	}
}
