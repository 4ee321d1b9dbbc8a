package com.fentalix.controler.tools.datacollect;

import android.content.Context;

import java.util.ArrayList;

/**
 * Uploads the stored usage events to the collect server, off the main thread.
 */
public final class DataCollector {
	private final Context context;

	private DataCollector(Context context){
		// Only the application context is kept, so the upload thread never holds on to an activity
		// passed in.
		this.context = context.getApplicationContext();
	}

	/**
	 * It holds nothing but the application context, so a fresh one is handed out.
	 */
	public static DataCollector getInstance(Context context){
		return new DataCollector(context);
	}

	public void uploadData(){
		// Each call runs its own Upload with its own event list and store objects.
		new Thread(new Upload()).start();
	}

	/**
	 * One upload run. EventUploader keeps a single listener, so this one object answers for every
	 * event and for the whole file; the answers come on worker threads.
	 */
	private final class Upload implements Runnable, UploadCallback {
		private final EventStore store = new EventStore();
		private final EventUploader uploader = new EventUploader();
		private final ArrayList events = new ArrayList();

		/**
		 * A file due for upload goes whole; otherwise the events go one by one.
		 */
		@Override
		public void run(){
			// A file due for upload is sent whole, and the stored events are not loaded or sent
			// one by one in that run.
			if(store.isCacheValid(context)){
				uploader.sendFileInBackground(context, store.getCacheFile(context), this);
				return;
			}
			ArrayList loaded = store.loadEvents(context);
			// The list is filled before the first send, under the same lock as onResult, so an
			// answer that comes back early still finds its event.
			synchronized(this){
				events.addAll(loaded);
			}
			// This walks loaded, not events, because onResult shrinks events while the sends are
			// going on.
			for(int i = 0; i < loaded.size(); i++){
				uploader.sendEvent(context, (CollectEvent)loaded.get(i), this);
			}
		}

		/**
		 * An accepted event leaves the store, an accepted file is cleared; a refused one stays.
		 */
		@Override
		public synchronized void onResult(int code, CollectEvent event){
			// A refused event stays in the list and in the store, so it is sent again on a later
			// run.
			if(code != 0){
				return;
			}
			if(event == null){
				store.clearCache(context);
				return;
			}
			// CollectEvent.equals ignores the time, so the very instance is removed
			for(int i = 0; i < events.size(); i++){
				if(events.get(i) == event){
					events.remove(i);
					// The shortened list is written back after every acceptance, so the store only
					// ever loses events that the server accepted.
					store.saveEvents(context, events);
					return;
				}
			}
		}
	}
}
