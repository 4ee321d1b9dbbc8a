/*
 * Tracks the download of one background resource carried in the task's data field. Its status
 * moves to downloading when the task starts and to downloaded on success, and start, success or
 * failure is broadcast keyed by the resource's name.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class BgDownloadListener implements DownloadListener {
   private ContentManager2 owner;

   BgDownloadListener(ContentManager2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinished(int resultCode, DownloadTask task, InputStream stream) {
      // task.data must hold a BgResource, or this cast throws ClassCastException.
      BgResource resource = (BgResource)task.data;
      if(resultCode == 0) {
         resource.setDownloadStatus("downloaded");
         this.owner.sendBroadcast("screen_bg_loaded", resource.getName(), null, this.owner.autoMode);
      } else {
         // On failure the status stays at downloading, as set by onStarted.
         this.owner.sendBroadcast("screen_err_bg_loaded", resource.getName(), null, this.owner.autoMode);
      }

   }

   @Override
   public final void onProgress(DownloadTask task, int progress) {
   }

   @Override
   public final void onStarted(DownloadTask task) {
      BgResource resource = (BgResource)task.data;
      resource.setDownloadStatus("downloading");
      this.owner.sendBroadcast("screen_bg_load_start", resource.getName(), null, this.owner.autoMode);
   }
}
