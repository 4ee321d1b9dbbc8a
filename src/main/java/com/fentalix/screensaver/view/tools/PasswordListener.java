package com.fentalix.screensaver.view.tools;

/**
 * Receives the password typed on a PasswordKeyboard.
 */
public interface PasswordListener {

	/**
	 * Fired outside submit mode when the password reaches its full length.
	 * 
	 * @param password the digits typed
	 */
	void onComplete(String password);

	/**
	 * Fired in submit mode when the submit key is tapped with a non-empty password.
	 * 
	 * @param password the digits typed
	 */
	void onSubmit(String password);
}
