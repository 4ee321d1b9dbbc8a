package com.fentalix.view.tools;

/**
 * For getting a callback once a panel transaction has completed.
 */
public interface PanelListener {

	/**
	 * If the panel has been opened, this callback is fired.
	 * 
	 * @param panel
	 *            the panel to which the listener is attached to
	 */
	void onPanelOpened(SlidingPanel panel);

	/**
	 * If the panel has been closed, this callback is fired.
	 * 
	 * @param panel
	 *            the panel to which the listener is attached to
	 */
	void onPanelClosed(SlidingPanel panel);

}
