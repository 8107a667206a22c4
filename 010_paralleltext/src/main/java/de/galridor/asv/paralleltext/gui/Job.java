/*
 * A SwingWorker whose status, progress value, progress aim and progress note are bound properties.
 * Each setter holds the object lock, stores a new value only when it differs by equals, and posts
 * the PropertyChangeEvent with old and new values to the Swing event thread through invokeLater,
 * so listeners may update the UI. construct runs a sample workload of two 100-step phases,
 * sleeping 100 ms per step and checking the interrupt flag at each step. finished fills the
 * progress to the aim and marks the job finished unless it failed, and interrupt only raises a
 * flag on its first call.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.paralleltext.SwingWorker;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Random;

import javax.swing.SwingUtilities;

public class Job extends SwingWorker {

	/**
	 * Property names fired to listeners added with addPropertyChangeListener; the STATUS constants
	 * below are the values of the status property.
	 */
	public static final String PROPERTYNAME_PROGRESS_NOTE = "progress_note";

	public static final String PROPERTYNAME_PROGRESS_STATUS = "progress_status";

	public static final String PROPERTYNAME_PROGRESS_AIM = "progress_aim";

	public static final String PROPERTYNAME_STATUS = "status";

	PropertyChangeSupport propsupport;

	public static final String STATUS_NOTSTARTED = "not started";

	public static final String STATUS_STARTED = "started";

	public static final String STATUS_FINISHED = "finished";

	public static final String STATUS_INTERRUPTED = "interrupted";

	public static final String STATUS_FAILED = "failed";

	private boolean hardInterrupt = false;

	private Number progressStatus;

	private Number progressAim;

	private String status;

	private boolean interrupted = false;

	private String progressNote;

	public Job() {
		propsupport = new PropertyChangeSupport(this);
		progressStatus = 0;
		progressAim = 0;
		progressNote = "";
		status = STATUS_NOTSTARTED;
	}

	public synchronized Number getProgressAim() {
		return progressAim;
	}

	public synchronized String getProgressNote() {
		return progressNote;
	}

	public synchronized Number getProgressStatus() {
		return progressStatus;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propsupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propname, PropertyChangeListener listener) {
		propsupport.addPropertyChangeListener(propname, listener);
	}

	/**
	 * The old value is kept in a final local before the assignment so the deferred event carries
	 * both values; the argument must be non-null, since equals is called on it.
	 */
	protected synchronized void setProgresStatus(final Number progresStatus) {
		final Number oldstatus = getProgressStatus();
		if (!progresStatus.equals(oldstatus)) {
			Runnable notifier = new Runnable() {
				public void run() {
					propsupport.firePropertyChange(PROPERTYNAME_PROGRESS_STATUS, oldstatus, progresStatus);
				}
			};
			this.progressStatus = progresStatus;
			SwingUtilities.invokeLater(notifier);
		}
	}

	protected synchronized void setProgressNote(final String progressNote) {
		final String oldNote = getProgressNote();
		if (!progressNote.equals(oldNote)) {
			Runnable notifier = new Runnable() {
				public void run() {
					propsupport.firePropertyChange(PROPERTYNAME_PROGRESS_NOTE, oldNote, progressNote);
				}
			};
			this.progressNote = progressNote;
			SwingUtilities.invokeLater(notifier);
		}
	}

	protected synchronized void setProgressAim(final Number progressAim) {
		final Number oldAim = getProgressAim();
		if (!progressAim.equals(oldAim)) {
			Runnable notifier = new Runnable() {
				public void run() {
					propsupport.firePropertyChange(PROPERTYNAME_PROGRESS_AIM, oldAim, progressAim);
				}
			};
			this.progressAim = progressAim;
			SwingUtilities.invokeLater(notifier);
		}
	}

	@Override
	public void finished() {
		// Jumps the progress to the aim, so a bar shows full even after an early stop; an
		// interrupted status is then replaced by finished, while failed is kept.
		setProgresStatus(getProgressAim());
		if (!getStatus().equals(STATUS_FAILED))
			setStatus(STATUS_FINISHED);
	}

	public boolean wasinterrupted() {
		return interrupted;
	}

	@Override
	public void interrupt() {
		// The first call only sets the flag the loops poll and arms hardInterrupt; a later call,
		// with hardInterrupt already true, also calls the superclass interrupt.
		interrupted = true;
		if (isHardInterrupt())
			super.interrupt();
		setHardInterrupt(true);
		setStatus(STATUS_INTERRUPTED);
	}

	@Override
	public Object construct() {
		// Any exception other than InterruptedException, including the random one thrown after
		// phase one in about half of the runs, sets the status to failed and returns null; an
		// InterruptedException from sleep returns a message and leaves the status as it was.
		try {
			setStatus(STATUS_STARTED);
			try {
				setProgressAim(100);
				setProgresStatus(0);
				setProgressNote("phase " + "1");
				for (int i = 0; i < 100; i++) {
					setProgresStatus(i);
					Thread.sleep(100);

					// An interrupt in phase one only ends this loop; phase two then returns on its
					// first step.
					if (wasinterrupted())
						break;
				}
				// test ob es funktioniert:
				if (new Random().nextFloat() > 0.5)
					throw new Exception("a artificial error should show what happens when Failed");
				setProgressAim(200);
				setProgressNote("unexpected phase" + " 2");
				for (int i = 100; i < 200; i++) {
					setProgresStatus(i);
					Thread.sleep(100);

					if (wasinterrupted())
						return "finished successfull";
				}
				return "finished successfull";
			} catch (InterruptedException e) {
				return "job has been interrupted";
			}
		} catch (Exception e) {
			if (!wasinterrupted())
				System.out.println("Job jailed");
			setStatus(STATUS_FAILED);
			return null;
		}
	}

	public synchronized String getStatus() {
		return status;
	}

	protected synchronized void setStatus(final String status) {
		final String oldstatus = getStatus();
		if (!status.equals(oldstatus)) {
			Runnable notifier = new Runnable() {
				public void run() {
					propsupport.firePropertyChange(PROPERTYNAME_STATUS, oldstatus, status);
				}
			};
			this.status = status;
			SwingUtilities.invokeLater(notifier);
		}
	}

	public synchronized boolean isHardInterrupt() {
		return hardInterrupt;
	}

	public synchronized void setHardInterrupt(boolean hardInterrupt) {
		this.hardInterrupt = hardInterrupt;
	}
}
