package com.fentalix.controler.tools.datacollect;

/**
 * Answer of one upload: code 0 accepted, 1 refused; the event is null for a whole-file upload.
 */
interface UploadCallback {
	/**
	 * Code 0 means accepted. For a whole-file answer the event is null.
	 */
	void onResult(int code, CollectEvent event);
}
