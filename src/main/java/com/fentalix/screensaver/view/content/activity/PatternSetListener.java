/*
 * Checks a pattern drawn while setting the lock pattern. A long enough pattern is stored on the
 * activity as a digit string and enables the confirm button. A shorter one shows a notice and
 * clears the drawing.
 */
package com.fentalix.screensaver.view.content.activity;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.view.tools.PatternListener;

import java.util.List;

/** Takes a drawn pattern of 4 or more points as the password of a LockPatternSetActivity. */
final class PatternSetListener implements PatternListener {
	private LockPatternSetActivity activity;

	PatternSetListener(LockPatternSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		// Four cells is the minimum, so a three-cell pattern takes the else branch.
		if (pattern.size() >= 4) {
			StringBuilder password = new StringBuilder();
			for (Integer cell : pattern) {
				// The cell numbers are joined without separators, so [0, 4, 8, 5] becomes "0485".
				password.append(cell);
			}
			activity.password = password.toString();
			activity.confirmButton.setEnabled(true);
			// The notice text tells the user the pattern was kept, and confirm is already enabled
			// above.
			activity.notifyText.setText(ResourceHelper.getStringId(activity, "shell_pattern_recorded"));
		} else {
			activity.notifyText.setText(ResourceHelper.getStringId(activity, "shell_pattern_too_short"));
			activity.confirmButton.setEnabled(false);
			// Clears the drawn pattern so the user can draw again.
			activity.lockPatternView.clearPattern();
		}
	}
}
