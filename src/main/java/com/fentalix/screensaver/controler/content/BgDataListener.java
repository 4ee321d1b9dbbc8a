/*
 * Handles the response to a background-list download for ContentManager2. On success it parses the
 * stream into background resources, queues each one into the shared ContentManager through its
 * main-thread handler, and then broadcasts one outcome event. Each failing result code maps to its
 * own event.
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.parser.ResourceParser;

import java.io.InputStream;
import java.util.ArrayList;

final class BgDataListener implements DownloadListener {
   private ContentManager2 owner;

   BgDataListener(ContentManager2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinished(int resultCode, DownloadTask task, InputStream stream) {
      // 0 = success, 1 = no network, 2 = timeout, anything else = error
      if(resultCode == 0) {
         // An empty parsed list is reported as screen_resource_nomore, not as an error.
         ArrayList resources = ResourceParser.parseBgResources(stream, this.owner.appContext);
         if(resources.size() != 0) {
            for(int i = 0; i < resources.size(); ++i) {
               ContentManager.getInstance(this.owner.appContext).postBgResource((BgResource)resources.get(i));
            }

            // postBgResource only queues work on the main looper, so this broadcast can go out
            // before the queued resources have been handled.
            this.owner.sendBroadcast("screen_bg_data_loaded", null, "-7", this.owner.autoMode);
         } else {
            this.owner.sendBroadcast("screen_resource_nomore", null, "-7", this.owner.autoMode);
         }
      } else if(resultCode == 1) {
         this.owner.sendBroadcast("no_net", null, "-7", this.owner.autoMode);
      } else if(resultCode == 2) {
         this.owner.sendBroadcast("service_time_out", null, "-7", this.owner.autoMode);
      } else {
         this.owner.sendBroadcast("screen_err_bg_data_loaded", null, "-7", this.owner.autoMode);
      }

   }

   @Override
   public final void onProgress(DownloadTask task, int progress) {
   }

   @Override
   public final void onStarted(DownloadTask task) {
   }
}
