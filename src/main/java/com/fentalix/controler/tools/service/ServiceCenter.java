/*
 * Checks for a newer app version and downloads and installs it, both through DownloadCenter. start
 * queues a GET carrying the installed versionCode, and CheckListener parses the reply and tells
 * the static UpdateListener whether an update exists. download saves the apk to a fixed path, and
 * ApkListener reports progress and the outcome before opening the system installer. The listener
 * is shared static state read when each callback runs, so setListener also affects requests
 * already queued.
 */
package com.fentalix.controler.tools.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Xml;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.update.UpdateListener;

import java.io.File;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Checks the server for a newer version of the app and fetches and installs it.
 */
public final class ServiceCenter {
	private static UpdateListener listener;

	/**
	 * Only an UpdateListener is reported to.
	 */
	public static void setListener(ServiceListener serviceListener){
		// Any other ServiceListener, or null, clears the listener, so later results are not
		// reported.
		listener = serviceListener instanceof UpdateListener ? (UpdateListener)serviceListener : null;
	}

	/**
	 * Asks in the background; a failed check reports nothing.
	 */
	public static void start(Context context, String appName){
		int versionCode;
		try {
			// The installed versionCode goes into the query; if it cannot be read, no check is
			// sent.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		DownloadTask task = new DownloadTask();
		// No savePath is set, so the reply comes back in memory as the stream that onFinished
		// parses.
		task.url = "http://203.0.113.10/GetUpdate.xml?appName=" + appName + "&versionCode=" + versionCode;
		DownloadCenter.getInstance().addTask(task, new CheckListener());
	}

	public static void remove(Context context, String path){
		new File(path).delete();
	}

	/**
	 * Saves the apk under the app's files and hands it to the system installer.
	 */
	public static void download(Context context, String url){
		File dir = context.getExternalFilesDir(null);
		if(dir == null){
			dir = context.getFilesDir();
		}
		DownloadTask task = new DownloadTask();
		task.url = url;
		// The path is fixed, so while one apk download is queued or running, DownloadCenter drops
		// a second one for it; a failed download's file is deleted there.
		task.savePath = new File(dir, "update/update.apk").getPath();
		// The application context is kept because the installer is started from a worker thread
		// after the download ends.
		DownloadCenter.getInstance().addTask(task, new ApkListener(context.getApplicationContext()));
	}

	/**
	 * Reads {@code <update version="…" url="…"/>}; no url means no newer version.
	 */
	private static final class CheckListener implements DownloadListener {
		@Override
		public void onStarted(DownloadTask task){
		}

		@Override
		public void onProgress(DownloadTask task, int percent){
		}

		@Override
		public void onFinished(int code, DownloadTask task, InputStream inputStream){
			// Read once, so the null check and the calls use the same listener even if setListener
			// runs meanwhile.
			UpdateListener current = listener;
			// A network error, or having no listener, ends the check silently.
			if(code != 0 || current == null){
				return;
			}
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				parser.nextTag();
				// A reply whose first tag is not update throws; the exception is printed and
				// nothing is reported.
				parser.require(XmlPullParser.START_TAG, null, "update");
				String url = parser.getAttributeValue(null, "url");
				if(url != null && url.length() > 0){
					current.onHasUpdate(url, parser.getAttributeValue(null, "version"));
				}else{
					current.onNoUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final class ApkListener implements DownloadListener {
		private final Context context;

		ApkListener(Context context){
			this.context = context;
		}

		@Override
		public void onStarted(DownloadTask task){
		}

		@Override
		public void onProgress(DownloadTask task, int percent){
			UpdateListener current = listener;
			if(current != null){
				current.onProgress(percent);
			}
		}

		@Override
		public void onFinished(int code, DownloadTask task, InputStream inputStream){
			UpdateListener current = listener;
			if(code != 0){
				if(current != null){
					current.onDownloadError();
				}
				return;
			}
			if(current != null){
				// The end of the download is reported before the installer opens.
				current.onDownloadEnd();
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(task.savePath)), "application/vnd.android.package-archive");
			// Needed because the activity is started from an application context, outside any
			// activity task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
