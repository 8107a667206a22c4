/*
 * Shows a non-modal window with a note line, a progress bar and a Cancel button for one Job. The
 * monitor registers itself as the job's property listener and maps each event it knows to the
 * widgets: progress status to the bar's value, progress aim to its maximum, note to the label. A
 * status event that is finished, failed or interrupted disposes the window. Cancel only interrupts
 * the job, so the window stays open until the job reports one of those statuses.
 */
package de.galridor.asv.paralleltext.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window showing the progress of a Job. It follows the job's property events, closes
 * once the job is finished, failed or interrupted, and its Cancel button interrupts the job.
 */
public class JobMonitor implements PropertyChangeListener {

	private Job job;

	private JDialog dialog;

	private JLabel noteLabel;

	private JProgressBar progressBar;

	public JobMonitor(Job job, Component parent, String title, String note, int min, int max) {
		this.job = job;
		// The owner must be a Dialog, a Frame or null, because the branch below casts anything
		// that is not a Dialog to Frame.
		Window owner = (parent instanceof Window) ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		if (owner instanceof Dialog)
			dialog = new JDialog((Dialog) owner, title, false);
		else
			dialog = new JDialog((Frame) owner, title, false);
		noteLabel = new JLabel(note);
		progressBar = new JProgressBar(min, max);
		progressBar.setStringPainted(true);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does not close the window; that waits for the job's status event.
				JobMonitor.this.job.interrupt();
			}
		});
		JPanel pane = new JPanel(new BorderLayout(5, 5));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.add(noteLabel, BorderLayout.NORTH);
		pane.add(progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(cancel);
		pane.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(pane);
		// The title bar's close button does nothing, so the window goes away only through the
		// job's status events.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.pack();
		// Keeps the packed height but makes the window at least 350 pixels wide.
		dialog.setSize(Math.max(dialog.getWidth(), 350), dialog.getHeight());
		dialog.setLocationRelativeTo(parent);
		// Registered before the window is shown, so progress events from that point on are not
		// lost.
		job.addPropertyChangeListener(this);
		dialog.setVisible(true);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		Object value = evt.getNewValue();
		if (Job.PROPERTYNAME_PROGRESS_STATUS.equals(name))
			progressBar.setValue(((Number) value).intValue());
		else if (Job.PROPERTYNAME_PROGRESS_AIM.equals(name))
			progressBar.setMaximum(((Number) value).intValue());
		else if (Job.PROPERTYNAME_PROGRESS_NOTE.equals(name))
			noteLabel.setText((String) value);
		else if (Job.PROPERTYNAME_STATUS.equals(name)) {
			// Any other status value leaves the window open.
			if (Job.STATUS_FINISHED.equals(value) || Job.STATUS_FAILED.equals(value) || Job.STATUS_INTERRUPTED.equals(value))
				dialog.dispose();
		}
	}
}
