/*
 * Runs a Swing desktop application for browsing a bilingual parallel text together with word
 * statistics loaded from a config file. The frame owns a controller, and the controller owns one
 * CorpusData at a time. CorpusData reads the config, loads the statistical cluster domain, builds
 * an empty dictionary relation and a default sentence aligner, opens the parallel text and then
 * opens or creates a Lucene sentence index. Menu actions open internal frames on a desktop pane,
 * but only after corpus data exists. Replacing or clearing the corpus data closes the old data and
 * removes every internal frame.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.BinFile_ClusterDomain;
import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.paralleltext.BiLingTextSource;
import de.galridor.asv.paralleltext.SentenceAligner;
import de.galridor.asv.paralleltext.Simple_SentenceAlignerWithRelSSigRank;
import de.galridor.asv.paralleltext.Simple_SentenceAlignerWithSQRTSSigRank;
import de.galridor.asv.paralleltext.StrongNumberEvaluator;
import de.galridor.asv.paralleltext.WordList;
import de.galridor.asv.paralleltext.symetric_SentenceAlignerWithRelRank;
import de.galridor.asv.paralleltext.symetric_SentenceAlignerWithSQRTRank;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;

/**
 * Acts as its own WindowListener so that closing the window releases the corpus data first;
 * JFrame.EXIT_ON_CLOSE then ends the process.
 */
public class ParallelAlignerGUI	extends JFrame implements WindowListener {

	//.............................................................................................
	public static final String DOMAINMETAFILEBASENAME = "paralleltext";
	static public final String prog_Version = "1.0";
	static public final String prog_Date = "12. April 2006";
	//.............................................................................................
	public enum   UserType {LINGUIST , DEVELOPER};
	/**
	 * Only DEVELOPER adds the AlignTexts, TestButton and dictionary items to the Window menu;
	 * every user gets word info and parallel text.
	 */
	protected     UserType user = UserType.LINGUIST; // set to UserType.DEVELOPER to get all menu entries

	//.............................................................................................
	protected class CorpusData {
		/**
		 * Whitespace analyzer, set only as the last step of a successful load, so it stays null if
		 * loading stopped earlier.
		 */
		private Analyzer analyzer;
		private File configfile;

		/**
		 * Cluster domain that every relation type, attribute and instance type below is looked up
		 * in.
		 */
		public ClusterDomain cd;
		/**
		 * Sentence co-occurrence relation "cooccs"; its "sig" and "occ" attributes are the two
		 * fields that follow.
		 */
		public BinaryRelationType cooccS;
		public Attribute cooccS_sig;
		public Attribute cooccS_cnt;
		/**
		 * Left-neighbour co-occurrence relation "coocclnb", with the same two attribute names as
		 * the sentence relation.
		 */
		public BinaryRelationType cooccLNB;
		public Attribute cooccLNB_sig;
		public Attribute cooccLNB_cnt;
		/**
		 * Right-neighbour co-occurrence relation "cooccrnb", read the same way.
		 */
		public BinaryRelationType cooccRNB;
		public Attribute cooccRNB_sig;
		public Attribute cooccRNB_cnt;

		public InstanceType words_lang1;
		/**
		 * Created empty by createEmptyDictionary rather than loaded from the domain files.
		 */
		public BinaryRelationType dictionary;
		public Attribute dictionary_count;
		private Attribute words_lang1_name;
		private Attribute words_lang1_wordcount;

		public InstanceType words_lang2;
		private Attribute words_lang2_name;
		private Attribute words_lang2_wordcount;

		private WordList wordlist_lang1;
		private WordList wordlist_lang2;

		/**
		 * Holds exactly the two word instance types, lang1 first and lang2 second.
		 */
		private DefaultListModel languages;
		public SentenceAligner sentenceAligner;
		private BiLingTextSource tx;
		private IndexReader biTxIndex;
		public StrongNumberEvaluator evaluator;


		/**
		 * Opens the index lazily and only if the "lucene" directory beside the config file exists.
		 * An index with zero documents is closed and treated as absent, so later calls try to open
		 * it again. A read failure shows a dialog and returns null.
		 */
		public IndexReader getbiTxIndexReader() {
			if (biTxIndex == null) {
				if (getLucenePath().isDirectory()) {
					try {
						biTxIndex = LuceneSentenceIndexUtil.getIndex(getLucenePath());
						if ((biTxIndex != null) && ( biTxIndex.numDocs() == 0 ) ) {
							// Keeps the reader in a local variable so the field is already null
							// when close() runs.
							IndexReader emptyIndex = biTxIndex;
							biTxIndex = null;
							emptyIndex.close();
						}
					} catch (IOException e) {
						GuiUtils.showExceptionDialog(getContentPane(),"Couldn't load sentence search index", e);
					}
				}
			}
			return biTxIndex;
		}

