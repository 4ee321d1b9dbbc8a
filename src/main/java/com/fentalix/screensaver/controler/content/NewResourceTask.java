/*
 * Runnable that finishes a newest-resources request for a NewListener. It parses the stored
 * response stream, queues each parsed resource as a newest entry in ContentManager, and broadcasts
 * the outcome through the listener's owner, tagging each event with "-4".
 */
package com.fentalix.screensaver.controler.content;

import com.fentalix.controler.tools.parser.ResourceParser;

import java.io.InputStream;
import java.util.ArrayList;

final class NewResourceTask implements Runnable {
   private NewListener owner;
   private final int resultCode;
   private final InputStream stream;

   /**
    * The stream is only read in run, so it must still be open when this task is executed.
    */
   NewResourceTask(NewListener owner, int resultCode, InputStream stream) {
      this.owner = owner;
      this.resultCode = resultCode;
      this.stream = stream;
   }

   @Override
   public final void run() {
      // 0 = success, 1 = no network, 2 = timeout, anything else = error
      if(this.resultCode == 0) {
         ArrayList resources = ResourceParser.parseResources(this.stream, this.owner.owner.appContext);
         if(resources.size() != 0) {
            for(int i = 0; i < resources.size(); ++i) {
               ContentManager.getInstance(this.owner.owner.appContext).postNewest((CommonResource)resources.get(i));
            }

            // The broadcast follows the postNewest calls, but those only queue notifiers on the
            // main looper, so receivers may hear of the load before the entries are handled.
            this.owner.owner.sendBroadcast("screen_new _resource_loaded", null, "-4", this.owner.owner.autoMode);
         } else {
            this.owner.owner.sendBroadcast("screen_resource_nomore", null, "-4", this.owner.owner.autoMode);
         }
      } else if(this.resultCode == 1) {
         this.owner.owner.sendBroadcast("no_net", null, "-4", this.owner.owner.autoMode);
      } else if(this.resultCode == 2) {
         this.owner.owner.sendBroadcast("service_time_out", null, "-4", this.owner.owner.autoMode);
      } else {
         this.owner.owner.sendBroadcast("screen_err_new_resource_loaded", null, "-4", this.owner.owner.autoMode);
      }

   }
}
