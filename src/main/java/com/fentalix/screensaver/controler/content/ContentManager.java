/*
 * Holds the app-wide catalogue of screen resources as one lazily created instance: lists of asset,
 * hottest, newest, local and background resources, the screen groups with a resource list per
 * group, and an id-keyed cache. Download listeners feed it through the post methods, which wrap
 * each resource in a notifier Runnable and queue it on the main looper. Getters hand out the live
 * collections, and setters swap in whole lists. reset empties every collection and drops the
 * instance, so the next getInstance starts afresh.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fentalix.controler.tools.download.DownloadCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContentManager {
   private static ContentManager instance;
   HashMap resourcesById;
   ArrayList assetResources;
   ArrayList hottestResources;
   ArrayList newestResources;
   private ArrayList screenGroups;
   private HashMap resourcesByGroup;
   ArrayList localResources;
   ArrayList netBgResources;
   private ArrayList localBgResources;
   /**
    * Handler on the main looper, so every notifier posted below runs on the main thread whatever
    * thread the caller is on.
    */
   private Handler mainHandler;

   public ContentManager() {
   }

   private ContentManager(Context context) {
      this.resourcesById = new HashMap();
      this.assetResources = new ArrayList();
      this.hottestResources = new ArrayList();
      this.newestResources = new ArrayList();
      this.screenGroups = new ArrayList();
      this.resourcesByGroup = new HashMap();
      this.localResources = new ArrayList();
      this.netBgResources = new ArrayList();
      this.localBgResources = new ArrayList();
      this.mainHandler = new Handler(context.getMainLooper());
   }

   /**
    * The instance is built on the first call and kept until reset drops it; the context passed on
    * later calls is ignored, and only the first one supplies the main looper.
    */
   public static ContentManager getInstance(Context context) {
      if(instance == null) {
         instance = new ContentManager(context);
      }

      return instance;
   }

   /**
    * Linear scan returning the first group whose type id equals typeId, or null when none matches;
    * typeId must not be null, since equals is called on it.
    */
   public final ScreenGroup findGroupByTypeId(String typeId) {
      int index = 0;

      ScreenGroup group;
      while(true) {
         if(index < this.screenGroups.size()) {
            if(!typeId.equals(((ScreenGroup)this.screenGroups.get(index)).getTypeId())) {
               ++index;
               continue;
            }

            group = (ScreenGroup)this.screenGroups.get(index);
            break;
         }

         group = null;
         break;
      }

      return group;
   }

   public final ArrayList getNetBgResources() {
      return this.netBgResources;
   }

   /**
    * Creates and stores an empty list the first time a group is asked for, so callers get a
    * non-null list and whatever they add to it is kept in resourcesByGroup.
    */
   public final ArrayList getGroupResources(ScreenGroup group) {
      if(this.resourcesByGroup.get(group) == null) {
         this.resourcesByGroup.put(group, new ArrayList());
      }

      return (ArrayList)this.resourcesByGroup.get(group);
   }

   /**
    * Returns at once; the BgNotifier runs later on the main thread.
    */
   public final void postBgResource(BgResource resource) {
      this.mainHandler.post(new BgNotifier(this, resource));
   }

   public final void postAsset(CommonResource resource) {
      this.mainHandler.post(new AssetNotifier(this, resource));
   }

   /**
    * Every local entry with the same id is reset to undownloaded and removed. Removing at i
    * without stepping back skips the element that shifts into i, so adjacent duplicates can
    * survive.
    */
   public final void removeFromLocal(CommonResource resource, Context context) {
      CommonResource local;
      if(resource != null) {
         for(int i = 0; i < this.localResources.size(); ++i) {
            if(((CommonResource)this.localResources.get(i)).getResourceId().equals(resource.getResourceId())) {
               local = (CommonResource)this.localResources.get(i);
               local.setResourceCanUse("undownloaded");
               local.setSmallPicture(ContentPaths.getResourceSmallImagePath(resource, context));
               this.localResources.remove(i);
            }
         }
      }

   }

   /**
    * A key already mapped to a non-null resource keeps its first value, and a later call with the
    * same key is ignored.
    */
   public final void cacheResource(String key, CommonResource resource) {
      if(this.resourcesById.get(key) == null) {
         this.resourcesById.put(key, resource);
      }

   }

   /**
    * The setters keep the caller's list object itself, so later changes the caller makes show
    * here, and reset will clear that same list.
    */
   public final void setHottestResources(ArrayList resources) {
      this.hottestResources = resources;
   }

   public final void setResourcesByGroup(HashMap resourcesByGroup) {
      this.resourcesByGroup = resourcesByGroup;
   }

   public final ArrayList getLocalBgResources() {
      return this.localBgResources;
   }

   public final void addLocalBgResource(BgResource resource) {
      this.localBgResources.add(resource);
   }

   public final void postNewest(CommonResource resource) {
      this.mainHandler.post(new NewestNotifier(this, resource));
   }

   public final void postGroupResource(String key, CommonResource resource) {
      this.mainHandler.post(new GroupNotifier(this, key, resource));
   }

   public final void setNewestResources(ArrayList resources) {
      this.newestResources = resources;
   }

   public final HashMap getResourcesById() {
      return this.resourcesById;
   }

   public final void postHottest(CommonResource resource) {
      this.mainHandler.post(new HottestNotifier(this, resource));
   }

   public final void setLocalResources(ArrayList resources) {
      this.localResources = resources;
   }

   public final ArrayList getScreenGroups() {
      return this.screenGroups;
   }

   public final void postLocal(CommonResource resource) {
      this.mainHandler.post(new LocalNotifier(this, resource));
   }

   final void setAssetResources(ArrayList resources) {
      this.assetResources = resources;
   }

   public final ArrayList getNewestResources() {
      return this.newestResources;
   }

   public final void setNetBgResources(ArrayList resources) {
      this.netBgResources = resources;
   }

   public final ArrayList getHottestResources() {
      Log.i("", "测试获取最热" + this.hottestResources.size());
      return this.hottestResources;
   }

   public final void setScreenGroups(ArrayList groups) {
      this.screenGroups = groups;
   }

   public final ArrayList getAssetResources() {
      return this.assetResources;
   }

   public final HashMap getResourcesByGroup() {
      return this.resourcesByGroup;
   }

   public final ArrayList getLocalResources() {
      return this.localResources;
   }

   /**
    * Each group's list is cleared before the map is, so any caller still holding a list from
    * getGroupResources sees it empty too.
    */
   public final void reset() {
      this.screenGroups.clear();
      Iterator groupEntries = this.resourcesByGroup.entrySet().iterator();

      while(groupEntries.hasNext()) {
         ArrayList resources = (ArrayList)((Map.Entry)groupEntries.next()).getValue();
         if(resources != null) {
            resources.clear();
         }
      }

      this.resourcesByGroup.clear();
      this.localResources.clear();
      this.localBgResources.clear();
      this.netBgResources.clear();
      this.hottestResources.clear();
      this.newestResources.clear();
      this.assetResources.clear();
      this.resourcesById.clear();
      // Dropping the instance makes the next getInstance build a new manager with empty
      // collections and a new handler.
      DownloadCenter.getInstance().clear();
      instance = null;
   }
}
