/*
 * Builds a modal dialog that lists the installed font families, a style box and a size spinner.
 * Every change to any of the three rebuilds the preview label's font, and the preview's font is
 * what OK hands back. showDialog creates the dialog and blocks on setVisible until OK or Cancel
 * hides it, then reads the chosen field. Cancel or closing the window leaves chosen at the font
 * passed in, which may be null.
 */
package de.galridor.asv.paralleltext.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A modal dialog to choose a font by family, style and size, with a preview line.
 */
public class JFontChooser extends JDialog {

	private static final String[] STYLE_NAMES = { "plain", "bold", "italic", "bold italic" };

	private JList families;

	private JComboBox styles;

	private JSpinner size;

	private JLabel preview;

	private Font chosen;

	/**
	 * Only static showDialog calls this, so it alone can read chosen once the dialog is hidden.
	 */
	private JFontChooser(Window owner, String title, Font initial) {
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		// Set before initial is replaced by the default, so cancelling returns exactly what the
		// caller passed, even null.
		chosen = initial;
		if (initial == null)
			initial = new Font(Font.DIALOG, Font.PLAIN, 12);
		families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A family missing from the list leaves nothing selected; updatePreview then keeps the
		// preview's current family.
		families.setSelectedValue(initial.getFamily(), true);
		styles = new JComboBox(STYLE_NAMES);
		// Font.BOLD is 1 and Font.ITALIC is 2, so the masked style is an index from 0 to 3 that
		// lines up with STYLE_NAMES; bold plus italic gives 3, "bold italic".
		styles.setSelectedIndex(initial.getStyle() & (Font.BOLD | Font.ITALIC));
		// SpinnerNumberModel throws IllegalArgumentException if the initial size lies outside 4 to
		// 96, so such a font fails here.
		size = new JSpinner(new SpinnerNumberModel(initial.getSize(), 4, 96, 1));
		preview = new JLabel("AaBbYyZz 0123");
		preview.setFont(initial);

		families.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updatePreview();
			}
		});
		styles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updatePreview();
			}
		});
		size.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updatePreview();
			}
		});

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preview already holds the last family, style and size, so it is taken as the
				// result without being rebuilt.
				chosen = preview.getFont();
				// Hiding the dialog ends the modal setVisible call in showDialog.
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		JPanel options = new JPanel();
		options.add(styles);
		options.add(size);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(preview, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(new JScrollPane(families), BorderLayout.CENTER);
		getContentPane().add(options, BorderLayout.NORTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(350, 350);
	}

	private void updatePreview() {
		String family = (String) families.getSelectedValue();
		if (family == null)
			family = preview.getFont().getFamily();
		// The combo index doubles as the Font style value for the reason given where it is first
		// set.
		preview.setFont(new Font(family, styles.getSelectedIndex(), ((Number) size.getValue()).intValue()));
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 * 
	 * @return the chosen font, or initial if the dialog was cancelled
	 */
	public static Font showDialog(Component parent, String title, Font initial) {
		// A null parent gives a null owner; a component that is not itself a window is replaced by
		// the window that holds it.
		Window owner = (parent == null || parent instanceof Window) ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JFontChooser chooser = new JFontChooser(owner, title, initial);
		chooser.setLocationRelativeTo(parent);
		// Blocks here, because the dialog is application-modal, until OK or Cancel hides it.
		chooser.setVisible(true);
		// chosen is still readable after dispose, since it is a plain field.
		chooser.dispose();
		return chooser.chosen;
	}
}
