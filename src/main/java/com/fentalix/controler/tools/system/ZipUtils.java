package com.fentalix.controler.tools.system;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

	/**
	 * Only entries whose names contain a dot are written, which in practice treats them as files.
	 * The input streams and the ZipFile are closed when it returns, also after an error.
	 */
	public static final void unzip(String zipFilePath,String descDirectory,String sourceFilePath){
		if(descDirectory.endsWith("/") == false) {
			descDirectory = descDirectory+"/";
		}
		File fDirectory = new File(descDirectory);
		fDirectory.mkdirs();
		try (InputStream ios = new FileInputStream(zipFilePath);
				ZipInputStream zipInput = new ZipInputStream(ios);
				ZipFile zipFile = new ZipFile(zipFilePath)) {
			ZipEntry zipEntry;
			while ((zipEntry = zipInput.getNextEntry() ) != null) {
				String entryName = zipEntry.getName();
				if(entryName != null && entryName.contains(".")){
					writeZipEntry(zipFile.getInputStream(zipEntry),descDirectory,entryName);
				}
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Drops everything up to the first slash, so "pkg/a/b.png" lands at descDirectory + "a/b.png".
	 * A name with no slash is kept whole.
	 */
	private static void writeZipEntry(InputStream ios,String descDirectory,String entryName){
		BufferedInputStream bis = new BufferedInputStream(ios);
		// the entry's first path segment is dropped
		int indexOfFirstForwardSlash = entryName.indexOf("/");
		int indexOfLastForwardSlash = entryName.lastIndexOf("/");
		String outputFileName = descDirectory+entryName.substring(indexOfFirstForwardSlash+1);
		File outputFile = new File(outputFileName);
		try {
			// Skips any entry whose resolved path would fall outside descDirectory, such as one
			// using "..".
			if(!isInsideDirectory(descDirectory, outputFile)){
				bis.close();
				ios.close();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Subfolders are created only when the name has at least two slashes, because the first
		// segment is removed.
		if(indexOfLastForwardSlash != -1 && (indexOfFirstForwardSlash != indexOfLastForwardSlash)){
			String entryFolderName = descDirectory + entryName.subSequence(indexOfFirstForwardSlash+1, indexOfLastForwardSlash);
			if(!(new File(entryFolderName).exists())){
				new File(entryFolderName).mkdirs();
			}
		}
		try (ios; bis; FileOutputStream fos = new FileOutputStream(outputFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos)) {
			outputFile.createNewFile();
			// Copies one byte at a time; the buffered streams keep the cost of each read and write
			// down.
			for(;;){
				int currentReadChar = bis.read();
				if(currentReadChar == -1){
					break;
				}
				bos.write(currentReadChar);
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isInsideDirectory(String directory, File file) throws IOException {
		String base = new File(directory).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * An existing file is always deleted first, so the check that follows always passes. On an
	 * IOException the partial file is removed and false is returned.
	 */
	public static boolean writeStreamToFile(String descDirectory,String filePath,BufferedInputStream inputStream){
		boolean fileWriteSuccessfully = false;
		if(descDirectory.endsWith("/") == false) {
			descDirectory = descDirectory+"/";
		}
		File file = new File(descDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
		if(!file.exists() || file.length() == 0){
			try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
				file.createNewFile();
				int readChar;
				while ((readChar = inputStream.read()) != -1) {
					outputStream.write(readChar);
				}
				outputStream.flush();
				fileWriteSuccessfully = true;
			} catch (IOException e) {
				file.delete();
				e.printStackTrace();
			}
		}
		return fileWriteSuccessfully;
	}
	
	public static void extractAssetZip(Context context,String descDirectory,String sourceFilePath){
		File directory = new File(descDirectory);
		if(!directory.exists()){
			directory.mkdirs();
		}
		// Everything up to the first slash is removed before the asset name is opened.
		String fileName = sourceFilePath.substring(sourceFilePath.indexOf("/")+1);
		ZipInputStream ios = null;
		try {
			InputStream inputstream = context.getAssets().open(fileName);
			ios = new ZipInputStream(inputstream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(ios != null){
			try (BufferedInputStream bis = new BufferedInputStream(ios)) {
				while(true){
					ZipEntry entry = ios.getNextEntry();
					if(entry != null){
						String name = entry.getName();
						String outputFileName = null;
						// entries are stored under fixed names chosen by their type
						if(name.contains(".")){
							if(name.endsWith(".xml")){
								outputFileName = "description.xml";
							}else if(name.endsWith(".zip")){
								outputFileName = "live.zip";
							}else{
								String extendName = entry.getName().substring(entry.getName().lastIndexOf("."));
								outputFileName = "big"+extendName;
							}
							outputFileName = descDirectory+outputFileName;
							// Passes the shared buffer over the zip stream, so each write reads
							// only until the current entry ends.
							writeStreamToFile(descDirectory,outputFileName,bis);
						}
					}else{
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
