/*
 * Tests JobMonitor inside a visible owner frame. Each test builds the monitor and starts its job
 * in one event-thread call, then watches the outcome through the dialog lookup and polling helpers
 * of ParallelAlignerGUITest. One case presses Cancel; in the other, construct throws.
 */
package de.galridor.asv.paralleltext.gui;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * A JobMonitor closes when its job ends in any way, and its Cancel interrupts the job.
 */
public class JobMonitorTest extends TestCase {

	/**
	 * Made in setUp and disposed in tearDown, so each test has its own parent window.
	 */
	private JFrame owner;

	protected void setUp() throws Exception {
		// Without a display, creating the JFrame would throw HeadlessException.
		assertFalse("the Swing tests need a display (DISPLAY)", GraphicsEnvironment.isHeadless());
		owner = ParallelAlignerGUITest.onEdt(new Callable<JFrame>() {
			public JFrame call() {
				JFrame f = new JFrame();
				f.setVisible(true);
				return f;
			}
		});
	}

	protected void tearDown() throws Exception {
		owner.dispose();
	}

	/**
	 * Building the monitor and starting the job in the same event-thread task attaches the monitor
	 * before the job runs.
	 */
	static void monitor(final Job job, final JFrame owner, final String title) throws Exception {
		ParallelAlignerGUITest.onEdt(new Callable<Object>() {
			public Object call() {
				new JobMonitor(job, owner.getContentPane(), title, "note", 0, 100);
				job.start();
				return null;
			}
		});
	}

	public void testCancelInterruptsTheJob() throws Exception {
		final Job job = new Job();
		monitor(job, owner, "cancel me");
		ParallelAlignerGUITest.onEdt(new Callable<Object>() {
			public Object call() {
				ParallelAlignerGUITest.find(ParallelAlignerGUITest.dialog("cancel me"), JButton.class, "Cancel").doClick();
				return null;
			}
		});
		// The flag is checked right after the click returns, with no polling.
		assertTrue(job.wasinterrupted());
		// Closing is polled for rather than asserted at once.
		ParallelAlignerGUITest.waitFor("monitor closed", new Callable<Boolean>() {
			public Boolean call() {
				return ParallelAlignerGUITest.dialog("cancel me") == null;
			}
		});
	}

	public void testExceptionInConstructClosesTheMonitor() throws Exception {
		final Job job = new Job() {
			public Object construct() {
				setProgressAim(2.5);
				throw new IllegalStateException("broken job");
			}
		};
		monitor(job, owner, "failing");
		// get() yields null for a job whose construct threw, instead of rethrowing.
		assertNull(job.get());
		ParallelAlignerGUITest.waitFor("monitor closed", new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold: a job that failed still ends in STATUS_FINISHED.
				return ParallelAlignerGUITest.dialog("failing") == null && job.getStatus().equals(Job.STATUS_FINISHED);
			}
		});
	}
}
