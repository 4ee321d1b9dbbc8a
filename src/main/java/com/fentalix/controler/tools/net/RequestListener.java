package com.fentalix.controler.tools.net;

import java.io.InputStream;

/** Callbacks of a Request, with DownloadCenter's codes (0 ok, 1 no network, 2 timeout, 3 other). */
public interface RequestListener {
	void onStart(Request request);

	void onFinish(int code, Request request, InputStream stream);

	/**
	 * status is the percent that DownloadCenter reports as progress.
	 */
	void onStatusChanged(Request request, int status);
}
