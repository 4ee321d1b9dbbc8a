/*
 * Persists the list of CollectEvent objects as a text file with one comma-separated line per
 * event. It keeps two copies, one in the app's files directory and a mirror on external storage.
 * loadEvents reads the internal copy and rebuilds it from the external one when it is missing, and
 * saveEvents rewrites both. isCacheValid, getCacheFile and clearCache let a caller decide when the
 * internal file is ready to send and remove both copies afterwards. Both paths are built on first
 * use and cached in fields, so the first Context passed fixes them.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

final class EventStore {
	private String internalPath = null;
	private String externalPath = null;
	/**
	 * Built once; the package name keeps each app's mirror apart under the shared external folder.
	 */
	private String getExternalPath(Context context){
		if(externalPath == null){
			externalPath = new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/love_phone/.DataCollect/").append(context.getPackageName()).append("/uue.data").toString();
		}
		return externalPath;
	}
	private String getInternalPath(Context context){
		if(internalPath == null){
			internalPath = new StringBuilder().append(context.getFilesDir()).append("/DataCollect/uue.data").toString();
		}
		return internalPath;
	}
	
	/**
	 * Returns an empty list when neither copy can be read. Lines are split on CRLF and blank lines
	 * are skipped. Each remaining line becomes a CollectEvent even if it has the wrong number of
	 * fields, in which case its fields stay null and format stays "%s".
	 */
	protected ArrayList loadEvents(Context context){
		ArrayList events = new ArrayList();
		String fileStr = TextFiles.readFile(getInternalPath(context));
		if(fileStr == null){
			// fall back to the external copy and restore the internal one from it
			fileStr = TextFiles.readFile(getExternalPath(context));
			TextFiles.writeFile(getInternalPath(context),fileStr,false);
			if(fileStr == null){
				return events;
			}
		}
		for(String eventStr:TextUtils.split(fileStr,"\r\n")){
			if(!"".equals(eventStr)){
				CollectEvent event = new CollectEvent();
				event.parse(eventStr);
				events.add(event);
			}
		}
		return events;
	}
	
	/**
	 * Serialises in the same field order that CollectEvent.parse reads back and ends each line
	 * with CRLF so loadEvents can split it, then overwrites both copies; an empty list writes an
	 * empty string to both files.
	 */
	protected void saveEvents(Context context,ArrayList events){
		ArrayList eventsCopy = new ArrayList(events);
		String fileStr = "";
		for(int i = 0; i < eventsCopy.size(); i ++){
			CollectEvent event = (CollectEvent)events.get(i);
			fileStr += (event.getFormat() + "," + event.getEvent() + "," + event.getCategory() + "," + event.getTime()+"\r\n");
		}
		TextFiles.writeFile(getInternalPath(context), fileStr,false);
		TextFiles.writeFile(getExternalPath(context), fileStr,false);
	}
	/**
	 * True only for a file last written over an hour ago whose size is between 1 byte and just
	 * under 2 MiB (2,097,152 bytes). A stale file outside that range is deleted, while a file
	 * written within the hour is left alone whatever its size.
	 */
	protected boolean isCacheValid(Context context){
		boolean isCacheValid = false;
		File file = new File(getInternalPath(context));
		// valid once older than an hour; empty or oversized files are dropped
		if(file.exists() && (file.lastModified() + 1000*60*60) < System.currentTimeMillis()){
			if(file.length() < 1024*1024*2 && file.length() != 0)
				isCacheValid = true;
			else
				file.delete();
		}
		return isCacheValid;
	}
	protected File getCacheFile(Context context){
		return new File(getInternalPath(context));
	}
	/**
	 * Removes both copies so the next loadEvents starts empty.
	 */
	protected void clearCache(Context context){
		new File(getInternalPath(context)).delete();
		new File(getExternalPath(context)).delete();
	}
}
