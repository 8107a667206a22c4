package de.galridor.asv.paralleltext;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own worker thread and then finished() on the event dispatch thread.
 * get() waits until construct has returned its value. An exception thrown by construct is printed
 * and the value stays null; finished() runs in any case, so nothing waits for ever.
 */
public abstract class SwingWorker {

	private final Object lock = new Object();

	private Thread thread;

	private Object value;

	private boolean done = false;

	/**
	 * The work itself, run on the worker thread; the result is what get() returns.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct has returned.
	 */
	public void finished() {
	}

	/**
	 * Interrupts the worker thread while it is running.
	 */
	public void interrupt() {
		synchronized (lock) {
			if (thread != null)
				thread.interrupt();
		}
	}

	/**
	 * Blocks until construct has returned and gives its value.
	 */
	public Object get() {
		synchronized (lock) {
			while (!done) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return value;
		}
	}

	/**
	 * Starts construct on a new worker thread.
	 */
	public void start() {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				Object result = null;
				try {
					result = construct();
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					synchronized (lock) {
						value = result;
						done = true;
						thread = null;
						lock.notifyAll();
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		synchronized (lock) {
			thread = worker;
		}
		worker.start();
	}
}
