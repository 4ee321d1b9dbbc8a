/*
 * Extracts zip archives onto the file system. unzip walks a zip file's entries with a
 * ZipInputStream, reopens each entry's data through a ZipFile on the same path and hands it to
 * writeZipEntry. writeZipEntry checks that the target stays inside the destination before copying
 * the bytes. extractAssetZip reads a zip from the app's assets and writes each file entry, through
 * writeStreamToFile, under a name chosen by its extension. Both paths copy one byte at a time
 * through buffered streams.
 */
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
	public static final void unzip(String zipFilePath,String destDirectory,String sourceFilePath){
		// The trailing slash lets the destination and the entry names be joined by plain
		// concatenation.
		if(destDirectory.endsWith("/") == false) {
			destDirectory = destDirectory+"/";
		}
		File directory = new File(destDirectory);
		directory.mkdirs();
		// Two readers are opened on the same archive: the ZipInputStream only enumerates entries,
		// while the ZipFile supplies each entry's data.
		try (InputStream fileInput = new FileInputStream(zipFilePath);
				ZipInputStream zipInput = new ZipInputStream(fileInput);
				ZipFile zipFile = new ZipFile(zipFilePath)) {
			ZipEntry zipEntry;
			while ((zipEntry = zipInput.getNextEntry() ) != null) {
				String entryName = zipEntry.getName();
				if(entryName != null && entryName.contains(".")){
					writeZipEntry(zipFile.getInputStream(zipEntry),destDirectory,entryName);
				}
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Drops everything up to the first slash, so "pkg/a/b.png" lands at destDirectory + "a/b.png".
	 * A name with no slash is kept whole.
	 */
	private static void writeZipEntry(InputStream entryInput,String destDirectory,String entryName){
		BufferedInputStream bis = new BufferedInputStream(entryInput);
		// the entry's first path segment is dropped
		int indexOfFirstForwardSlash = entryName.indexOf("/");
		int indexOfLastForwardSlash = entryName.lastIndexOf("/");
		String outputFileName = destDirectory+entryName.substring(indexOfFirstForwardSlash+1);
		File outputFile = new File(outputFileName);
		try {
			// Skips any entry whose resolved path would fall outside destDirectory, such as one
			// using "..".
			if(!isInsideDirectory(destDirectory, outputFile)){
				bis.close();
				entryInput.close();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Creates the entry's parent folders only when the name has at least two slashes:
		// "pkg/a/b.png" creates destDirectory + "a", while "pkg/b.png" needs no folder beyond
		// destDirectory.
		if(indexOfLastForwardSlash != -1 && (indexOfFirstForwardSlash != indexOfLastForwardSlash)){
			String entryFolderName = destDirectory + entryName.subSequence(indexOfFirstForwardSlash+1, indexOfLastForwardSlash);
			if(!(new File(entryFolderName).exists())){
				new File(entryFolderName).mkdirs();
			}
		}
		// Listing entryInput and bis as resources closes them, along with the output streams, when
		// copying ends or fails.
		try (entryInput; bis; FileOutputStream fos = new FileOutputStream(outputFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos)) {
			outputFile.createNewFile();
			for(;;){
				int currentByte = bis.read();
				if(currentByte == -1){
					break;
				}
				bos.write(currentByte);
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
	 * before the prefix test, so a sibling such as /data/out2 is not taken as inside /data/out.
	 */
	private static boolean isInsideDirectory(String directory, File file) throws IOException {
		String base = new File(directory).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Deletes any existing file at filePath first, so the write starts from an empty file;
	 * destDirectory is only created as a folder, and filePath must name the full target. On a read
	 * or write failure the partial file is removed and false is returned. The input stream is read
	 * to its end but not closed here.
	 */
	public static boolean writeStreamToFile(String destDirectory,String filePath,BufferedInputStream inputStream){
		boolean fileWriteSuccessfully = false;
		if(destDirectory.endsWith("/") == false) {
			destDirectory = destDirectory+"/";
		}
		File file = new File(destDirectory);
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
				int readByte;
				while ((readByte = inputStream.read()) != -1) {
					outputStream.write(readByte);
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
	
	/**
	 * If the asset cannot be opened, the method does nothing beyond creating destDirectory.
	 */
	public static void extractAssetZip(Context context,String destDirectory,String sourceFilePath){
		File directory = new File(destDirectory);
		if(!directory.exists()){
			directory.mkdirs();
		}
		// The part after the first slash is the asset name, so "assets/theme.zip" opens
		// "theme.zip"; a path without a slash is used whole.
		String fileName = sourceFilePath.substring(sourceFilePath.indexOf("/")+1);
		ZipInputStream zipInput = null;
		try {
			InputStream assetStream = context.getAssets().open(fileName);
			zipInput = new ZipInputStream(assetStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(zipInput != null){
			// After getNextEntry the zip stream reads only the current entry, so writeStreamToFile
			// copying bis to its end copies exactly that entry. Closing bis at the end closes the
			// zip and asset streams.
			try (BufferedInputStream bis = new BufferedInputStream(zipInput)) {
				while(true){
					ZipEntry entry = zipInput.getNextEntry();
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
								// An entry "img/photo.jpg" is written as big.jpg. Entries with the
								// same extension, or several .xml or .zip entries, land on one
								// fixed name and the later one replaces the earlier.
								String extension = entry.getName().substring(entry.getName().lastIndexOf("."));
								outputFileName = "big"+extension;
							}
							outputFileName = destDirectory+outputFileName;
							writeStreamToFile(destDirectory,outputFileName,bis);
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
