/*
 * Gives a combo box its own selection over a list model that other views may share. Size and
 * elements are read straight from the shared list, while the selected object lives here. The
 * constructor registers this model as a listener on the shared list, and each list event is passed
 * on to this model's own listeners, so combo boxes built on it repaint when the shared list
 * changes. On removals it also moves the selection to the first remaining element, or to null for
 * an empty list, when the selected object is gone.
 */
package de.galridor.asv.paralleltext.gui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ComboBoxModel_sharedListModel implements ComboBoxModel, ListDataListener {

	/**
	 * Current selection; may be null, and after setSelectedItem it need not be an element of the
	 * shared list.
	 */
	Object selectedObject;
	protected EventListenerList listenerList = new EventListenerList();
	private AbstractListModel sharedList;

	public ComboBoxModel_sharedListModel(AbstractListModel sharedList) {
		this.sharedList = sharedList;
		this.sharedList.addListDataListener(this);
	}

	// ComboBoxModel interface implementation - sets/get the current item

	public Object getSelectedItem() {
		return selectedObject;
	}

	/**
	 * EventListenerList stores class and listener in pairs, so the loop steps by two from the last
	 * pair and notifies the most recently added listener first; the event is built once, and only
	 * if a listener exists.
	 */
	protected void fireContentsChanged(Object source, int position1, int position2) {
		Object[] listeners = listenerList.getListenerList();
		ListDataEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (e == null) {
					e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, position1, position2);
				}
				ListDataListener listener = (ListDataListener) listeners[i + 1];
				listener.contentsChanged(e);
			}
		}
	}

	public void setSelectedItem(Object anObject) {

		// Fires only on a real change, compared with equals: null to null, or to an equal object,
		// does nothing, and the indices -1, -1 tell JComboBox that the selection changed, not the
		// list.
		if ((selectedObject != null && !selectedObject.equals(anObject)) || selectedObject == null && anObject != null) {
			selectedObject = anObject;
			fireContentsChanged(this, -1, -1);
		}

	}

	// ListModel interface - simple propagation of requests & setting of
	// list data events
	public void addListDataListener(ListDataListener listener) {
		listenerList.add(ListDataListener.class, listener);
	}

	public Object getElementAt(int index) {
		return sharedList.getElementAt(index);
	}

	public int getSize() {
		return sharedList.getSize();
	}

	public void removeListDataListener(ListDataListener listener) {
		listenerList.remove(ListDataListener.class, listener);
	}

	public void contentsChanged(ListDataEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				ListDataListener listener = (ListDataListener) listeners[i + 1];
				listener.contentsChanged(e);
			}
		}

	}

	public void intervalAdded(ListDataEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				ListDataListener listener = (ListDataListener) listeners[i + 1];
				listener.intervalAdded(e);
			}
		}

	}

	public void intervalRemoved(ListDataEvent e) {
		boolean removedelement = true;
		if (e != null) {
			if (selectedObject != null) {
				// Searches the list as it is after the removal; e.g. if the selected object was
				// removed from a list of three, no element matches, removedelement stays true and
				// element 0 becomes the selection.
				for (int i = sharedList.getSize() - 1; i >= 0; i--) {
					if (sharedList.getElementAt(i).equals(selectedObject)) {
						removedelement = false;
						break;
					}
				}
				// the selected item is gone, fall back to the first element
				if (removedelement) {
					selectedObject = sharedList.getSize() <= 0 ? null : sharedList.getElementAt(0);
				}
			}
		}
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				ListDataListener listener = (ListDataListener) listeners[i + 1];
				listener.intervalRemoved(e);
			}
		}

	}
}
