package com.fentalix.controler.tools.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fentalix.controler.tools.model.ShareInfo;
import com.fentalix.controler.tools.share.constants.ShareConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares a bean's title, and its icon when it has one, through the system chooser.
 */
public final class ShareManager {
	private final Context context;

	private ShareManager(Context context){
		// Only the application context is kept, so the manager never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * It holds nothing but the application context, so a fresh one is handed out.
	 */
	public static ShareManager getInstance(Context context){
		return new ShareManager(context);
	}

	/**
	 * Sharing is on when the assets hold the bean's file.
	 */
	public boolean isShareEnabled(String bean){
		try {
			// The file is opened only to test that it exists, and it is closed at once.
			InputStream inputStream = context.getAssets().open(bean + "/BeanFile.xml");
			inputStream.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void share(ShareInfo info, int type){
		// This passes DEFAULT_TYPE as the shareType.
		share(info, ShareConstants.DEFAULT_TYPE, type);
	}

	/**
	 * The types choose among share targets; the system chooser offers all of them.
	 */
	public void share(ShareInfo info, int shareType, int type){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, info.getTitle());
		intent.setType("text/plain");
		if(info.getIcon() != null){
			// the icon goes as a png in the cache folder
			File file = new File(context.getCacheDir(), "share_icon.png");
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					// PNG is lossless, and the quality argument is ignored for it.
					info.getIcon().compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				// The type changes to an image only after the file was written. An IOException
				// leaves a text-only share.
				intent.setType("image/png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null title gives the system's default chooser title.
		Intent chooser = Intent.createChooser(intent, null);
		// NEW_TASK is needed because the context is the application context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
