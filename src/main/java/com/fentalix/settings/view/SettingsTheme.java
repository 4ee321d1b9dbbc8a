package com.fentalix.settings.view;

/**
 * Look of the settings rows, set by each settings screen before it inflates them.
 */
public final class SettingsTheme {

	/** Title text size in sp. */
	public static int titleTextSize;

	/** Title colours: normal, then pressed. */
	public static int[] titleTextColors;

	/** Size of the value shown at the right of an edit row. */
	public static int summaryTextSize;

	/** Colours of that value: normal, then pressed. */
	public static int[] summaryTextColors;

	/** Item and hint colours; set by the screens, no row uses them. */
	public static int[] itemTextColors;
	public static int[] hintTextColors;

	/** Drawable ids of the edit dialog's body and title. */
	public static int dialogMessageBackground;
	/**
	 * Both are read each time an edit dialog opens, not when a row is built.
	 */
	public static int dialogTitleBackground;

	/** Drawable id of a switch row's check box. */
	public static int checkboxDrawable;

	/** Drawable id of a radio button; no row uses it. */
	public static int radioButtonDrawable;

	/** Dialog button text size, background and colour. */
	public static int buttonTextSize;
	/**
	 * Size in sp. These and the colour are read for each dialog button, each time an edit dialog
	 * opens.
	 */
	public static int buttonBackground;

	/** A colour, or a colour resource id: the screens store either. */
	public static int buttonTextColor;

	/** Drawable id of the arrow of a link row. */
	public static int arrowDrawable;
}
