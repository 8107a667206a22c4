package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.paralleltext.ParallelTextCorpus;
import de.galridor.asv.paralleltext.gui.MyExtHTMLEditorKit.MyHTMLEditorKit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

import junit.framework.TestCase;

/**
 * Drives the main window and its screens through their menus, with Swing calls on the event
 * thread, on a tiny corpus. Needs a display (CI starts Xvfb).
 */
public class ParallelAlignerGUITest extends TestCase {

	private File dir;

	private File cfg;

	private ParallelAlignerGUI gui;

	private String userDir = System.getProperty("user.dir");

	protected void setUp() throws Exception {
		dir = File.createTempFile("partext", "");
		dir.delete();
		cfg = ParallelTextCorpus.create(dir);
	}

	protected void tearDown() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					w.dispose();
				if (gui != null)
					gui.getControler().finish();
				return null;
			}
		});
		for (File f : dir.listFiles()) {
			if (f.isDirectory())
				for (File g : f.listFiles())
					g.delete();
			f.delete();
		}
		dir.delete();
		System.setProperty("user.dir", userDir);
	}

	static <T> T onEdt(final Callable<T> c) throws Exception {
		final List<T> result = new ArrayList<T>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.add(c.call());
					} catch (RuntimeException e) {
						throw e;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
		return result.get(0);
	}

	/** Polls on the event thread until the condition holds, for at most 20 seconds. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition))
				return;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	/** The first component of the given type under root whose text is text (any, if text is null). */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(textOf(c))))
				return type.cast(c);
			Component inner = (c instanceof JMenu) ? ((JMenu) c).getPopupMenu() : c;
			if (inner instanceof Container) {
				T t = find((Container) inner, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static String textOf(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		if (c instanceof JInternalFrame)
			return ((JInternalFrame) c).getTitle();
		return null;
	}

	/** The visible dialog with the given title, or null. */
	static JDialog dialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && (title == null || title.equals(((JDialog) w).getTitle())))
				return (JDialog) w;
		return null;
	}

	JMenuItem menuItem(String menu, String item) {
		return find(find(gui.getJMenuBar(), JMenu.class, menu).getPopupMenu(), JMenuItem.class, item);
	}

	/** A Window menu item of the DEVELOPER user; the menu is built for LINGUIST, so the item comes from its getter. */
	JMenuItem developerItem(final String getter) throws Exception {
		return onEdt(new Callable<JMenuItem>() {
			public JMenuItem call() throws Exception {
				Method m = ParallelAlignerGUI.class.getDeclaredMethod(getter);
				m.setAccessible(true);
				return (JMenuItem) m.invoke(gui);
			}
		});
	}

	/** Clicks on the event thread without waiting, for items that open a modal dialog. */
	static void clickLater(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	static void click(final AbstractButton b) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				b.doClick();
				return null;
			}
		});
	}

	void startGui(final String... args) throws Exception {
		if (GraphicsEnvironment.isHeadless())
			fail("the Swing tests need a display (DISPLAY)");
		gui = onEdt(new Callable<ParallelAlignerGUI>() {
			public ParallelAlignerGUI call() {
				ParallelAlignerGUI.main(args);
				for (Frame f : Frame.getFrames())
					if (f instanceof ParallelAlignerGUI && f.isVisible())
						return (ParallelAlignerGUI) f;
				return null;
			}
		});
		assertNotNull(gui);
	}

	/** File->Open with the chooser, as a user picks the corpus.cfg. */
	void open(final File config) throws Exception {
		clickLater(menuItem("File", "Open"));
		waitFor("file chooser", new Callable<Boolean>() {
			public Boolean call() {
				JDialog d = dialog(null);
				if (d == null || find(d, JFileChooser.class, null) == null)
					return false;
				JFileChooser ch = find(d, JFileChooser.class, null);
				ch.setSelectedFile(config);
				ch.approveSelection();
				return true;
			}
		});
	}

	ParallelTextWindow parallelTextWindow() {
		return find(gui.getContentPane(), ParallelTextWindow.class, null);
	}

	/** Opens the corpus with File->Open and waits for its parallel text window. */
	ParallelTextWindow openCorpus() throws Exception {
		open(cfg);
		waitFor("parallel text window", new Callable<Boolean>() {
			public Boolean call() {
				return parallelTextWindow() != null;
			}
		});
		return parallelTextWindow();
	}

	public void testOpenBrowseAndSearchParallelText() throws Exception {
		startGui();
		assertFalse(find(gui.getJMenuBar(), JMenu.class, "Window").isEnabled());
		final ParallelTextWindow ptw = openCorpus();
		assertTrue(find(gui.getJMenuBar(), JMenu.class, "Window").isEnabled());
		// each word of the centre sentence, its aligned partner and its first translation
		String left = onEdt(new Callable<String>() {
			public String call() throws Exception {
				JTextPane p = find(ptw.getContentPane(), JTextPane.class, null);
				return p.getDocument().getText(0, p.getDocument().getLength());
			}
		});
		assertTrue(left, left.contains("god gott gott created schuf schuf the die die earth erde erde"));
		setValue(find(ptw.getContentPane(), JSpinner.class, null), 4);
		assertEquals(4, ptw.getController().getSentenceNumber());

		final SearchParallelTextPane pane = openSearch(ptw);
		assertEquals(5, search(pane, "simple", "the", null, null));
		// a sentence range in a text of ten sentences
		assertEquals(4, search(pane, "advanced", "the", "", new int[] { 2, 10 }));
		assertEquals(2, search(pane, "professional", "Lang2:und", null, null));
		search(pane, "simple", "the", null, null);
		assertEquals(1, search(pane, "professional", "Lang2:und", null, "last results"));

		// paging: two hits a page, then the next page
		search(pane, "simple", "the", null, null);
		setValue(find(pane, JSpinner.class, null), 2);
		waitFor("two hits a page", new Callable<Boolean>() {
			public Boolean call() {
				return pane.getSearchresult().getRowCount() == 2;
			}
		});
		click(find(pane, JButton.class, "Next"));
		assertEquals(3, pane.getSearchresult().getFirstDisplayedHit());

		// Enter on a result row shows its sentence
		int shown = onEdt(new Callable<Integer>() {
			public Integer call() {
				JTable t = find(pane, JTable.class, null);
				t.setRowSelectionInterval(1, 1);
				t.getActionMap().get("goToSelectedSentence").actionPerformed(new ActionEvent(t, 0, ""));
				return Integer.parseInt((String) t.getValueAt(1, 0));
			}
		});
		assertEquals(shown, ptw.getController().getSentenceNumber());
	}

	/** The first click builds the index under a JobMonitor, the next one opens the search frame. */
	SearchParallelTextPane openSearch(ParallelTextWindow ptw) throws Exception {
		final JButton search = find(ptw.getContentPane(), JButton.class, "search");
		click(search);
		waitFor("sentence index", new Callable<Boolean>() {
			public Boolean call() {
				return search.isEnabled() && gui.getCorpusData().getbiTxIndexReader() != null;
			}
		});
		click(search);
		JInternalFrame frame = find(gui.getContentPane(), JInternalFrame.class, "Search Sentences");
		assertTrue(frame.isVisible());
		return find(frame.getContentPane(), SearchParallelTextPane.class, null);
	}

	static void setValue(final JSpinner spinner, final int value) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				spinner.setValue(value);
				return null;
			}
		});
	}

	/** With one hit a page, a new search keeps the spinner's page size, and Last and Next stop at the last hit. */
	public void testSearchPagingFollowsTheSpinner() throws Exception {
		startGui();
		final SearchParallelTextPane pane = openSearch(openCorpus());
		setValue(find(pane, JSpinner.class, null), 1);
		assertEquals(5, search(pane, "simple", "the", null, null));
		assertEquals(1, pane.getSearchresult().getRowCount());
		click(find(pane, JButton.class, "Last"));
		assertEquals(5, pane.getSearchresult().getFirstDisplayedHit());
		click(find(pane, JButton.class, "Next"));
		assertEquals(5, pane.getSearchresult().getFirstDisplayedHit());
		assertEquals(1, pane.getSearchresult().getRowCount());
	}

	/** Each position in a word's multiline element has a place on screen, and Right at its end goes on past the word. */
	public void testMultilineWordPositions() throws Exception {
		startGui();
		final ParallelTextWindow ptw = openCorpus();
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				JTextPane p = find(ptw.getContentPane(), JTextPane.class, null);
				ElementIterator it = new ElementIterator(p.getDocument());
				Element word = it.first();
				while (word != null && word.getAttributes().getAttribute(StyleConstants.NameAttribute) != MyHTMLEditorKit.MULTILINETAG)
					word = it.next();
				for (int pos = word.getStartOffset(); pos < word.getEndOffset(); pos++)
					assertNotNull("position " + pos, p.modelToView2D(pos));
				p.setCaretPosition(word.getEndOffset() - 1);
				p.getActionMap().get(DefaultEditorKit.forwardAction).actionPerformed(new ActionEvent(p, 0, null));
				assertEquals(word.getEndOffset(), p.getCaretPosition());
				return null;
			}
		});
	}

	/** The sentence spinner's down arrow on sentence 1 stays at 1. */
	public void testSentenceSpinnerStopsAtOne() throws Exception {
		startGui();
		ParallelTextWindow ptw = openCorpus();
		JSpinner spinner = find(ptw.getContentPane(), JSpinner.class, null);
		setValue(spinner, 0);
		assertEquals(1, spinner.getValue());
		assertEquals(1, ptw.getController().getSentenceNumber());
	}

	/** Runs one search in the search pane and gives the number of hits. */
	static int search(final SearchParallelTextPane pane, final String kind, final String query, final String lang2, final Object location) throws Exception {
		return onEdt(new Callable<Integer>() {
			public Integer call() {
				find(pane, JRadioButton.class, kind).doClick();
				if (location instanceof int[]) {
					find(pane, JRadioButton.class, "part of text").doClick();
					List<JFormattedTextField> range = all(pane, JFormattedTextField.class);
					range.get(0).setValue(((int[]) location)[0]);
					range.get(1).setValue(((int[]) location)[1]);
				} else
					find(pane, JRadioButton.class, location == null ? "whole text" : (String) location).doClick();
				List<JTextField> fields = new ArrayList<JTextField>();
				for (JTextField f : all(pane, JTextField.class))
					if (!(f instanceof JFormattedTextField))
						fields.add(f);
				JTextField field = fields.get(kind.equals("simple") ? 0 : kind.equals("advanced") ? 1 : 3);
				field.setText(query);
				if (lang2 != null)
					fields.get(2).setText(lang2);
				find(pane, JButton.class, "go").doClick();
				return pane.getSearchresult().size();
			}
		});
	}

	/** All components of the given type under root, in the order of the component tree. */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(all((Container) c, type));
		}
		return result;
	}

	public void testWordInfo() throws Exception {
		startGui(cfg.getPath());
		click(menuItem("Window", "word info"));
		final JInternalFrame wi = find(gui.getContentPane(), JInternalFrame.class, "word info");
		assertNotNull(wi);
		onEdt(new Callable<Object>() {
			public Object call() {
				find(wi.getContentPane(), JTextField.class, null).setText("god");
				find(wi.getContentPane(), JButton.class, "Search").doClick();
				return null;
			}
		});
		assertNotNull(find(wi.getContentPane(), JLabel.class, "occurences: "));
		assertNotNull(find(wi.getContentPane(), JLabel.class, "3"));
		// sentence co-occurrences into lang1, the left and right neighbours, then into lang2
		List<String> cells = cells(wi);
		assertTrue(cells.toString(), cells.contains("[earth, 7, 4.0, 2]"));
		assertTrue(cells.toString(), cells.contains("[No Results, null, null, null]"));
		assertTrue(cells.toString(), cells.contains("[created, 4, 7.5, 3]"));
		onEdt(new Callable<Object>() {
			public Object call() {
				all(wi.getContentPane(), ComboBox_ChooseLanguage.class).get(1).setSelectedIndex(1);
				return null;
			}
		});
		assertTrue(cells(wi).contains("[gott, 3, 19.25, 3]"));
	}

	static List<String> cells(final JInternalFrame frame) throws Exception {
		return onEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> rows = new ArrayList<String>();
				for (JTable t : all(frame.getContentPane(), JTable.class))
					for (int r = 0; r < t.getRowCount(); r++) {
						List<Object> row = new ArrayList<Object>();
						for (int k = 0; k < t.getColumnCount(); k++)
							row.add(t.getValueAt(r, k));
						rows.add(row.toString());
					}
				return rows;
			}
		});
	}

	public void testPreferencesAboutAndExit() throws Exception {
		startGui(cfg.getPath());
		clickLater(menuItem("File", "Preferences"));
		waitFor("preferences", new Callable<Boolean>() {
			public Boolean call() {
				return dialog("preferences") != null;
			}
		});
		clickLater(find(dialog("preferences"), JButton.class, "TextFont"));
		waitFor("font chooser", new Callable<Boolean>() {
			public Boolean call() {
				JDialog d = dialog("choose TextFont");
				if (d == null)
					return false;
				find(d, JSpinner.class, null).setValue(20);
				find(d, JButton.class, "OK").doClick();
				return true;
			}
		});
		waitFor("font chosen", new Callable<Boolean>() {
			public Boolean call() {
				return dialog("choose TextFont") == null;
			}
		});
		click(find(dialog("preferences"), JButton.class, "OK"));
		Font f = gui.getControler().getDefaultTextFont();
		assertEquals(20, f.getSize());

		clickLater(menuItem("Help", "About"));
		waitFor("about box", new Callable<Boolean>() {
			public Boolean call() {
				JDialog d = dialog(null);
				if (d == null || find(d, JOptionPane.class, null) == null)
					return false;
				assertTrue(String.valueOf(find(d, JOptionPane.class, null).getMessage()).contains("Version 1.0"));
				d.dispose();
				return true;
			}
		});

		// Exit closes the domain and ends the program; the exit is caught here
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(menuItem("File", "Exit"));
			fail("File->Exit should end the program");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertNull(gui.getCorpusData());
	}

	/** A config whose statistical data is missing: the load fails, menus stay off, no window. */
	public void testFailedOpen() throws Exception {
		startGui();
		File bad = new File(dir, "bad.cfg");
		ParallelTextCorpus.write(dir, "bad.cfg", "statisticaldata=missing.mta\ntext=textsource.mta\n");
		open(bad);
		waitFor("failure message", new Callable<Boolean>() {
			public Boolean call() {
				JOptionPane p = find(gui.getContentPane(), JOptionPane.class, null);
				if (p == null)
					return false;
				assertTrue(String.valueOf(p.getMessage()).contains("missing"));
				find(p, JButton.class, "OK").doClick();
				return true;
			}
		});
		waitFor("corpus dropped", new Callable<Boolean>() {
			public Boolean call() {
				return gui.getCorpusData() == null;
			}
		});
		assertFalse(find(gui.getJMenuBar(), JMenu.class, "Window").isEnabled());
		assertNull(parallelTextWindow());
	}

	/** Saving the 447 alignments to the missing fixed folder gives the statistic frame its default cursor back. */
	public void testSaveAlignmentsWithoutFolderResetsCursor() throws Exception {
		// the button writes to /home/exampleuser/temp/eval.txt; this case needs that folder missing
		if (new File("/home/exampleuser/temp").exists())
			return;
		startGui(cfg.getPath());
		click(developerItem("getAlignTexts"));
		final JButton save = find(gui.getContentPane(), JButton.class, "Save 447 SentenceAlignments ;)");
		final JInternalFrame stats = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, save);
		int cursor = onEdt(new Callable<Integer>() {
			public Integer call() {
				save.doClick();
				return stats.getCursor().getType();
			}
		});
		assertEquals(Cursor.WAIT_CURSOR, cursor);
		waitFor("default cursor", new Callable<Boolean>() {
			public Boolean call() {
				return stats.getCursor().getType() == Cursor.DEFAULT_CURSOR;
			}
		});
	}

	/** Building the dictionary restores the button's label; a lookup shows each translation's share of the counts. */
	public void testCreateDictionaryAndLookUp() throws Exception {
		// started in the corpus folder: the dictionary is kept in user.dir and would grow from run to run
		System.setProperty("user.dir", dir.getPath());
		startGui(cfg.getPath());
		click(developerItem("getDictionaryMenuItem"));
		final JInternalFrame dict = find(gui.getContentPane(), JInternalFrame.class, "dictionary");
		JButton create = find(dict.getContentPane(), JButton.class, "Create dictionary from Text");
		click(create);
		assertEquals("Create dictionary from Text", create.getText());
		onEdt(new Callable<Object>() {
			public Object call() {
				JTextField word = find(dict.getContentPane(), JTextField.class, null);
				word.setText("the");
				word.postActionEvent();
				return null;
			}
		});
		// "the" has the one translation "die", aligned 7 times in the text
		assertEquals("[[die, 7, 1.0]]", cells(dict).toString());
	}
}
