/*
 * Shows a single "Wordlist" button. updateTextFont, UpdateOnWordChange and propertyChange have
 * empty bodies, so font changes and search-word events leave the panel unchanged.
 */
package de.galridor.asv.paralleltext.gui;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WordInfoWordListPanel extends JPanel implements PropertyChangeListener {
	private WordInfoIFrame wif;

	private JButton jButton = null;

	public void updateTextFont(Font font){
		
	}
	
	public WordInfoWordListPanel(){
		super();
		initialize();
	}
	
	/**
	 * Stores the frame, but no method of this class reads it afterwards.
	 */
	public WordInfoWordListPanel(WordInfoIFrame wif_){
		super();
		wif=wif_;
		initialize();
	}
	
	void UpdateOnWordChange(){

	}

	public void propertyChange(PropertyChangeEvent evt) {
		
	}

	private void initialize() {
		this.setSize(300, 200);
		this.add(getJButton(), null);
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Wordlist");
		}
		return jButton;
	}
}
