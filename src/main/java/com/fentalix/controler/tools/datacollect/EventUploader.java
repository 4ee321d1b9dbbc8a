/*
 * Sends single events to the collection server as HTTP GET requests through the shared
 * RequestManager and reports each outcome to an UploadCallback. sendEvent builds the URL and
 * submits a request tagged with the event. onFinish is the listener side: it parses the server
 * response and hands the tagged event back. File uploads run on a new thread through
 * FileUploadTask, which receives this instance.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;

import com.fentalix.controler.tools.net.Request;
import com.fentalix.controler.tools.net.RequestListener;
import com.fentalix.controler.tools.net.RequestManager;

import java.io.File;
import java.io.InputStream;

final class EventUploader implements RequestListener{
	/**
	 * Overwritten by every sendEvent, so with several requests in flight every result goes to the
	 * callback of the latest call.
	 */
	private UploadCallback listener;
	
	@Override
	public void onStart(Request request) {
		
	}

	@Override
	public void onFinish(int resultCode, Request request, InputStream inputStream) {
		// Nonzero result codes and parse failures produce no callback. Otherwise the callback gets
		// 0 when the parsed response is enabled and 1 when it is not, with the event taken from
		// the request tag.
		if(resultCode == 0){
			try {
				if(new ResponseParser().parseResult(inputStream).isEnabled()){
					CollectEvent event = (CollectEvent)request.tag;
					if(listener != null)
						listener.onResult(0, event);
				}else{
					if(listener != null)
						listener.onResult(1,(CollectEvent)request.tag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStatusChanged(Request request, int status) {
		
	}

	protected void sendEvent(Context context, CollectEvent event,UploadCallback listener){
		this.listener = listener;
		// The query string starts with event=...&time=... from CollectEvent.toString, and the
		// device parameters are appended straight after it.
		String url = "http://203.0.113.10/DataCollect/dataCollect.html?" + event.toString();
		// the "start" event carries the full device info, other events only the device id
		if("start".equals(event.getEvent())){
			url += new DeviceInfo(context).buildInfoString();
		}else{
			url += new DeviceInfo(context).getImeiParam();
		}
		Request request = new Request();
		request.tag = event;
		request.enabled = true;
		request.url = url;
		request.priority = 0;
		request.type = "event_upload";
		RequestManager.getInstance().submit(request, this);
	}
	
	protected void sendFileInBackground(Context context,File file,UploadCallback callback){
		Thread fileUploadThread = new Thread(new FileUploadTask(this, file,callback,context));
		fileUploadThread.start();
	}

}
