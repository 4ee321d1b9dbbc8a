/*
 * Asks the package manager for the activity that handles a MAIN intent in the HOME category,
 * counting only default-category matches; the result is null when none matches.
 */
package com.fentalix.screensaver.view.content.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/** Finds the default HOME activity. */
public final class HomeResolver {
	private HomeResolver() {
	}

	public static ResolveInfo resolveDefaultHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	}
}
