/*
 * Shows a parallel text as two side-by-side HTML panes that hold a window of sentence pairs around
 * a current sentence number, which a spinner selects. A spinner change goes to the inner
 * controller's setSentenceNumber, which loads the pairs, rewrites the middle pair word by word
 * into multiline tags from the sentence aligner and the corpus translation candidates, and then
 * renders both panes. A font change in the main program's controller only re-renders. The search
 * button builds a Lucene index through a background job on first use, and later presses toggle a
 * reusable hidden search frame. All components are created lazily by their getters, several of
 * which need the controller to exist already.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.paralleltext.BiLingTextSource;
import de.galridor.asv.paralleltext.Sentence;
import de.galridor.asv.paralleltext.SentenceAligner;
import de.galridor.asv.paralleltext.SentenceAlignment;
import de.galridor.asv.paralleltext.gui.MyExtHTMLEditorKit.MyHTMLEditorKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.lucene.index.IndexReader;

public class ParallelTextWindow extends JInternalFrame {

    /*
     * Shows a parallel text: the sentences of two languages side by side,
     * with the words of the current sentence annotated by their alignments
     * and translation candidates.
     */

	private JPanel jContentPane = null;
	private JSplitPane paralleltextSplitPane = null;
	private JScrollPane leftScrollPane = null;
	private JScrollPane rightScrollPane = null;
    private JPanel sentenceSpinnerPane = null;
	private JTextPane leftTextPane = null;
	private JTextPane rightTextPane = null;
    private JSpinner sentenceNumberSpinner = null;
	/**
	 * Created in the constructor before initialize runs, because the lazy pane getters read the
	 * default font through it.
	 */
	private parallelTextWindowController windowcontroller;
	private JButton optionButton = null;
	private JButton searchButton = null;
	private JPanel sentence_option_searchPane = null;
	private SearchParallelTextPane searchPane_anchor = null;
	private JPanel optionPane_anchor = null;
	/**
	 * Built on first use by getSearchWindow, placed in the main GUI's content pane, and only ever
	 * hidden or shown afterwards until close() disposes it.
	 */
	private JInternalFrame searchWindow = null;
	private boolean parallelTextWindowIsClosing = false;
	
	
