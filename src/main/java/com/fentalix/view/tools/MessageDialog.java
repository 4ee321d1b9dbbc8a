package com.fentalix.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.controler.tools.datacollect.ScreenInfo;

/**
 * Represents a light weight dialog for custom built Mobi messaging windows.
 * 
 */
public abstract class MessageDialog {

	/** The title text size. */
	private static int titleTextSize = 18;

	/** The message text size. */
	private static int messageTextSize = 18;

	/** The button text size. */
	private static int buttonTextSize = 18;

	/** The Dialog instance to be rendered once initialised. */
	private Dialog dialog;

	/** The Context to provide system wide functionality. */
	private Context context;

	/**
	 * Instantiates a new message dialog.
	 * 
	 * @param context the context calling this component
	 * @param title the title
	 * @param message the message
	 * @param confirmationCaption the confirmation caption
	 * @param cancelCaption the cancel caption
	 */
	public MessageDialog(final Context context, final String title, final String message, final String confirmationCaption, final String cancelCaption) {

		// Initialise colours
		this.context = context;
		// All of these resources are looked up by name, so every listed name must exist in the
		// app's resources.
		final int messageBackground = ResourceHelper.getDrawableId(context, "dialog_message_bg");
		final int titleTextColor = context.getResources().getColor(ResourceHelper.getColorId(context, "dialog_title_color"));
		final int titleBackground = ResourceHelper.getDrawableId(context, "dialog_title_bg");
		final int messageTextColor = context.getResources().getColor(ResourceHelper.getColorId(context, "dialog_message_color"));
		final int buttonTextColor = context.getResources().getColor(ResourceHelper.getColorId(context, "color_text_1"));
		final int buttonBackground = ResourceHelper.getDrawableId(context, "button_1_bg");

		// Create dialog with transparent background - all custom skin

		this.dialog = new Dialog(context);
		// The window feature has to be requested before setContentView, which is called at the end
		// of the constructor.
		final Window window = this.dialog.getWindow();
		// no title
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// set window transparent
		window.setBackgroundDrawable(new ColorDrawable());

		// Create dialog root container

		final LinearLayout rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		// calc width of dialog
		final int width = ScreenInfo.getScreenWidth(context) * 9 / 10;
		final LinearLayout.LayoutParams dialogParam = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootContainer.setLayoutParams(dialogParam);

		// Create title bar

		final LinearLayout headerContainer = new LinearLayout(context);
		final LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerContainer.setBackgroundResource(titleBackground);

		// set title

		final TextView titleText = new TextView(context, null);
		// setTextSize with a single argument uses scaled pixels.
		titleText.setTextSize(MessageDialog.titleTextSize);
		titleText.setTextColor(titleTextColor);
		titleText.setText(title);
		titleText.setPadding(0, 0, 0, 10);
		titleText.setGravity(Gravity.CENTER);
		headerContainer.addView(titleText, headerParam);

		// Create message bar

		final TextView messageText = new TextView(context, null);
		messageText.setTextSize(MessageDialog.messageTextSize);
		messageText.setTextColor(messageTextColor);
		messageText.setText(message);
		messageText.setPadding(0, 10, 0, 20);

		// Create button bar

		final LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(0, 0, 0, 10);

		// Create button one

		final Button confirmationButton = new Button(context, null);
		confirmationButton.setTextSize(MessageDialog.buttonTextSize);
		confirmationButton.setTextColor(buttonTextColor);
		confirmationButton.setBackgroundResource(buttonBackground);
		confirmationButton.setText(confirmationCaption);
		confirmationButton.setOnClickListener(new ConfirmClickListener(this));

		final Button cancelButton = new Button(context, null);
		cancelButton.setTextSize(MessageDialog.buttonTextSize);
		cancelButton.setTextColor(buttonTextColor);
		cancelButton.setBackgroundResource(buttonBackground);
		cancelButton.setText(cancelCaption);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		buttonLayout.addView(confirmationButton);
		buttonLayout.addView(cancelButton);
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// These layout params only exist once the buttons have been added to buttonLayout, so this
		// must come after addView.
		final LinearLayout.LayoutParams buttonOneParams = (LinearLayout.LayoutParams) confirmationButton.getLayoutParams();
		final LinearLayout.LayoutParams buttonTwoParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
		// Equal weights split the row evenly between the two buttons.
		buttonOneParams.weight = 1.0f;
		buttonTwoParams.weight = 1.0f;
		buttonTwoParams.leftMargin = 10;

		rootContainer.addView(headerContainer);

		final LinearLayout messageContainer = new LinearLayout(context);
		messageContainer.setOrientation(LinearLayout.VERTICAL);
		// This shares the root's params object; changing it alters both containers.
		messageContainer.setLayoutParams(dialogParam);
		messageContainer.setBackgroundResource(messageBackground);
		messageContainer.addView(messageText);
		messageContainer.addView(buttonLayout);

		rootContainer.addView(messageContainer);

		// Finished building dialog
		this.dialog.setContentView(rootContainer, dialogParam);

	}

	/**
	 * Fired if the user confirms the dialog.
	 */
	public abstract void onConfirm();

	/**
	 * Fired if the user cancels the dialog.
	 */
	public abstract void onCancel();

	/**
	 * Shows the alert to the user.
	 */
	public final void show() {
		// The context must be an Activity, otherwise this cast throws. Showing a dialog for a
		// finishing activity is skipped.
		if (!((Activity) this.context).isFinishing() && this.dialog != null && !this.dialog.isShowing()) {
			this.dialog.show();
		}
	}

	/**
	 * Hides the alert to the user.
	 */
	public final void dismiss() {
		if (!((Activity) this.context).isFinishing() && this.dialog != null && this.dialog.isShowing()) {
			// This uses cancel instead of dismiss, which also fires any cancel listener set on the
			// Dialog.
			this.dialog.cancel();
		}
	}

}
