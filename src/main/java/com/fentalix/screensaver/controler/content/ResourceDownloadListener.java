/*
 * Follows the download of one common resource held in the task's data field. Start, progress and
 * finish each update the resource's usable state or progress and broadcast a matching event keyed
 * by resource id. On success it also writes an XML description file for the resource and queues
 * the resource to ContentManager with postLocal. On failure the resource is marked undownloaded
 * again.
 */
package com.fentalix.screensaver.controler.content;

import android.util.Xml;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlSerializer;

final class ResourceDownloadListener implements DownloadListener {
   private ContentManager2 owner;

   ResourceDownloadListener(ContentManager2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinished(int resultCode, DownloadTask task, InputStream stream) {
      // task.data must hold a CommonResource; every callback casts it without checking.
      CommonResource resource = (CommonResource)task.data;
      if(resultCode == 0) {
         // Progress is set to 100 on success, whatever the last onProgress value was.
         resource.setProgress(100);
         resource.setResourceCanUse("downloaded");
         // Rewrite the resource's description file from scratch
         String path = ContentPaths.getResourceDescriptionPath(resource, this.owner.appContext);
         // Any earlier file at that path is deleted first, so the new description starts empty.
         File file = new File(path);
         if(file.exists()) {
            file.delete();
         }

         // An IOException is only printed, so the loaded broadcast and postLocal still run even
         // when the description file could not be written.
         try {
            file.createNewFile();
            // endDocument flushes the writer, so the whole XML reaches the file; close releases it.
            FileWriter writer = new FileWriter(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            // Writes an XML declaration with utf-8 encoding and standalone set to yes before the
            // root sub element.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "sub");
            serializer.startTag(null, "prjocet");
            // The title is written twice, as both name and icon_title.
            serializer.attribute(null, "name", resource.getResourceTitle());
            serializer.attribute(null, "icon_title", resource.getResourceTitle());
            serializer.endTag(null, "prjocet");
            serializer.startTag(null, "author");
            serializer.attribute(null, "authorname", resource.getResourceAuthor());
            serializer.endTag(null, "author");
            serializer.startTag(null, "secretword");
            // The key attribute is left out when the name is null, leaving secretword as an empty
            // element.
            if(resource.getResourceName() != null) {
               serializer.attribute(null, "key", resource.getResourceName());
            }

            serializer.endTag(null, "secretword");
            serializer.startTag(null, "integral");
            // These values go through String.valueOf, so a pay point of 5 is written as
            // paypoint="5"; download time and stylechange are written the same way.
            serializer.attribute(null, "paypoint", String.valueOf(resource.getPayPoint()));
            serializer.endTag(null, "integral");
            serializer.startTag(null, "version");
            serializer.attribute(null, "workversion", resource.getVersion());
            serializer.endTag(null, "version");
            serializer.startTag(null, "capacity");
            serializer.attribute(null, "worksize", resource.getResourceSize());
            serializer.endTag(null, "capacity");
            serializer.startTag(null, "lasttime");
            serializer.attribute(null, "modification", resource.getLastOperationTime());
            serializer.endTag(null, "lasttime");
            serializer.startTag(null, "download");
            serializer.attribute(null, "time", String.valueOf(resource.getDownloadPoint()));
            serializer.endTag(null, "download");
            serializer.startTag(null, "websitetype");
            serializer.attribute(null, "resourcetype", resource.getResourceType());
            serializer.endTag(null, "websitetype");
            serializer.startTag(null, "bgstyle");
            serializer.attribute(null, "stylechange", String.valueOf(resource.getBgChangeStyle()));
            serializer.endTag(null, "bgstyle");
            serializer.endTag(null, "sub");
            serializer.endDocument();
            writer.close();
         } catch (IOException e) {
            e.printStackTrace();
         }

         // The success broadcast carries the resource's id and type, and it can go out before the
         // LocalNotifier queued by postLocal has run.
         this.owner.sendBroadcast("screen_resource_zip_loaded", resource.getResourceId(), resource.getResourceType(), this.owner.autoMode);
         ContentManager.getInstance(this.owner.appContext).postLocal(resource);
      } else {
         // Failure moves the state from downloading back to undownloaded; the last progress value
         // is kept.
         resource.setResourceCanUse("undownloaded");
         this.owner.sendBroadcast("screen_err_bitmap_loaded", resource.getResourceId(), resource.getResourceType(), this.owner.autoMode);
      }
   }

   @Override
   public final void onProgress(DownloadTask task, int progress) {
      CommonResource resource = (CommonResource)task.data;
      resource.setProgress(progress);
      // The progress is passed as text in the third broadcast argument; for example, 42 becomes
      // "42".
      this.owner.sendBroadcast("screen_resource_load_progress", resource.getResourceId(), String.valueOf(progress), this.owner.autoMode);
   }

   @Override
   public final void onStarted(DownloadTask task) {
      CommonResource resource = (CommonResource)task.data;
      resource.setResourceCanUse("downloading");
      this.owner.sendBroadcast("screen_resource_load_start", resource.getResourceId(), null, this.owner.autoMode);
   }
}
