/*
 * Download callback for the newest list that ignores start and progress. On completion it posts a
 * NewResourceTask with the result code and stream to the owner's main-thread handler.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class NewListener
	implements DownloadListener
{

    NewListener(ContentManager2 contentmanager)
    {
        owner = contentmanager;
    }

	@Override
	public void onStarted(DownloadTask task)
	{
	}
	
	@Override
	public void onProgress(DownloadTask task, int i)
	{
	}
	@Override
	public void onFinished(int resultCode, DownloadTask task, InputStream stream)
	{
		 owner.mainHandler.post(new NewResourceTask(this, resultCode, stream));
		
	}
final ContentManager2 owner;
}
