package com.fentalix.settings.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.screensaver.R;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.settings.view.SettingsTheme;

/**
 * One settings row (switch, link, edit or state), configured by the attributes of its layout tag.
 */
public class BaseSettingLayout extends LinearLayout implements View.OnClickListener {

	/** Values of the settingKind attribute. */
	private static final int KIND_SWITCH = 0;
	private static final int KIND_LINK = 1;
	private static final int KIND_EDIT = 2;
	private static final int KIND_STATE = 3;

	/** Preference key of the row. */
	private String key;

	private String title;

	private int kind;

	/** Link target: an activity class name, or the HOME category for the launcher chooser. */
	private String target;

	/** The check box of a switch row. */
	private CheckBox checkBox;

	/** The current value of an edit row. */
	private TextView valueText;

	/** The edit dialog, its text field and its OK button. */
	private Dialog dialog;
	private EditText editText;
	private Button okButton;

	public BaseSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseSettingLayout);
		key = array.getString(R.styleable.BaseSettingLayout_settingKey);
		title = array.getString(R.styleable.BaseSettingLayout_settingTitle);
		// A tag without settingKind makes a switch row.
		kind = array.getInt(R.styleable.BaseSettingLayout_settingKind, KIND_SWITCH);
		target = array.getString(R.styleable.BaseSettingLayout_settingTarget);
		// Recycled only after the last read; the array must not be used afterwards.
		array.recycle();

		setGravity(Gravity.CENTER_VERTICAL);
		// A state row only shows its value; the others take taps and show the pressed state.
		if (kind != KIND_STATE) {
			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(this);
		}
		// after the background, which resets the padding
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		TextView titleText = new TextView(context);
		titleText.setTextSize(SettingsTheme.titleTextSize);
		titleText.setTextColor(stateColors(SettingsTheme.titleTextColors));
		titleText.setText(title);
		// Width 0 with weight 1: the title takes the spare width and pushes the arrow, value or
		// check box to the right edge.
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Switch, state and any other kind value reach the last branch and get a check box.
		if (kind == KIND_LINK) {
			ImageView arrow = new ImageView(context);
			arrow.setImageResource(SettingsTheme.arrowDrawable);
			addView(arrow);
		} else if (kind == KIND_EDIT) {
			valueText = new TextView(context);
			valueText.setTextSize(SettingsTheme.summaryTextSize);
			valueText.setTextColor(stateColors(SettingsTheme.summaryTextColors));
			addView(valueText);
		} else {
			// The row takes the taps, the check box only shows the value.
			checkBox = new CheckBox(context);
			checkBox.setButtonDrawable(SettingsTheme.checkboxDrawable);
			checkBox.setClickable(false);
			checkBox.setFocusable(false);
			addView(checkBox);
		}
		// Called after the child views exist, since show() reads them. A link row has neither and
		// shows nothing.
		show();
	}

	/**
	 * Redraws the row when the changed preference is its own.
	 * 
	 * @param itemKey the key of the changed preference
	 */
	public void refresh(String itemKey) {
		// itemKey must not be null. A row without a key never matches.
		if (itemKey.equals(key)) {
			show();
		}
	}

	/** Shows the stored value of a switch, state or edit row. */
	private void show() {
		PreferenceStore store = PreferenceStore.getInstance(getContext());
		if (checkBox != null) {
			checkBox.setChecked(store.getBoolean(key));
		} else if (valueText != null) {
			valueText.setText(store.getString(key));
		}
	}

	@Override
	public void onClick(View view) {
		PreferenceStore store = PreferenceStore.getInstance(getContext());
		// The dialog buttons share this listener, so they are told apart before the row's own
		// taps.
		if (view == okButton) {
			// The trimmed text is stored, then shown in the row.
			store.putString(key, editText.getText().toString().trim());
			show();
			dialog.dismiss();
		} else if (view != this) {
			// the dialog's cancel button
			dialog.dismiss();
		} else if (kind == KIND_SWITCH) {
			store.putBoolean(key, !store.getBoolean(key));
			show();
		} else if (kind == KIND_LINK) {
			Intent intent;
			// The HOME target opens a chooser titled with the row title. Any other target names an
			// activity in this app's package, whose "key" extra BaseSettingActivity.getSetting
			// reads.
			if (Intent.CATEGORY_HOME.equals(target)) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				intent = Intent.createChooser(home, title);
			} else {
				intent = new Intent();
				intent.setClassName(getContext(), target);
				intent.putExtra("key", key);
			}
			getContext().startActivity(intent);
		} else {
			showEditDialog();
		}
	}

	/** Opens a text dialog whose OK stores the text under the row's key. */
	private void showEditDialog() {
		Context context = getContext();
		// Each tap builds a new dialog and replaces editText and okButton, so onClick always
		// refers to the latest one.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(VERTICAL);
		TextView head = new TextView(context);
		head.setBackgroundResource(SettingsTheme.dialogTitleBackground);
		head.setGravity(Gravity.CENTER);
		head.setTextSize(SettingsTheme.titleTextSize);
		head.setTextColor(getResources().getColor(ResourceHelper.getColorId(context, "dialog_title_color")));
		head.setText(title);
		root.addView(head, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setBackgroundResource(SettingsTheme.dialogMessageBackground);
		editText = new EditText(context);
		editText.setSingleLine();
		editText.setTextColor(getResources().getColor(ResourceHelper.getColorId(context, "dialog_message_color")));
		// The field starts with the stored value.
		editText.setText(PreferenceStore.getInstance(context).getString(key));
		body.addView(editText);
		LinearLayout buttons = new LinearLayout(context);
		okButton = addButton(buttons, "settings_ok");
		addButton(buttons, "settings_cancel");
		body.addView(buttons);
		root.addView(body, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		dialog.setContentView(root);
		dialog.show();
	}

	private Button addButton(LinearLayout buttons, String textName) {
		Button button = new Button(getContext());
		button.setTextSize(SettingsTheme.buttonTextSize);
		int color = SettingsTheme.buttonTextColor;
		// A colour resource id (0x7f...) is resolved first.
		button.setTextColor((color >>> 24) == 0x7f ? getResources().getColor(color) : color);
		button.setBackgroundResource(SettingsTheme.buttonBackground);
		// A string resource id, so the label follows the app's resources.
		button.setText(ResourceHelper.getStringId(getContext(), textName));
		button.setOnClickListener(this);
		buttons.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** Colour [0] normally, [1] while pressed. */
	private static ColorStateList stateColors(int[] colors) {
		// Pressed comes first: a ColorStateList takes the first matching state set, and the empty
		// set matches every state.
		return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{colors[1], colors[0]});
	}
}