		/**
		 * Takes over the given reader. A null reader makes Lucene's IndexWriter, in create mode,
		 * write a new empty index at the lucene path, replacing any index already there. Any
		 * failure while doing so is ignored.
		 */
		protected void setbiTxIndexReader(IndexReader aIndexReader)
		// Set Reader to null and open with IndexWriter in create Mode to reset
		{
			biTxIndex = aIndexReader;
			if (biTxIndex == null) 
				try {
					(new IndexWriter(getLucenePath(), new StandardAnalyzer(), true)).close();
				}
				catch (Exception e) {}
		}
		/**
		 * Initialises the domain from the meta file and caches the co-occurrence relations, their
		 * attributes and both word types with their name and count attributes. It then prepares
		 * each entity type and reports progress from 0 to 60. A failed initialisation closes the
		 * domain and returns false before any lookup, so the cached fields keep their old values.
		 */
		private boolean loadBilingualData(String metaFileName, Job job) {

			if (job != null) job.setProgressNote("initializing.. ");
			if (!cd.initFromMetaFile(metaFileName)) {
				cd.closeDomain();
				return false;
			}
			cooccS = cd.getBinaryRelationType("cooccs");
			cooccS_sig = cooccS.getAttribute("sig");
			cooccS_cnt = cooccS.getAttribute("occ");
			cooccLNB = cd.getBinaryRelationType("coocclnb");
			cooccLNB_sig = cooccLNB.getAttribute("sig");
			cooccLNB_cnt = cooccLNB.getAttribute("occ");
			cooccRNB = cd.getBinaryRelationType("cooccrnb");
			cooccRNB_sig = cooccRNB.getAttribute("sig");
			cooccRNB_cnt = cooccRNB.getAttribute("occ");
			words_lang1 = cd.getInstanceType("lang1");
			words_lang1_name = getWordNameAttribute(words_lang1);
			words_lang1_wordcount = getWordCountAttribute(words_lang1);
			words_lang2 = cd.getInstanceType("lang2");
			words_lang2_name = getWordNameAttribute(words_lang2);
			words_lang2_wordcount = getWordCountAttribute(words_lang2);
			if (job != null) {
				job.setProgresStatus(15);
				job.setProgressNote("loading wordlist lang1 ");
			}

			// Each language's instance type is prepared before the WordList for it is built from
			// the domain.
			cd.prepareEntityType("lang1");
			if (job != null) {
				job.setProgresStatus(20);
				job.setProgressNote("initializing wordlist lang1 ");
			}			
			wordlist_lang1 = new WordList(cd, words_lang1, words_lang1_name);
			if (job != null) {
				job.setProgresStatus(25);	
				job.setProgressNote("loading wordlist lang2 ");
			}

			cd.prepareEntityType("lang2");
			if (job != null) {
				job.setProgresStatus(30);	
				job.setProgressNote("initializing wordlist lang2 ");
			}			
			wordlist_lang2 = new WordList(cd, words_lang2, words_lang2_name);
			if (job != null) {
				job.setProgresStatus(35);	
				job.setProgressNote("loading sentence cooccurences");
			}

			cd.prepareEntityType("cooccs");
			if (job != null) {
				job.setProgresStatus(45);	
				job.setProgressNote("loading left neighbours");
			}
			cd.prepareEntityType("coocclnb");
			if (job != null) {
				job.setProgresStatus(53);	
				job.setProgressNote("loading left neighbours");
			}
			cd.prepareEntityType("cooccrnb");
			if (job != null)
				job.setProgresStatus(60);
			return true;
		}

		private boolean loadParallelText(String path, Job job) {
			if (job != null) {
				job.setProgresStatus(70);
				job.setProgressNote("loading parallel text");
			}
			tx = new BiLingTextSource(path);
			if (job != null)
				job.setProgresStatus(90);	
			return true;
		}

		/**
		 * Registers a new "dictionary" relation with an integer "count" attribute defaulting to 0,
		 * marked neither symmetrical nor inversely navigable. It then builds the default aligner,
		 * the evaluator and the language list, with progress 60 to 70. It reads cooccS and both
		 * word lists, so loadBilingualData must succeed first.
		 */
		private boolean createEmptyDictionary(Job job) {
			if (job != null) {
				job.setProgresStatus(60);
				job.setProgressNote("creating dictionary");
			}
			dictionary = cd.newBinaryRelationType("dictionary");
			dictionary_count = new Attribute("count", "integer", new Integer(0));
			dictionary.addAttribute(dictionary_count);
			dictionary.setInverseNavigationSupported(false);
			dictionary.setSymmetrical(false);
			cd.addBinaryRelationType(dictionary);
			cd.prepareEntityType("dictionary");
			if (job != null)
			{
				job.setProgresStatus(67);
				job.setProgressNote("generating aligners etc.");
			}
			
			sentenceAligner = new symetric_SentenceAlignerWithSQRTRank(cd, cooccS, cooccS_sig, words_lang1, words_lang1_name, words_lang2,words_lang2_name, wordlist_lang1, wordlist_lang2);
			evaluator = new StrongNumberEvaluator();
			languages = new DefaultListModel();
			languages.addElement(words_lang1);
			languages.addElement(words_lang2);
			if (job != null)
				job.setProgresStatus(70);
			return true;
		}

