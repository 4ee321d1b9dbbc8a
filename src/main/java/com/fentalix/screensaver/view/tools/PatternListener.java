package com.fentalix.screensaver.view.tools;

import java.util.List;

/**
 * Receives the pattern drawn on a LockPatternModuleSaver.
 */
public interface PatternListener {

	/**
	 * Fired when the finger lifts after touching at least one cell.
	 * 
	 * @param pattern the cells 0..8 (row by row) in drawing order
	 */
	void onPatternDetected(List<Integer> pattern);
}
