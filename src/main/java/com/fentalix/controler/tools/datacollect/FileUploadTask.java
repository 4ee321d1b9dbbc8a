/*
 * Sends the stored event file in one POST and turns the server's answer into a single callback
 * code. run reads the file as UTF-8, streams it with a declared length, parses the reply with
 * ResponseParser, and reports 0 only when the reply is enabled; any exception leaves the code at
 * 1.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;

import com.fentalix.controler.tools.download.DownloadCenter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the whole event file to the collect server and reports whether it was accepted.
 */
final class FileUploadTask implements Runnable {
	private final File file;
	private final UploadCallback callback;

	FileUploadTask(EventUploader uploader, File file, UploadCallback callback, Context context){
		this.file = file;
		this.callback = callback;
	}

	/**
	 * Calls back 0 when the server accepts the file, 1 when it refuses or the upload fails.
	 */
	@Override
	public void run(){
		// Starts as refused, so every failure reports 1, including a missing file, where readFile
		// returns null and getBytes throws.
		int code = 1;
		try {
			byte[] body = TextFiles.readFile(file.getPath()).getBytes("UTF-8");
			URL url = new URL(DownloadCenter.applyServer("http://203.0.113.10/DataCollect/uploadFile.html"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(8000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setDoOutput(true);
			// The whole body is already in memory, so its exact length is declared up front and
			// the request is not sent chunked.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = connection.getInputStream();
			if(new ResponseParser().parseResult(in).isEnabled()){
				code = 0;
			}
			in.close();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(callback != null){
			callback.onResult(code, null);
		}
	}
}