		/**
		 * Returns the loading job without starting it; the caller attaches listeners and then
		 * calls start(), as the Open menu item does.
		 */
		public Job init2(File aConfigFile)
		{
			return new LoadCorpusDataFromConfigFile_Job(aConfigFile);
		}
		/*
		 * @deprecated : use init2 in combination with progressmonitor
		 */
		public boolean init(File aConfigFile) {
			cd = new BinFile_ClusterDomain();
			Properties props = new Properties();

			configfile = aConfigFile;

			// cd is already assigned here, so even an early false return leaves isEmpty()
			// reporting false.
			if (!aConfigFile.exists())	return false;
			try {
				FileInputStream is = new FileInputStream(configfile);
				props.load(is);
				is.close();
			} catch (FileNotFoundException e1) {
				GuiUtils.showExceptionDialog(getContentPane(), "IOError: config file not found", e1);
				return false;
			} catch (IOException e1) {
				GuiUtils.showExceptionDialog(getContentPane(), "IOError: couldn't read config file",	e1);
				return false;
			}

			// vergleich der aktuellen Programmversion und der konfigfileversion
			if (	(Float.parseFloat(props.getProperty("version", getVersion()).trim())) > (Float.parseFloat(getVersion().trim())) )
				return false;

			String  statisticalDataName  = props.getProperty("statisticaldata");
			String  textName             = props.getProperty("text"); 
			// Both data files are resolved relative to the config file's directory.
			File    statisticaldata_file = new File(configfile.getParent(), statisticalDataName);
			File    Text_file            = new File(configfile.getParent(), textName);

			// Strips ".mta" from the path (every occurrence), so "data/stats.mta" is passed on as
			// "data/stats".
			if (!loadBilingualData(statisticaldata_file.getPath().replace(".mta",""),null)) return false;
			if (!createEmptyDictionary(null)) return false;
			if (!loadParallelText(Text_file.getPath().replace(".mta", ""),null)) return false;
			// Opens the existing index if it has documents; otherwise the null result makes
			// setbiTxIndexReader write an empty index.
			setbiTxIndexReader(getbiTxIndexReader()); // set IndexReader/Writer for the current sentence index
			analyzer = new WhitespaceAnalyzer();
			return true;
		}

		public BiLingTextSource getBiLingTextSource(InstanceType t1, InstanceType t2)
		{
			// todo implement handling of multiple parallel texts using the passed languages
			return tx;
		}

		public File getConfigFile()
		{
			return configfile;
		}

		/**
		 * Needs the config file to be set, so it can only be called after init or the load job has
		 * assigned configfile.
		 */
		public File getLucenePath()
		/*! @return the directory where all lucene files are stored for this textcorpus
		 * 
		 */
		{
			return new File(getConfigFile().getParent(), "lucene");
		}

		/**
		 * Builds a new symmetric square-root-rank aligner for the given word types on every call.
		 * It does not reuse sentenceAligner.
		 */
		public SentenceAligner getBestSentenceAligner(InstanceType t1, 	InstanceType t2)
		{
			return new symetric_SentenceAlignerWithSQRTRank(cd, cooccS, cooccS_sig, t1, getWordNameAttribute(t1), t2, getWordNameAttribute(t2) ,getWordList(t1), getWordList(t2));
		}

		/**
		 * Compares by identity with the lang1 type; any other type, including null, gets the lang2
		 * word list.
		 */
		public WordList getWordList(InstanceType t)
		{
			if (t==words_lang1) return wordlist_lang1;
			else return wordlist_lang2;
		}

		public Attribute getWordNameAttribute(InstanceType t)
		{
			return t.getAttribute("name");
		}

		public Attribute getWordCountAttribute(InstanceType t)
		{
			return t.getAttribute("count");
		}

		public DefaultListModel getLanguages() {
			return languages;
		}

		/**
		 * Counts as empty only while neither the domain nor the text source has been created. A
		 * CorpusData freshly set by the Open menu is therefore empty until its job assigns cd.
		 */
		public boolean isEmpty() {
			return (cd == null && tx == null);
		}

		public Analyzer getAnalyzer() {
			return analyzer;
		}

