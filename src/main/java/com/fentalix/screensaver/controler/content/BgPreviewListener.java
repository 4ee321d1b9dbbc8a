/*
 * Reports whether the preview of one background resource, taken from the task's data, finished
 * downloading, by broadcasting a loaded or error event keyed by the resource's name; start and
 * progress are ignored.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class BgPreviewListener implements DownloadListener {
   private ContentManager2 owner;

   BgPreviewListener(ContentManager2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinished(int resultCode, DownloadTask task, InputStream stream) {
      BgResource resource = (BgResource)task.data;
      if(resultCode == 0) {
         // Unlike BgDownloadListener, no download status is changed here; only the broadcast
         // records the outcome.
         this.owner.sendBroadcast("screen_bg_preview_loaded", resource.getName(), null, this.owner.autoMode);
      } else {
         this.owner.sendBroadcast("screen_err+bg_preview_loaded", resource.getName(), null, this.owner.autoMode);
      }
   }

   @Override
   public final void onProgress(DownloadTask task, int progress) {
   }

   @Override
   public final void onStarted(DownloadTask task) {
   }
}