//	 Listener
	private InternalFrameListener searchWindowIFrameListener = new InternalFrameAdapter() {
		/* 
		 * This listener only hides the search window instead of closing it. 
		 */
		public void internalFrameClosing(InternalFrameEvent e) {
			searchWindow.setVisible(false);
		}
		
	};
	
  	/**
  	 * Registered on the main program's controller in the constructor and removed in close(); all
  	 * other property names are ignored.
  	 */
  	private PropertyChangeListener mainProgramPropertyChangeListener = new PropertyChangeListener(){

		public void propertyChange(PropertyChangeEvent event) {
		
			if (event.getPropertyName().equals("controler_defaultTextFont"))
			{
				
				updateTextfont();				
			}
			
			
		}
	};

	/**
	 * Re-renders the sentence arrays the controller already holds, so writeSentences picks up the
	 * new default font without reloading or realigning anything.
	 */
	private void updateTextfont() {
		
			getController().writeSentences();
		
	}

	/**
	 * The order matters: the controller must exist before initialize, whose getters use it, and
	 * initialize already triggers the first load through the spinner before the font listener is
	 * registered.
	 */
	public ParallelTextWindow(ParallelAlignerGUI parallelAlignerGUI, InstanceType lang1, InstanceType lang2, Point location) {
		super();
		windowcontroller = new parallelTextWindowController(parallelAlignerGUI, lang1, lang2);
		initialize(location);
		this.getController().getParallelAlignerGui().getControler().addPropertyChangeListener(mainProgramPropertyChangeListener);
	}

	/**
	 * This method initializes this
	 * 
	 * @param location
	 * @return void
	 */
	private void initialize(Point location) {
		this.setSize(750, 500);
		this.setPreferredSize(new Dimension(750,500));
		this.setLocation(location);
		this.setToolTipText("");
		this.setTitle("ParallelText");
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setClosable(true);
		this.setResizable(true);
		this.setContentPane(getJContentPane());
		// The spinner starts at the model's default value 0, so setting 1 is a real change; the
		// change listener fires and the controller loads and renders the first sentence window
		// here.
		this.getSentenceNumberSpinner().setValue(new Integer(1));
		// The proportional location is computed from the split pane's current size; the resize
		// weight of 0.5 keeps the halves even on later resizes.
		this.getParalleltextSplitPane().setDividerLocation(0.5d);		
		this.setVisible(true);
	}

	/**
	 * The getters create the search pane and search window if they were never opened, so both
	 * exist before they are closed and disposed; unregistering the font listener stops the main
	 * controller from re-rendering a disposed window.
	 */
	protected void close() {
		
		getSearchPane_anchor().close();
		getSearchWindow().dispose();
		this.getController().getParallelAlignerGui().getControler().removePropertyChangeListener(mainProgramPropertyChangeListener);
		this.dispose();
		
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// The split pane with both texts fills the centre, and the spinner, buttons and legend
		// form a column on the east side.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getParalleltextSplitPane(), BorderLayout.CENTER);
			jContentPane.add(getSentence_option_searchPane(), BorderLayout.EAST);
		}
		return jContentPane;
	}

	/**
	 * This method initializes paralleltextSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getParalleltextSplitPane() {
		// The left and right scroll panes hold the two languages, so a maintainer adding a pane
		// must keep the controller's left/right arrays in step.
		if (paralleltextSplitPane == null) {
			paralleltextSplitPane = new JSplitPane();
			paralleltextSplitPane.setDividerLocation(0.5d);
			paralleltextSplitPane.setDividerSize(7);
			paralleltextSplitPane.setResizeWeight(0.5d);
			paralleltextSplitPane.setPreferredSize(new Dimension(300, 200));
			paralleltextSplitPane.setMinimumSize(new Dimension(100, 100));
			paralleltextSplitPane.setLeftComponent(getLeftScrollPane());
			paralleltextSplitPane.setRightComponent(getRightScrollPane());
			paralleltextSplitPane.setContinuousLayout(true);
			paralleltextSplitPane.setOneTouchExpandable(true);
		}
		return paralleltextSplitPane;
	}

	/**
	 * This method initializes leftScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getLeftScrollPane() {
		if (leftScrollPane == null) {
			leftScrollPane = new JScrollPane();
			leftScrollPane.setViewportView(getLeftTextPane());
		}
		return leftScrollPane;
	}

	/**
	 * This method initializes rightScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getRightScrollPane() {
		if (rightScrollPane == null) {
			rightScrollPane = new JScrollPane();
			rightScrollPane.setViewportView(getRightTextPane());
		}
		return rightScrollPane;
	}

	/**
	 * This method initializes sentenceSpinnerPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTextOptions() {
		// Vertical column of spacer, spinner, spacer, search button, spacer and the hidden option
		// button. The second setMaximumSize replaces the first, so the column ends up unbounded in
		// width and capped at 200 in height.
		if (sentenceSpinnerPane == null) {
            sentenceSpinnerPane = new JPanel();
            sentenceSpinnerPane.setLayout(new BoxLayout(sentenceSpinnerPane, BoxLayout.Y_AXIS));
			sentenceSpinnerPane.setMaximumSize(new Dimension(157, Integer.MAX_VALUE));

			sentenceSpinnerPane.add(Box.createRigidArea(new Dimension(110,5)));
			sentenceSpinnerPane.add(getSentenceNumberSpinner());
			sentenceSpinnerPane.add(Box.createRigidArea(new Dimension(5,5)));
			sentenceSpinnerPane.add(getSearchButton());
			sentenceSpinnerPane.add(Box.createRigidArea(new Dimension(5,5)));
			sentenceSpinnerPane.add(getOptionButton(), null);
			sentenceSpinnerPane.setMaximumSize(new Dimension(Integer.MAX_VALUE,200));
		}
		return sentenceSpinnerPane;
	}

	/**
	 * This method initializes leftTextPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getLeftTextPane() {
		if (leftTextPane == null) {
            leftTextPane = new JTextPane();
			MyHTMLEditorKit gk = new MyHTMLEditorKit();
			gk.setGlobalLineForegroundColor(1,Color.BLACK);
			gk.setGlobalLineForegroundColor(2,Color.GREEN.darker());
			gk.setGlobalLineForegroundColor(3,Color.BLUE.darker());
			Font f = getController().getParallelAlignerGui().getControler().getDefaultTextFont();
			gk.setGlobalLineFont(1, f);
			gk.setGlobalLineFont(2, f);
			gk.setGlobalLineFont(3, f);
			leftTextPane.setEditorKit(gk);
			leftTextPane.setFont(getController().getParallelAlignerGui().getControler().getDefaultTextFont());
			leftTextPane.setSize(new Dimension(140, 200));
			leftTextPane.setPreferredSize(new Dimension(140, 200));
		}
		return leftTextPane;
	}


	/**
	 * This method initializes rightTextPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getRightTextPane() {
		if (rightTextPane == null) {
            rightTextPane = new JTextPane();
			rightTextPane.setSize(new Dimension(140, 200));
			rightTextPane.setPreferredSize(new Dimension(140, 200));
			// Configured like the left pane's kit, so both languages share the same per-line
			// colors and fonts.
			MyHTMLEditorKit gk = new MyHTMLEditorKit();
			gk.setGlobalLineForegroundColor(1,Color.BLACK);
			gk.setGlobalLineForegroundColor(2,Color.GREEN.darker());
			gk.setGlobalLineForegroundColor(3,Color.BLUE.darker());
			Font f = getController().getParallelAlignerGui().getControler().getDefaultTextFont();
			gk.setGlobalLineFont(1, f);
			gk.setGlobalLineFont(2, f);
			gk.setGlobalLineFont(3, f);
			rightTextPane.setEditorKit(gk);
		}
		return rightTextPane;
	}

	protected parallelTextWindowController getController() {
		return windowcontroller;
	}


	/**
	 * This method initializes sentenceNumberSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getSentenceNumberSpinner() {
		if (sentenceNumberSpinner == null) {
			// The model bounds are opened to the full int range so any typed value reaches
			// setSentenceNumber, which clamps it to 1..max and writes the result back.
			sentenceNumberSpinner = new JSpinner();
			((SpinnerNumberModel)sentenceNumberSpinner.getModel()).setMinimum(new Integer(Integer.MIN_VALUE));
			((SpinnerNumberModel)sentenceNumberSpinner.getModel()).setMaximum(new Integer(Integer.MAX_VALUE));

			// Every value change routes into the controller, including the writes
			// setSentenceNumber itself makes, which is how a clamped value gets loaded.
			sentenceNumberSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					getController().setSentenceNumber(((Integer)((JSpinner)e.getSource()).getValue()).intValue());
				}  
			});

			sentenceNumberSpinner.setPreferredSize(new Dimension(100, 30));
			sentenceNumberSpinner.setMinimumSize(new Dimension(50, 30));
			sentenceNumberSpinner.setMaximumSize(new Dimension(100, 30));
			sentenceNumberSpinner.setToolTipText("show sentence number ...");
            sentenceNumberSpinner.setSize(100, 30);
		}
		return sentenceNumberSpinner;
	}

	/**
	 * This method initializes optionButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOptionButton() {
		if (optionButton == null) {
			optionButton = new JButton();
			optionButton.setVisible(false);
			optionButton.setText("options");
			optionButton.setPreferredSize(new Dimension(82, 25));
			optionButton.setAlignmentX(0.5f);
		}
		return optionButton;
	}

	/**
	 * This method initializes searchButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSearchButton() {
		if (searchButton == null) {
			searchButton = new JButton();
			searchButton.setText("search");
			searchButton.setPreferredSize(new Dimension(82, 25));
			searchButton.setMaximumSize(new Dimension(82, 25));
			searchButton.setToolTipText("show search window");
			searchButton.setAlignmentX(0.5f);
			searchButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					
					// Declared final because the job's status listener below reads it after this
					// handler has returned.
					final ParallelAlignerGUI.CorpusData CD= getController().getParallelAlignerGui().getCorpusData();
					
					// A null reader means no index has been opened yet, so this press builds one;
					// once a reader is stored, later presses toggle the search window instead.
					if(CD.getbiTxIndexReader() == null)
					{
            
						// no index yet: build it first, the button stays disabled meanwhile
						searchButton.setEnabled(false);
						
						final Job createIndexJob = LuceneSentenceIndexUtil.createIndex(CD.getLucenePath(), CD.getBiLingTextSource( CD.words_lang1, CD.words_lang2), CD.getAnalyzer(), true );
						new JobMonitor( createIndexJob, getContentPane(), "Generating Index this happens only once", "placeholder placeholder placeholder" , 0, 100);
						
						// The listener is attached before start() so no status change of the job
						// can be missed; every outcome re-enables the button.
						createIndexJob.addPropertyChangeListener("status", new PropertyChangeListener(){

							public void propertyChange(PropertyChangeEvent event) {
								
								
								// On "finished" the index is opened and stored; if opening throws,
								// the error is shown and null is stored, so the next press starts
								// another build.
								if(event.getNewValue().equals("finished"))
								{
									System.out.println("Job regualry finished");
									
									// reenable button
									ParallelTextWindow.this.searchButton.setEnabled(true);
									
									IndexReader ix = null;
									try {
										ix = LuceneSentenceIndexUtil.getIndex(CD.getLucenePath());
									} catch (IOException ex) {
										ex.printStackTrace();
										JOptionPane.showMessageDialog(ParallelTextWindow.this, ex, "Failure", JOptionPane.ERROR_MESSAGE);
									}
									CD.setbiTxIndexReader(ix);
								}	
								else if(event.getNewValue().equals("interrupted"))
								{
									System.out.println("Job interupted");
									
									// reenable button
									ParallelTextWindow.this.searchButton.setEnabled(true);
									
									CD.setbiTxIndexReader(null);
								}	
								else if(event.getNewValue().equals("failed"))
								{
									System.out.println("Job failed");
									
									// reenable button
									ParallelTextWindow.this.searchButton.setEnabled(true);
									
									// On failure the job's result is inspected, and an Exception
									// result is shown in a modal dialog owned by this window.
									Object result = createIndexJob.get();
									if(result instanceof Exception)
									{
										Exception ex = (Exception) result;
										ex.printStackTrace();		
										JOptionPane pane = new JOptionPane( ex, JOptionPane.ERROR_MESSAGE );
										JDialog dialog = pane.createDialog( ParallelTextWindow.this, "Failure" );
										dialog.setVisible(true);
									}
									
									// Storing null sends the next press down the build branch
									// again.
									CD.setbiTxIndexReader(null);
								}									
							}	
						} );
						
						
						createIndexJob.start();						
					}
					else
					{
						// The button's selected state is set to what the visibility will be after
						// the toggle below.
						if(getSearchWindow().isVisible())
							searchButton.setSelected(false);
						else
							searchButton.setSelected(true);
						
						showSearchWindow(!getSearchWindow().isVisible());
					}
					
					return;										
				}
			});
		}
		return searchButton;
	}

	/**
	 * This method initializes sentence_option_searchPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSentence_option_searchPane() {
		if (sentence_option_searchPane == null) {
			sentence_option_searchPane = new JPanel();
			// BoxLayout needs its target container; the getter call returns the field already
			// assigned above, so it does not recurse.
			sentence_option_searchPane.setLayout(new BoxLayout(getSentence_option_searchPane(), BoxLayout.Y_AXIS));
			sentence_option_searchPane.add(getTextOptions(), null);
			Font f= getController().getParallelAlignerGui().getControler().getDefaultTextFont();
			
			// The legend labels repeat the editor kits' line colors: bold black original, plain
			// header, dark green, dark blue.
			JPanel legendPane = new JPanel();
			legendPane.setLayout(new BoxLayout(legendPane,BoxLayout.Y_AXIS));
			legendPane.setBorder(BorderFactory.createTitledBorder("legend"));
			Label l0 = new Label("original text");
		  	l0.setFont(f.deriveFont(Font.BOLD));
			legendPane.add(l0);
			
			Label l1 = new Label("translation candidates:");
			legendPane.add(l1);
			
			Label l2 = new Label("best from translation");
		  	l2.setFont(f.deriveFont(Font.BOLD));
		  	l2.setForeground(Color.GREEN.darker());
			legendPane.add(l2);
			
			Label l3 = new Label("global best");
		  	l3.setFont(f.deriveFont(Font.BOLD));
		  	l3.setForeground(Color.BLUE.darker());
			legendPane.add(l3);
			
			legendPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, 75));
			sentence_option_searchPane.add(legendPane);
			sentence_option_searchPane.add(Box.createVerticalGlue());
		}
		return sentence_option_searchPane;
	}

	private SearchParallelTextPane getSearchPane_anchor() {
		if (searchPane_anchor == null) {
			searchPane_anchor = new SearchParallelTextPane(getController());
			searchPane_anchor.setVisible(true);
		}
		return searchPane_anchor;
	}


	/**
	 * This method initializes optionPane_anchor	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOptionPane_anchor() {
		if (optionPane_anchor == null) {
			optionPane_anchor = new JPanel();
			optionPane_anchor.setAlignmentX(0.0F);
			optionPane_anchor.setMinimumSize(new Dimension(0, 0));
			optionPane_anchor.setPreferredSize(new Dimension(0, 0));
			optionPane_anchor.setAlignmentY(0.0F);
		}
		return optionPane_anchor;
	}

	

	/**
	 * Returns at once when the window is already in the requested state; JInternalFrame.show
	 * brings the frame to the front, makes it visible and tries to select it.
	 */
	private void showSearchWindow(boolean value) {

		if(getSearchWindow().isVisible() == value)
			return;
		
		if(value)
		{
			getSearchWindow().show();
		}
		else
			getSearchWindow().setVisible(false);
	}
	
	/**
	 * This private method initializes the searchWindow
	 * if it is not yet created
	 * @return JInternalFrame the searchWindow
	 */
	private JInternalFrame getSearchWindow()
	{
		if(searchWindow == null)
		{
			// Title plus resizable, closable, maximizable and iconifiable flags.
			searchWindow = new JInternalFrame("Search Sentences",true,true,true,true);
			searchWindow.getContentPane().add(getSearchPane_anchor());
			searchWindow.setVisible(true);
			// The frame takes the search pane's preferred size and is placed at a free location
			// given by the main controller before it is added hidden.
			searchWindow.pack();
			searchWindow.setLocation(getController().getParallelAlignerGui().getControler().getFreeLocation());
			
			// The nested getter call returns the field assigned above, so this adds the same frame
			// to the main GUI's content pane.
			getController().getParallelAlignerGui().getContentPane().add(getSearchWindow());
			searchWindow.setVisible(false);
			
			// With DO_NOTHING_ON_CLOSE the frame survives its close button;
			// searchWindowIFrameListener does the hiding.
			searchWindow.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
			
			searchWindow.addInternalFrameListener(searchWindowIFrameListener);
		}
		
		return searchWindow;
	}

	

	/**
	 * Holds the language pair, the bilingual text source, the aligner and the sentence window
	 * arrays. It is an inner class so it can write straight to the enclosing window's spinner and
	 * text panes.
	 */
	protected class parallelTextWindowController {

		private ParallelAlignerGUI parAlGui;
		private BiLingTextSource biTx;
		private InstanceType lang1;
		

		private void setparAlGui(ParallelAlignerGUI parAlGui) {
			this.parAlGui = parAlGui;
		}
		
		/**
		 * Returns lang1 for 1 and lang2 for any other value.
		 */
		protected InstanceType getLang(int langnumber)
        {
        	if(langnumber < 1 && langnumber >2)
        		throw new IllegalArgumentException();
        	
        	if(langnumber == 1)
        		return lang1;
        	else
        		return lang2;
        }
		
        protected ParallelAlignerGUI getParallelAlignerGui() {
			return parAlGui;
		}
		
		/**
		 * Stays 0 until the first setSentenceNumber call stores a value between 1 and the source's
		 * maximum.
		 */
		private int actSentenceNumber;
		/**
		 * Seven slots when numOfSentences is 3: slots 0 to 2 hold the sentences before the current
		 * one, slot 3 the current one, and slots 4 to 6 the ones after it.
		 */
		private String[] leftSentences;
		private String[] rightSentences;
		private int numOfSentences = 3;
		private SentenceAligner parser;
		private InstanceType lang2;



        parallelTextWindowController(ParallelAlignerGUI parallelAlignerGui, InstanceType lang1, InstanceType lang2) {
			setparAlGui(parallelAlignerGui);
			// The text source and the aligner both come from the corpus data for this exact
			// language pair, so lang1 is always the left side and lang2 the right.
			biTx = getParallelAlignerGui().getCorpusData().getBiLingTextSource(lang1, lang2);
			this.lang1 = lang1;
    		this.lang2 = lang2;
			actSentenceNumber = 0;
			rightSentences = new String[2 * numOfSentences + 1];
			leftSentences= new String[2 * numOfSentences + 1];
			parser = getParallelAlignerGui().getCorpusData().getBestSentenceAligner(this.lang1, this.lang2);
		}

		/**
         * Returns the current sentence number.
		 *
		 * @return
		 */
		protected int getSentenceNumber() {
			return actSentenceNumber;
		}

		/**
		 * Sets the current sentence number.
		 *
		 * @param actSentenceNumber
		 */
		protected void setSentenceNumber(int actSentenceNumber) {

			// A value below 1 becomes 1 and one above the maximum becomes the maximum, but the
			// clamped value is only written back to the spinner. When that write changes the
			// spinner's value, its change listener calls this method again with the clamped value,
			// and that second call does the loading.
			if ((actSentenceNumber < 1) || (actSentenceNumber > biTx.getMaxSentenceNumber())) {
				
				if (actSentenceNumber < 1)
					actSentenceNumber = 1;
				
				// If the maximum is below 1, the value first raised to 1 is lowered again to the
				// maximum here.
				if (actSentenceNumber > biTx.getMaxSentenceNumber())
					actSentenceNumber = biTx.getMaxSentenceNumber();
				
				
				ParallelTextWindow.this.sentenceNumberSpinner.
							getModel().
							setValue(
									new Integer(actSentenceNumber));
			} else {

				// SpinnerNumberModel fires only when the value really changes, so when the call
				// came from the spinner this write is a no-op, and when it came from code it keeps
				// the spinner in sync.
				ParallelTextWindow.this.sentenceNumberSpinner.
					getModel().
					setValue(new Integer(actSentenceNumber));
			
				// Load, then annotate, then render: createMultiline overwrites the middle slot
				// loaded just before, and rendering first would show the plain sentence.
				this.actSentenceNumber = actSentenceNumber;
				loadSentences();
				createMultiline(numOfSentences);
				writeSentences();
			}
		}

		/**
		 * Reads the current default font on each call, pushes it into both editor kits for line
		 * indices 0 to 3, and rebuilds both documents from the arrays, so it also serves as the
		 * font-change refresh.
		 */
		protected void writeSentences() {
			
			// The attribute set is built from the font's family, style and size and applied to
			// every paragraph after the text is replaced.
			SimpleAttributeSet asWin = new SimpleAttributeSet();
			Font f=ParallelTextWindow.this.getController().getParallelAlignerGui().getControler().getDefaultTextFont();

        	StyleConstants.setFontFamily(asWin, f.getFamily());
        	StyleConstants.setBold(asWin, f.isBold());
        	StyleConstants.setItalic(asWin, f.isItalic());
        	StyleConstants.setFontSize(asWin, f.getSize());



			((MyHTMLEditorKit)getRightTextPane().getEditorKit()).setGlobalLineFont(0,f);
			((MyHTMLEditorKit)getRightTextPane().getEditorKit()).setGlobalLineFont(1,f);
			((MyHTMLEditorKit)getRightTextPane().getEditorKit()).setGlobalLineFont(2,f);
			((MyHTMLEditorKit)getRightTextPane().getEditorKit()).setGlobalLineFont(3,f);

			((MyHTMLEditorKit)getLeftTextPane().getEditorKit()).setGlobalLineFont(0,f);
			((MyHTMLEditorKit)getLeftTextPane().getEditorKit()).setGlobalLineFont(1,f);
			((MyHTMLEditorKit)getLeftTextPane().getEditorKit()).setGlobalLineFont(2,f);
			((MyHTMLEditorKit)getLeftTextPane().getEditorKit()).setGlobalLineFont(3,f);

			StringBuilder leftBuilder = new StringBuilder();
			StringBuilder rightBuilder = new StringBuilder();
			leftBuilder.append("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n");
			rightBuilder.append("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n");

			boolean firstHappend = false;
			// Blank or null left slots are skipped. The middle slot gets a blank line after it,
			// and one before it only if an earlier sentence was written. With current sentence 1,
			// slots 0 to 2 are empty, so slot 3 opens the text with no leading break.
			for (int i = 0; i < numOfSentences*2+1; i++) {
				if ((leftSentences[i] != null) && !leftSentences[i].trim().isEmpty()) {
					if ((i == numOfSentences) && firstHappend) {
						leftBuilder.append("<br><br>");
						rightBuilder.append("<br><br>");
					}
					firstHappend = true;
					leftBuilder.append(" " + leftSentences[i]);
					// The right sentence is appended whenever the left slot is non-blank; the
					// right slot itself is not checked.
					rightBuilder.append(" " + rightSentences[i]);
					if (i == numOfSentences) {
						leftBuilder.append("<br><br>");
						rightBuilder.append("<br><br>");
					}
				}
			}
			
			leftBuilder.append("\n  </body>\n</html>\n");
			rightBuilder.append("\n  </body>\n</html>\n");
			
			// setText replaces each document completely, so repeated calls do not accumulate text.
			getLeftTextPane().setText(leftBuilder.toString());
			getRightTextPane().setText(rightBuilder.toString());

			((StyledDocument)ParallelTextWindow.this.rightTextPane.getDocument()).setParagraphAttributes(0,ParallelTextWindow.this.rightTextPane.getDocument().getLength(),asWin,true);
			((StyledDocument)ParallelTextWindow.this.leftTextPane.getDocument()).setParagraphAttributes(0,ParallelTextWindow.this.leftTextPane.getDocument().getLength(),asWin,true);
		}

		/**
		 * Called with the middle slot index. The single builder is reset and returned by every
		 * createSingleMultilineWord call, so each result must be appended before the next lemma is
		 * processed.
		 */
		private void createMultiline(int sentenceNo) {
			Sentence leftSentence = new Sentence(leftSentences[sentenceNo]);
			Sentence rightSentence = new Sentence(rightSentences[sentenceNo]);

			// The same alignment feeds both loops; the left lemmas read its sentence2 side and the
			// right lemmas its sentence1 side.
			SentenceAlignment alignment = parser.alignSentences(leftSentence, rightSentence);

			StringBuilder leftBuilder = new StringBuilder();
			StringBuilder rightBuilder = new StringBuilder();
			StringBuilder single = new StringBuilder();

			for (Sentence.Lemma lemma : leftSentence.getLemmas()) {
				StringBuilder singleMultileine = createSingleMultilineWord(single, lemma, alignment, true,true);
				leftBuilder.append(singleMultileine);
			}

			for (Sentence.Lemma lemma : rightSentence.getLemmas()) {
				StringBuilder singleMultileine = createSingleMultilineWord(single, lemma, alignment, true,false);
				rightBuilder.append(singleMultileine);
			}

			leftSentences[sentenceNo]= leftBuilder.toString();
			rightSentences[sentenceNo] = rightBuilder.toString();


		}

		/**
		 * Picks the alignment with the strictly highest match above 0; ties keep the first one
		 * found. For matches 0.2, 0.7, 0.7 the first 0.7 wins, and if every match is 0 none is
		 * chosen and line2 stays a blank.
		 */
		private StringBuilder createSingleMultilineWord(StringBuilder single, Sentence.Lemma lemma, SentenceAlignment alignment, boolean multilineMode, boolean sent1isLang1) {
			Iterator iterator = alignment.getAlignmentsForLemma(lemma, 0.0).iterator();

			// Reuses the caller's builder when one is given, so the returned object is the same
			// one on every call.
			if(single == null)
				single = new StringBuilder();
			else
				single.setLength(0);
			
			single.append(" ");
			SentenceAlignment.LemmaAlignment bestLemmaAlignment = null;
			double max = 0.0;
			
			while ( iterator.hasNext()) {
				SentenceAlignment.LemmaAlignment alignL = (SentenceAlignment.LemmaAlignment) iterator.next();
				if (alignL.getMatch() > max) {
					max=alignL.getMatch();
					bestLemmaAlignment = alignL;
				}
			}
			
			// third line: best translation candidate from the corpus
			String linetext = "";
            // The third line is the first translation candidate from the corpus relation. An
            // unknown lemma, with a negative local id, leaves the text empty but keeps three
            // lines; only a null attribute value drops to two lines.
            if(multilineMode) {
                long id;
            	long localId;

                ParallelAlignerGUI.CorpusData corpus = getController().getParallelAlignerGui().getCorpusData();
                InstanceType translationType;
                InstanceType originalType;
                // The left pane passes true, so its lemmas are looked up in lang1 and translated
                // into lang2; the right pane passes false and reverses the pair.
                if(sent1isLang1)
        		{
        			originalType = this.getLang(1);
                    translationType = this.getLang(2);
        		}
        		else
        		{
                    originalType = this.getLang(2);
                    translationType = this.getLang(1);
        		}
                
				
				localId = corpus.getWordList(originalType).getLocalID(lemma.getAsCharSequence().toString());

                if ( localId >= 0 )
                {
                    BinaryRelationIterator translationCandidates;
                    translationCandidates = corpus.cd.getBinaryRelationsFromSource(originalType,localId,corpus.cooccS,translationType,1,Integer.MAX_VALUE);

                    if (translationCandidates.hasNext()) {
                        // Only the first relation of the first returned entry is used as the
                        // candidate.
                        id = ((BinaryRelation) translationCandidates.next().values().iterator().next()).getGlobalDestinationID();
                        linetext = (String) corpus.cd.getInstance(id).getAttributeValue(corpus.getWordNameAttribute(translationType));

                    }
				}

				if (linetext == null) {
                    multilineMode = false;
				}
			}
			// For lemma Haus aligned to house with match 0.8 and candidate home, the result is `
			// <multiline line1="Haus" line2="house" alpha2="0.8" line3="home" lines="3" >`.
			single.append("<multiline line1=\""+escapeAttr(lemma.getAsCharSequence())+"\"");
			single.append(" line2=\"");
			if (bestLemmaAlignment == null) 
				single.append(" ");
			else if (sent1isLang1) {
				// The first lemma on the opposite side of the best alignment becomes line2.
				single.append(escapeAttr(((Sentence.Lemma) bestLemmaAlignment.getSentence2Lemmas().get(0)).getAsCharSequence()));
			} else {
				single.append(escapeAttr(((Sentence.Lemma) bestLemmaAlignment.getSentence1Lemmas().get(0)).getAsCharSequence()));
			}
			single.append("\"");

			if (bestLemmaAlignment!=null)
			{
				// alpha2 is written only when an alignment was chosen, so a word with no match has
				// a blank line2 and no alpha2.
				single.append(" alpha2=\""+Double.toString(bestLemmaAlignment.getMatch())+"\"");
			}
			if (multilineMode) 
			{
                single.append(" line3=\"".concat(escapeAttr(linetext)).concat("\""));
				single.append(" lines=\"3\"");
			} else 
			{
				single.append(" lines=\"2\"");
			}
			single.append(" >");
			return single;
		}

		/**
		 * The ampersand is replaced first so the entities added afterwards are not escaped twice;
		 * for example a<"b becomes a&lt;&quot;b.
		 */
		private String escapeAttr(CharSequence s) {
			return s.toString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		}

		/**
		 * Fills slot i with the pair at actSentenceNumber - numOfSentences + i. For sentence 10
		 * and a radius of 3 that is pairs 7 to 13. A null pair, such as one before the start,
		 * becomes empty strings, which writeSentences skips.
		 */
		private void loadSentences()
		{
			int idx;
			String[] sPair;
			for (int i=0; i<numOfSentences*2+1; i++)
			{
				idx = (this.actSentenceNumber - this.numOfSentences) + i;
				sPair = biTx.getSentencePair(idx);
				if ((sPair == null))
				{
					leftSentences[i] = "";
					rightSentences[i] = "";
				} else {
					leftSentences[i] = sPair[0];
					rightSentences[i] = sPair[1];
				}
			}
		}

        protected InstanceType getLang2() {
            return lang2;
        }

        protected InstanceType getLang1() {
            return lang1;
        }
    }


}