		/**
		 * Closes the domain, the text source and the index reader, skipping any that were never
		 * created. An index close failure is only printed, and the method always reports true.
		 */
		private boolean finish() {

			if (!isEmpty()) {
				if (cd != null) cd.closeDomain();
				if (tx != null) tx.closeSource();
				if (biTxIndex != null) 
					try {
						biTxIndex.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return true;
		}
		
		
		/**
		 * Background version of init that reports progress from 0 to 100. A failure is returned as
		 * an exception object, not thrown, together with the status "failed". The Open menu's
		 * listener compares against the status strings "failed" and "finished" and reads the
		 * exception back via get().
		 */
		protected class LoadCorpusDataFromConfigFile_Job extends Job 
		{
			File file;
			/**
			 * Writes configfile and every other loaded field of the enclosing CorpusData, so it
			 * must not run while another thread uses that object.
			 */
			@Override
			public Object construct() {
				setProgressAim(100);
				setProgresStatus(0);
				setProgressNote("loading configfile");
				setStatus("started");
				cd = new BinFile_ClusterDomain();
				Properties props = new Properties();
				configfile = file;
				if (!configfile.exists())	{
					setStatus("failed");
					return new FileNotFoundException("configfile does not exist");
				}
				try {
					FileInputStream is = new FileInputStream(configfile);
					props.load(is);
					is.close();
				} catch (FileNotFoundException e1) {
					setStatus("failed");
					return e1;
				} catch (IOException e1) {
					setStatus("failed");
					return e1;
				}
				setProgresStatus(5);
				setProgressNote("reading configfile");
				
				// vergleich der aktuellen Programmversion und der konfigfileversion
				if (	(Float.parseFloat(props.getProperty("version", getVersion()).trim())) > (Float.parseFloat(getVersion().trim())) )
				{
					setStatus("failed");
					return new RuntimeException("version o fconfigfile is newer than programm\n=> get newer version of program");
				}
				

				String  statisticalDataName  = props.getProperty("statisticaldata");
				String  textName             = props.getProperty("text"); 
				File    statisticaldata_file = new File(configfile.getParent(), statisticalDataName);
				File    Text_file            = new File(configfile.getParent(), textName);

				
				if (!loadBilingualData(statisticaldata_file.getPath().replace(".mta",""),this)) {setStatus("failed"); return new FileNotFoundException("couldn't load statistical data " + statisticaldata_file);}
				if (!createEmptyDictionary(this)) {setStatus("failed"); return new RuntimeException("couldn't create dictionary");}
				if (!loadParallelText(Text_file.getPath().replace(".mta", ""),this)) {setStatus("failed"); return new FileNotFoundException("couldn't load text " + Text_file);}
				setProgressNote("opening lucene Index");
				// Must come after loadParallelText because getLucenePath needs configfile. An
				// empty or absent index is replaced by a freshly created empty one.
				setbiTxIndexReader(getbiTxIndexReader()); // set IndexReader/Writer for the current sentence index
				analyzer = new WhitespaceAnalyzer();
				
				setProgresStatus(100);
				setStatus("finished");
			
				return "finished successfull";
			}
			
			public LoadCorpusDataFromConfigFile_Job(File aFile)
			{
				super();
				
				file = aFile;
			}
			
			
		}
		
	}
	//.............................................................................................
	protected class ParallelAlignerGUI_Controler extends PropertyChangeSupport  {
		/**
		 * Created on first use by getParTexList and filled only through addParTexWindow.
		 */
		List<ParallelTextWindow> parTexList;
		private CorpusData data;
		String[] alignerNames = null;
		@SuppressWarnings("unchecked")
		Class[] alignerClasses = null;
		String domainname;
		Font defaultTextFont;
		Font defaultSystemFont;
		public static final String PROPERTYNAME_DEFAULTTEXTFONT = "controler_defaultTextFont";
		public static final String PROPERTYNAME_DEFAULTSYSTEMFONT = "controler_defaultSystemFont";
		/**
		 * Cursor for cascading new internal frames; getFreeLocation moves it by dx and dy on each
		 * call.
		 */
		int freelocation_x = 0;
		int freelocation_dx = 20;
		int freelocation_y = 0;
		int freelocation_dy = 20;
		/**
		 * Returns the current position, then moves both coordinates by 20 and wraps them modulo
		 * the frame's size minus 100, never below 100. In an 800x600 frame x wraps at 700 and y at
		 * 500, so the 25th step sets y back to 0 while x is at 500.
		 */
		protected Point getFreeLocation()
		{
			Point p = new Point(freelocation_x, freelocation_y);
			freelocation_x += freelocation_dx;
			freelocation_y += freelocation_dy;
			freelocation_x %= Math.max(100,  getSize().width - 100);
			freelocation_y %= Math.max(100,  getSize().height - 100);
			return p;
		}
		
		/**
		 * Enables the window menu entries only if corpus data is loaded
		 */
		private void updateMenuEntriesAfterDomainChange()
		{

			CorpusData tmpDomain = getCorpusData();
			if ((tmpDomain!=null) && (!tmpDomain.isEmpty()) ) {
				getWindowMenu().setEnabled(true);
				getAlignTexts().setEnabled(true);
				getDictionaryMenuItem().setEnabled(true);
				getParallelText().setEnabled(true);
				getWordInfo().setEnabled(true);
			}
			else {
				getWindowMenu().setEnabled(false);
				getAlignTexts().setEnabled(false);
				getDictionaryMenuItem().setEnabled(false);
				getParallelText().setEnabled(false);
				getWordInfo().setEnabled(false);
			}
		}

		protected Font getDefaultSystemFont() {
			return defaultSystemFont;
		}

		/**
		 * A null font is ignored. Otherwise the value is replaced and a change event is fired,
		 * which PropertyChangeSupport suppresses when old and new fonts are equal.
		 */
		protected void setDefaultSystemFont(Font defaultSystemFont) {
			if (defaultSystemFont != null) {
				Font oldval = this.defaultSystemFont;
				this.defaultSystemFont = defaultSystemFont;
				firePropertyChange(PROPERTYNAME_DEFAULTSYSTEMFONT, oldval, defaultSystemFont);
			}
		}


		protected void setDefaultTextFont(Font defaultTextFont) {
			if (defaultTextFont != null) {
				Font oldval = this.defaultTextFont;
				this.defaultTextFont = defaultTextFont;
				firePropertyChange(PROPERTYNAME_DEFAULTTEXTFONT, oldval, defaultTextFont);
			}
		}



		protected Font getDefaultTextFont() {
			return defaultTextFont;
		}



		/**
		 * Shows a modal preferences dialog owned by the frame. The listeners are attached before
		 * setVisible(true), because that call blocks until the dialog is hidden. Only OK copies
		 * the chosen fonts into the controller, through the setters that fire change events.
		 */
		private void showPreferenceDialog() {
			Component parent = getContentPane();
			Window w;
			if (parent instanceof Window)
				w = (Window)parent;
			else
				w = SwingUtilities.getWindowAncestor(parent);
			// Ensures a dialog owner exists before casting it to Frame or Dialog below.
			if (w == null) 
				throw new IllegalArgumentException("The supplied parent component has no window ancestor");
			final JDialog dlg ;
			if (w instanceof Frame)
				dlg = new JDialog((Frame)w, "preferences", true);
			else
				dlg = new JDialog((Dialog)w, "preferneces", true);
			
			dlg.getContentPane().setLayout(new BoxLayout(dlg.getContentPane(), BoxLayout.Y_AXIS));
			final PreferencePane prefpane = new PreferencePane(getDefaultSystemFont(), getDefaultTextFont());
			prefpane.initialize();
			
			dlg.getContentPane().add(prefpane);
			
			final JButton ok = new JButton("OK");
			JButton cancel = new JButton("Cancel");
			JPanel btnPanel = new JPanel();
			btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
			btnPanel.add(Box.createHorizontalGlue());
			btnPanel.add(ok);
			btnPanel.add(Box.createHorizontalStrut(30));
			btnPanel.add(cancel);
			btnPanel.add(Box.createHorizontalGlue());
			dlg.getContentPane().add(btnPanel);
			
			dlg.pack();
			ok.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent arg0) {
					dlg.setVisible(false);
					setDefaultSystemFont(prefpane.getSysfont());
					setDefaultTextFont(prefpane.getTextfont());
				}
			});
			cancel.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent arg0) {
					dlg.setVisible(false);
				}
			});
			dlg.setVisible(true);
		}
		
		/**
		 * Lets the user pick only ".cfg" files, with directories shown for navigation. The dialog
		 * starts in "user.dir", which the Open action updates after each successful load, so the
		 * next dialog starts in the last corpus directory. It returns null when the dialog is
		 * cancelled.
		 */
		private File showOpenDomainDataDialog() {
			JFileChooser dlg = new JFileChooser();
			dlg.setFileFilter( new FileFilter(){
				@Override
				public boolean accept(File file) {
					if (file == null) return false;
					if (file.isDirectory()) return true;
					if (file.getName().endsWith(".cfg"))
						return true;
					return false;
				}

				@Override
				public String getDescription() {
					return "ParallelText Configfile";
				}});
			dlg.setCurrentDirectory(new File(System.getProperty("user.dir")));
			dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (dlg.showOpenDialog(self)== JFileChooser.APPROVE_OPTION) {
				return dlg.getSelectedFile();
			} else return null;
		}



		/**
		 * Panel with two buttons that open a font chooser. Each button shows its current font, and
		 * the getters hand the choices back to the preferences dialog.
		 */
		class PreferencePane extends JPanel {
			Font textfont;
			Font sysfont;
			JButton textfntBtn = new JButton("TextFont");
			JButton sysfntBtn = new JButton("SystemFont");
			/**
			 * Reference to this panel so the anonymous listeners can pass it as the font chooser's
			 * parent.
			 */
			JPanel self;
			
			public Font getSysfont() {
				return sysfont;
			}
			public void setSysfont(Font aFont) {
				sysfont = aFont;
			}
			public Font getTextfont() {
				return textfont;
			}
			public void setTextfont(Font aFont) {
				textfont = aFont;
			}
			public PreferencePane(Font sysfont, Font textfont) {
				super();
				this.sysfont = sysfont ;
				this.textfont = textfont;
				self = this;

			}

			public void initialize()
			{
				sysfntBtn.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Stores whatever the chooser returns and redisplays the button in that
						// font.
						setSysfont(JFontChooser.showDialog(self, "choose TableFont", getSysfont()));
						sysfntBtn.setFont(getSysfont());
					}
				});
				textfntBtn.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setTextfont(JFontChooser.showDialog(self, "choose TextFont",getTextfont()));
						textfntBtn.setFont(getTextfont());
					}
				});
				// Buttons start in the controller's current fonts, which the constructor arguments
				// also hold.
				textfntBtn.setFont(defaultTextFont);
				sysfntBtn.setFont(defaultSystemFont);

				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				add(Box.createVerticalStrut(10));
		
				add(Box.createVerticalGlue());
				textfntBtn.setAlignmentX(0.5f);
				add(textfntBtn);
				add(Box.createVerticalStrut(10));
				sysfntBtn.setAlignmentX(0.5f);
				add(sysfntBtn);
				add(Box.createVerticalStrut(10));
				add(Box.createVerticalGlue());
				setAlignmentX(0.5f);
			}
		}
		
		/**
		 * Registers the frame as the source of font events, records the four aligner classes and
		 * sets the defaults: Arial Unicode MS at 14 points for text and the same family at 12
		 * points for the system font.
		 */
		@SuppressWarnings("unchecked")
		private ParallelAlignerGUI_Controler() 
		{
			super(ParallelAlignerGUI.this);
			
			alignerClasses = new Class[4];
			alignerClasses[0] = Simple_SentenceAlignerWithSQRTSSigRank.class;
			alignerClasses[1] = Simple_SentenceAlignerWithRelSSigRank.class;
			alignerClasses[2] = symetric_SentenceAlignerWithSQRTRank.class;
			alignerClasses[3] = symetric_SentenceAlignerWithRelRank.class;

			// Sized to match alignerClasses.
			alignerNames = new String[alignerClasses.length];
			for (int i=0; i < alignerClasses.length; i++){
			}
			Font font = new Font("Arial Unicode MS",Font.PLAIN, 14);
			if (font == null) {
				font = UIManager.getFont("Label.font");
			}
			setDefaultTextFont(font);
			setDefaultSystemFont(font.deriveFont(12f));

		}

		protected void clearCorpusData()
		{
			setCorpusData(null);
		}

		/**
		 * Before replacing existing data it calls finish() on it and removes every component from
		 * the desktop pane, so no internal frame keeps using the closed data. Passing null clears
		 * the corpus; the menu state is then recomputed.
		 */
		protected void setCorpusData(CorpusData aData) {
			if (data != null) {
				data.finish();
				for (Component c : getContentPane().getComponents()) {
					getContentPane().remove(c);
					c.setVisible(false);
					c = null;
				}
				getContentPane().repaint();
			}
			data = aData;
			updateMenuEntriesAfterDomainChange();
		}
		protected CorpusData getCorpusData() {
			return data;
		}
		protected void finish(){
			clearCorpusData();
		}


		/**
		 * Loads synchronously through the deprecated init. The new CorpusData stays installed even
		 * when init returns false.
		 */
		protected boolean loadDomain(File metaFile) {

			setCorpusData(new CorpusData());
			return getCorpusData().init(metaFile);

		}
		/**
		 * Checks only that a CorpusData object exists, not that it has finished loading.
		 */
		protected boolean checkCorpusdata() {
			if (getCorpusData()!=null) return true;
			else
			{
				JOptionPane.showMessageDialog(self, "Load CorpusData via File-> Open" , "There is no CorpusData available", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		protected List<ParallelTextWindow> getParTexList() {
			List<ParallelTextWindow> result;
			if (parTexList==null)
				parTexList = result = new ArrayList<ParallelTextWindow>();
			else
				result = parTexList;
			return result;
		}
		/**
		 * DO_NOTHING_ON_CLOSE leaves closing to the shared listener, which calls
		 * removeParTexWindow, so the list, close() and dispose() stay in step.
		 */
		protected void addParTexWindow(ParallelTextWindow aWindow) {
			getParTexList().add(aWindow);
			aWindow.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			aWindow.addInternalFrameListener(parallelTextWindowIFrameListener);
			getContentPane().add(aWindow);		

		}

		/**
		 * Removes the window from the tracking list, then calls its own close() before disposing
		 * of the frame.
		 */
		protected void removeParTexWindow(ParallelTextWindow aWindow) {
			getParTexList().remove(aWindow);
			aWindow.close();
			aWindow.dispose();
		}
	}
	/**
	 * Delegates to the controller; null before any corpus is set and after clearing.
	 */
	protected CorpusData getCorpusData() {
		return getControler().data;
	}
	public static String getVersion()
	{
		return prog_Version;
	}
	public static String getProgDate()
	{
		return prog_Date;
	}
	private ParallelAlignerGUI_Controler controler;
	private ParallelAlignerGUI self;
	private JMenuBar jJMenuBar = null;
	private JMenu fileMenu = null;
	private JMenu windowMenu = null;
	private JMenu helpMenu = null;
	private JMenuItem exitMenuItem = null;
	private JMenuItem aboutMenuItem = null;

	private JMenuItem WordInfo = null;
	private JMenuItem AlignTexts = null;
	private JMenuItem parallelWindowItem = null;
	private JMenuItem pasteMenuItem = null;
	private JMenuItem openMenuItem = null;
	private JMenuItem prefsMenuItem = null;
	private JDesktopPane jDesktopPane = null;
	private JMenuItem dictionaryMenuItem = null;

	/**
	 * Creates the controller lazily, although the private constructor already creates one.
	 */
	protected ParallelAlignerGUI_Controler getControler() {
		if (controler==null)
			controler = new ParallelAlignerGUI_Controler();
		return controler;
	}

	/** Invoked the first time a window is made active. */
	public void windowActivated(WindowEvent arg0) {
	}

	/** Invoked when a window has been closed. */
	public void windowClosed(WindowEvent arg0) {		}

	/** Invoked when a window is in the process of being closed. */
	public void windowClosing(WindowEvent arg0) {
		// Closing the window releases the corpus data before EXIT_ON_CLOSE ends the process.
		getControler().clearCorpusData();

	}

	/** Invoked when a Window is no longer the active Window. */
	public void windowDeactivated(WindowEvent arg0) {
	}

	/** Invoked when a window is changed from a minimized to a normal state. */
	public void windowDeiconified(WindowEvent arg0) {
	}

	/** Invoked when a window is changed from a normal to a minimized state. */
	public void windowIconified(WindowEvent arg0) {
	}
	/** Invoked the first time a window is made visible. */
	public void windowOpened(WindowEvent arg0) {
	}

	/**
	 * Builds four new aligners over the current lang1/lang2 data on each call, in a fixed order:
	 * simple relative, simple square root, symmetric relative, symmetric square root. It throws
	 * when no corpus data exists.
	 */
	public List<SentenceAligner> getSentenceAligner()
	{
		List<SentenceAligner> result = new ArrayList<SentenceAligner>();
		CorpusData cData = getCorpusData();
		if (cData==null)
			throw new java.lang.RuntimeException("Internal Error: getSentenceAligner has been called also there is no data available");
		result.add(new Simple_SentenceAlignerWithRelSSigRank(cData.cd, cData.cooccS, cData.cooccS_sig, cData.words_lang1, cData.words_lang1_name, cData.words_lang2,cData.words_lang2_name, cData.wordlist_lang1, cData.wordlist_lang2));
		result.add(new Simple_SentenceAlignerWithSQRTSSigRank(cData.cd, cData.cooccS, cData.cooccS_sig, cData.words_lang1, cData.words_lang1_name, cData.words_lang2,cData.words_lang2_name, cData.wordlist_lang1, cData.wordlist_lang2));
		result.add(new symetric_SentenceAlignerWithRelRank(cData.cd, cData.cooccS, cData.cooccS_sig, cData.words_lang1, cData.words_lang1_name, cData.words_lang2,cData.words_lang2_name, cData.wordlist_lang1, cData.wordlist_lang2));
		result.add(new symetric_SentenceAlignerWithSQRTRank(cData.cd, cData.cooccS, cData.cooccS_sig, cData.words_lang1, cData.words_lang1_name, cData.words_lang2,cData.words_lang2_name, cData.wordlist_lang1, cData.wordlist_lang2));
		return result;
		
	}
	
	/**
	 * Shared by every parallel-text window. It is initialised with the field declaration, so it
	 * already exists before the constructor body runs. The cast holds because addParTexWindow is
	 * the only place shown that registers it.
	 */
	private InternalFrameListener parallelTextWindowIFrameListener = new InternalFrameAdapter () {
		@Override
		public void internalFrameClosing(InternalFrameEvent e)
		{
			ParallelTextWindow tmpWindow = (ParallelTextWindow)e.getInternalFrame();
			getControler().removeParTexWindow(tmpWindow);
		}

	};



	/**
	 * Loads the given config file synchronously at start-up. On failure it prints a message and
	 * exits the process with status -1.
	 */
	public ParallelAlignerGUI(String metaFileName) {
		this();
		getControler().setCorpusData(null);
		File metaFile = new File(metaFileName);
		if (!getControler().loadDomain(metaFile)) {
			System.err.println("Couldn't load metafile \""+metaFileName + "\"");
			System.exit(-1);
		}
		getControler().updateMenuEntriesAfterDomainChange();
		
	}

	/**
	 * Stores self for anonymous listeners, which need the frame as parent or owner, then builds
	 * the controller before initialize(), which reads it.
	 */
	private ParallelAlignerGUI() {
		super();
		self = this;
		controler = new ParallelAlignerGUI_Controler();
		initialize();
	}
	/**
	 * The desktop pane becomes the content pane, so every getContentPane().add in this class
	 * places an internal frame on the desktop.
	 */
	private void initialize() {
		this.setContentPane(getJDesktopPane());
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setJMenuBar(getJJMenuBar());
		this.setSize(800, 600);
		this.setTitle("PARTEXT -  investigates parallel texts");
		this.addWindowListener(this);

		// The Window menu stays disabled until updateMenuEntriesAfterDomainChange finds loaded
		// corpus data.
		getWindowMenu().setEnabled(false);
	}



	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getFileMenu());
			jJMenuBar.add(getWindowMenu());
			jJMenuBar.add(getHelpMenu());
		}
		return jJMenuBar;
	}

	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.setMnemonic(KeyEvent.VK_F);
			fileMenu.add(getOpenMenuItem());
			fileMenu.add(getPreferencesMenuItem());
			fileMenu.add(getExitMenuItem());
		}
		return fileMenu;
	}

	/**
	 * Built once; the DEVELOPER-only items are added only if user already has that value when the
	 * menu is first requested.
	 */
	private JMenu getWindowMenu() {

		if (windowMenu == null) {
			windowMenu = new JMenu();
			windowMenu.setText("Window");
			windowMenu.setMnemonic(KeyEvent.VK_W);

			windowMenu.add(getWordInfo());
			if (user == UserType.DEVELOPER)
			{
				windowMenu.add(getAlignTexts());
				windowMenu.add(getPasteMenuItem());
				windowMenu.add(getDictionaryMenuItem());
			}
			windowMenu.add(getParallelText());
		}
		return windowMenu;
	}

	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.setMnemonic(KeyEvent.VK_H);
			helpMenu.add(getAboutMenuItem());
		}
		return helpMenu;
	}

	private JMenuItem getExitMenuItem() {
		if (exitMenuItem == null) {
			exitMenuItem = new JMenuItem();
			exitMenuItem.setText("Exit");
			// Alt+Q closes the corpus data, then ends the process with status 0.
			exitMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.Event.ALT_MASK, true));
			exitMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {

					getControler().finish();
					System.exit(0);
				}
			});
		}
		return exitMenuItem;
	}

	private JMenuItem getAboutMenuItem() {
		if (aboutMenuItem == null) {
			aboutMenuItem = new JMenuItem();
			aboutMenuItem.setText("About");
			aboutMenuItem.setToolTipText("show word statistics");
			aboutMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JOptionPane.showMessageDialog( getParent(), "Program to show parallel texts Version " + getVersion() + " (" + getProgDate() + ")\nExample Research Institute / Linguistics\ncontact: partext@mail.example" );
				}
			});

		}
		return aboutMenuItem;
	}



	/**
	 * Ctrl+W opens a word statistics frame at the next cascade position, brings it to the front
	 * and selects it. A refused selection is only printed.
	 */
	private JMenuItem getWordInfo() {
		if (WordInfo == null) {
			WordInfo = new JMenuItem();
			WordInfo.setText("word info");
			WordInfo.setToolTipText("investigate word statistics");
			WordInfo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.Event.CTRL_MASK, true));
			WordInfo.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {

					if (getControler().checkCorpusdata())
					{
						JInternalFrame tI = new WordInfoIFrame(self, getCorpusData(), getControler().getFreeLocation());
						getContentPane().add(tI);
						tI.moveToFront();
						try {
							tI.setSelected(true);
						} catch (PropertyVetoException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		}
		return WordInfo;
	}

	/**
	 * Ctrl+T opens a new parallel-text window for the lang1/lang2 pair and registers it with the
	 * controller.
	 */
	private JMenuItem getParallelText() {
		if (parallelWindowItem == null) {
			parallelWindowItem = new JMenuItem();
			parallelWindowItem.setText("parallel text");
			parallelWindowItem.setToolTipText("browse bilingual text");
			parallelWindowItem.setMnemonic(KeyEvent.VK_T);
			parallelWindowItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (getControler().checkCorpusdata())
					{
						ParallelTextWindow tmpWindow = new ParallelTextWindow(self, getCorpusData().words_lang1, getCorpusData().words_lang2, getControler().getFreeLocation()	);
						getControler().addParTexWindow(tmpWindow);
						// Hides the frame first, because JInternalFrame.show() brings the frame to
						// the front and selects it only when the frame is not yet visible.
						tmpWindow.setVisible(false);
						tmpWindow.show();
					}
				}
			});

			parallelWindowItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.Event.CTRL_MASK, true));
		}
		return parallelWindowItem;
	}

	/**
	 * Ctrl+A adds a text-alignment frame for the two corpus languages; it is reachable from the
	 * menu only in DEVELOPER mode.
	 */
	private JMenuItem getAlignTexts () {
		if (AlignTexts == null) {
			AlignTexts = new JMenuItem();
			AlignTexts.setText("AlignTexts");
			AlignTexts.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (getControler().checkCorpusdata())
						getContentPane().add(new TextAlignIFrame(self, getCorpusData(), getCorpusData().words_lang1, getCorpusData().words_lang2));
				}
			});
			AlignTexts.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.Event.CTRL_MASK, true));
		}
		return AlignTexts;
	}

	/**
	 * Developer-only test item: it prints a message and removes the first entry from the corpus
	 * language list.
	 */
	private JMenuItem getPasteMenuItem() {
		if (pasteMenuItem == null) {
			pasteMenuItem = new JMenuItem();
			pasteMenuItem.setText("TestButton");
			pasteMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {

					System.out.println("Deleting elements");
					getCorpusData().languages.removeElementAt(0);
				}
			});
			pasteMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.Event.CTRL_MASK, true));
		}
		return pasteMenuItem;
	}

	/**
	 * Ctrl+O loads a chosen config file in the background. It first clears the old corpus,
	 * installs an empty CorpusData, shows a monitor for the job and then reacts to the job's
	 * status changes.
	 */
	private JMenuItem getOpenMenuItem() {
		if (openMenuItem == null) { 
			openMenuItem = new JMenuItem();
			openMenuItem.setText("Open"); 
			openMenuItem.setToolTipText("open a parallel text with statistical data");
			openMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.Event.CTRL_MASK, true));
			openMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {

					File cfgfile = getControler().showOpenDomainDataDialog();

					if (cfgfile != null) {
						// Finishes the previous corpus and removes its frames before the new,
						// still empty data is installed.
						getControler().clearCorpusData();
						getControler().setCorpusData(new CorpusData());
						
						final Job _loadconfigfileJob = getCorpusData().init2(cfgfile);
						new JobMonitor(_loadconfigfileJob, getContentPane(), "Loading configfile", "Loading..", 0, 100);
						// Registered before start() so the job cannot reach "finished" or "failed"
						// before anyone is listening.
						_loadconfigfileJob.addPropertyChangeListener("status", new PropertyChangeListener()
						{					
							public void propertyChange(PropertyChangeEvent evt) {

								if (((String)evt.getNewValue()).equals("finished"))
								{
									// A finished but interrupted job is treated as a load failure
									// and the corpus is cleared.
									if (!_loadconfigfileJob.wasinterrupted())
									{
									getControler().updateMenuEntriesAfterDomainChange();
									// Stores the corpus directory as "user.dir" so the next open
									// dialog starts there, then opens a parallel-text window at
									// once.
									System.setProperty("user.dir", cfgfile.getParent().toString());
									getParallelText().doClick();
									}
									else
									{
										JOptionPane.showMessageDialog(self, "Could not load Data from file: " + cfgfile.getPath(), "Error during loading", JOptionPane.ERROR_MESSAGE);
										getControler().setCorpusData(null);
									}
								}
								else if (((String)evt.getNewValue()).equals("failed"))
								{
									// A failed job hands its exception back through get(), as
									// returned by construct().
									GuiUtils.showExceptionDialog(getContentPane(), "Failure", (Exception)(_loadconfigfileJob.get()));
									getControler().setCorpusData(null);
								}
							}
						});
						
						_loadconfigfileJob.start();
					}
				}
			});
		}
		return openMenuItem;
	}



	/**
	 * Ctrl+P opens the modal font preferences dialog through the controller.
	 */
	private JMenuItem getPreferencesMenuItem() {
		if (prefsMenuItem == null) {
			prefsMenuItem = new JMenuItem();
			prefsMenuItem.setText("Preferences"); 
			prefsMenuItem.setToolTipText("set fonts");
			prefsMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.Event.CTRL_MASK, true));
			prefsMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					getControler().showPreferenceDialog();
				}
			});
		}
		return prefsMenuItem;
	}

	private JDesktopPane getJDesktopPane() {
		if (jDesktopPane == null) {
			jDesktopPane = new JDesktopPane();
		}
		return jDesktopPane;
	}

	/**
	 * Adds a dictionary frame for the current corpus; it is reachable from the menu only in
	 * DEVELOPER mode.
	 */
	private JMenuItem getDictionaryMenuItem() {
		if (dictionaryMenuItem == null) {
			dictionaryMenuItem = new JMenuItem();
			dictionaryMenuItem.setText("dictionary");
			dictionaryMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (getControler().checkCorpusdata())
						getContentPane().add(new Dictionary_Frame(self, getCorpusData()));
				}
			});
		}
		return dictionaryMenuItem;
	}

	/**
	 * With no argument the frame starts empty and the user loads data via File > Open; otherwise
	 * the first argument is loaded synchronously as the config file.
	 */
	public static void main(String[] args) {
		ParallelAlignerGUI tempGui;

		if (args.length < 1)
			tempGui = new ParallelAlignerGUI();
		else
			tempGui = new ParallelAlignerGUI(args[0]);
		tempGui.setVisible(true);

	}

}
