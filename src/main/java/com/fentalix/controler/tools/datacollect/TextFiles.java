package com.fentalix.controler.tools.datacollect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the event store files as UTF-8 text.
 */
final class TextFiles {

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	static String readFile(String path){
		File file = new File(path);
		// A missing file gives null, the same as an unreadable one.
		if(!file.exists()){
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while((count = in.read(buffer)) != -1){
					out.write(buffer, 0, count);
				}
				// Decoding waits until all bytes are read, so a multi-byte character split across
				// two buffers comes out whole.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Makes the missing folders first; a null text writes nothing.
	 */
	static void writeFile(String path, String text, boolean append){
		if(text == null){
			return;
		}
		File file = new File(path);
		// mkdirs returns false when the folders already exist; a real failure shows up when the
		// stream is opened.
		file.getParentFile().mkdirs();
		try {
			// With append false, the file is replaced.
			OutputStream out = new FileOutputStream(file, append);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
