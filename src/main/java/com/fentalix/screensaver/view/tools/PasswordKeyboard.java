package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;

import java.util.Arrays;

/**
 * A number keyboard with a masked display: digit keys, a delete key and, in submit mode, a submit key.
 */
public class PasswordKeyboard extends LinearLayout implements View.OnClickListener {

	/** Longest password; outside submit mode reaching it completes the entry. */
	private static final int MAX_LENGTH = 6;

	private final StringBuilder password = new StringBuilder();

	/** Shows one dot a digit. */
	private TextView display;

	private Button deleteKey;

	private Button submitKey;

	private PasswordListener listener;

	private boolean submitMode;

	public PasswordKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		display = new TextView(context);
		display.setGravity(Gravity.CENTER);
		display.setTextSize(32);
		display.setTextColor(getResources().getColor(ResourceHelper.getColorId(context, "color_text_2")));
		addView(display);

		// keys 1-9 in three rows, then delete, 0 and submit
		String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
				context.getString(ResourceHelper.getStringId(context, "settings_delete")), "0",
				context.getString(ResourceHelper.getStringId(context, "settings_ok"))};
		LinearLayout row = null;
		for (int i = 0; i < labels.length; i++) {
			// Every third key starts a new row, so twelve labels make four rows.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				// digits and Chinese labels have different baselines
				row.setBaselineAligned(false);
				addView(row);
			}
			Button key = addKey(row, labels[i]);
			// Indexes 9 and 11 follow the label order above. onClick treats every other key as a
			// digit.
			if (i == 9) {
				deleteKey = key;
			} else if (i == 11) {
				submitKey = key;
			}
		}
		// INVISIBLE, not GONE, keeps the submit key's space, so 0 stays in the middle column.
		setSubmitMode(false);
	}

	private Button addKey(LinearLayout row, String text) {
		Button key = new Button(getContext());
		key.setText(text);
		key.setTextSize(24);
		key.setTextColor(getResources().getColor(ResourceHelper.getColorId(getContext(), "color_text_1")));
		key.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), "button_1_bg"));
		key.setOnClickListener(this);
		float density = getResources().getDisplayMetrics().density;
		// Width 0 with weight 1 gives the three keys of a row equal widths.
		LayoutParams params = new LayoutParams(0, (int) (56 * density), 1);
		int gap = (int) (2 * density);
		params.setMargins(gap, gap, gap, gap);
		row.addView(key, params);
		return key;
	}

	public void setPasswordListener(PasswordListener listener) {
		this.listener = listener;
	}

	/**
	 * @param submitMode true: a submit key sends the password; false: the full length completes it
	 */
	public void setSubmitMode(boolean submitMode) {
		this.submitMode = submitMode;
		submitKey.setVisibility(submitMode ? VISIBLE : INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view == deleteKey) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
		} else if (view == submitKey) {
			if (password.length() > 0 && listener != null) {
				listener.onSubmit(password.toString());
			}
		} else if (password.length() < MAX_LENGTH) {
			// At six digits, further digit taps are ignored. In submit mode the entry stays full
			// until a delete.
			password.append(((Button) view).getText());
			if (!submitMode && password.length() == MAX_LENGTH && listener != null) {
				listener.onComplete(password.toString());
				// ready for the next try
				password.setLength(0);
			}
		}
		// The dots are redrawn after every tap, so they match the length even after a completed
		// entry is cleared.
		char[] mask = new char[password.length()];
		Arrays.fill(mask, '\u2022');
		display.setText(new String(mask));
	}
}
