/*
 * Acts as a single shared manager for wallpaper and screensaver content. Each load or preview
 * method builds a DownloadTask and queues it on DownloadCenter with one of the listener objects
 * made in the private constructor, and that listener receives the result later. Preview getters
 * decode a saved file first and queue a download only when decoding gives null. Lists are read
 * back from the ContentManager singleton, and changes are announced through sendBroadcast, which
 * carries the current autoMode flag. Local packages are found by scanning the compress directory,
 * and XOR-encoded files are decoded by decryptFile.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.service.ServiceCenter;
import com.fentalix.controler.tools.service.ServiceListener;
import com.fentalix.controler.tools.system.KeyguardHelper;
import com.fentalix.screensaver.controler.apk.ApkHelper;
import com.fentalix.screensaver.view.content.holder.LocalResourceLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContentManager2
{
	/**
	 * Each listener is created once in the private constructor, holds this manager as its owner,
	 * and is passed with every task of its kind.
	 */
	private DownloadListener groupListener;
	private DownloadListener groupWallpaperListener;
	private DownloadListener newListener;
	private DownloadListener hotListener;
	private DownloadListener bigPreviewListener;
	private DownloadListener smallPreviewListener;
	private DownloadListener bgListListener;
	private DownloadListener bgPreviewListener;
	private ServiceListener updateListener;
	private DownloadListener resourceListener;
	/**
	 * The application context taken in the constructor, used for paths, broadcasts, package
	 * queries and starting the installer.
	 */
	Context appContext;
	/**
	 * Sent as the isauto extra of every broadcast; only setAutoMode changes it.
	 */
	boolean autoMode;
	private static ContentManager2 instance;
	/**
	 * Handler on the main looper; listeners post their result tasks here, so the results are
	 * handled on the UI thread.
	 */
	Handler mainHandler;
	/**
	 * Leaves every field null; the instance from getInstance is the one whose context, handler and
	 * listeners are set.
	 */
	public ContentManager2()
	{
	}
	/**
	 * The listeners are built with this as owner before any task can be queued; the two route
	 * directory getters are called only for their side effects, since their results are discarded.
	 */
	private ContentManager2(Context context)
	{
		groupListener = new GroupResponseCallback(this);
		groupWallpaperListener = new ResourceListCallback(this);
		newListener = new NewListener(this);
		hotListener = new HotListener(this);
		bigPreviewListener = new BigPreviewCallback(this);
		smallPreviewListener = new SmallPreviewCallback(this);
		bgListListener = new BgDataListener(this);
		bgPreviewListener = new BgPreviewListener(this);
		new BgDownloadListener(this);
		resourceListener = new ResourceDownloadListener(this);
		updateListener = new ScreenUpdateListener(this);
		appContext = context.getApplicationContext();
		ContentPaths.getApplyRouteDir(appContext);
		ContentPaths.getBrowseRouteDir(appContext);
		mainHandler = new Handler(context.getMainLooper());
	}
	/**
	 * Creates the shared instance on the first call; later calls ignore context until release
	 * clears the instance.
	 */
	public static ContentManager2 getInstance(Context context)
	{
		if (instance == null)
			instance = new ContentManager2(context);
		return instance;
	}
	/**
	 * A null resId or resType leaves out the id or value extra, while isauto is always added.
	 */
	void sendBroadcast(String action, String resId, String resType, boolean isAuto)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		if (resId != null)
			intent.putExtra("id", resId);
		if (resType != null)
			intent.putExtra("value", resType);
		intent.putExtra("isauto", isAuto);
		appContext.sendBroadcast(intent);
	}

	/**
	 * Copies the package at path into files/launcher.apk and opens the system installer on it
	 * through a file URI. NEW_TASK is required because the start comes from the application
	 * context rather than an Activity.
	 */
	public void installApk(String path)
	{
		// 放在应用自己的目录里，安装程序可读，其他应用不能改写
		File file =new File(appContext.getFilesDir(), "launcher.apk");
		ApkHelper.copyFile(appContext,path, file.getAbsolutePath());
		file.setReadable(true, false);
		Log.i("安装",file.getAbsolutePath());
	     Intent intent = new Intent(Intent.ACTION_VIEW);
	          
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	     appContext.startActivity(intent);

	}
	
	/**
	 * Walks the installed packages and stops at the first exact name match; the loop reads only
	 * packageName, so the services that GET_SERVICES adds go unused.
	 */
	public boolean isPackageInstalled(String packageName)
	{
		Context context = appContext.getApplicationContext();
		PackageManager manager =context.getPackageManager();
		List<PackageInfo> packages = manager.getInstalledPackages(PackageManager.GET_SERVICES);
		boolean installed=false;
		for(PackageInfo info:packages)
		{
			if(packageName.equals(info.packageName))
				{
				installed=true;
				break;
				}
		}
		return installed;
	}
	public String getDefaultBgDir()
	{
		return ContentPaths.getDefaultBgDir(appContext);
	}
	public String getMyselfImagePath()
	{
		return ContentPaths.getMyselfImagePath(appContext);
	}
	/**
	 * task.data carries the list name "group", and groupListener receives the result.
	 */
	public void loadGroupList()
	{
		DownloadTask task = new DownloadTask();
		task.data = "group";
		task.url = "http://203.0.113.10/GetClass.xml";
		task.useCache = true;
		DownloadCenter.getInstance().addTask(task, groupListener);
	}
	/**
	 * Stores the flag for later broadcasts, then registers updateListener before the update
	 * service is started.
	 */
	public void setAutoMode(boolean autoMode)
	{
		this.autoMode = autoMode;
		ServiceCenter.setListener(updateListener);
		ServiceCenter.start(appContext, "dasi");
	}
	/**
	 * Works like loadGroupList, except that ScreenUpdateListener encodes page and pageSize into
	 * the URL; newListener gets the result.
	 */
	public void loadNewResources(int page, int pageSize)
	{
		DownloadTask task = new DownloadTask();
		task.data = "new";
		task.url = ScreenUpdateListener.buildDownloadListUrl(page,pageSize, appContext);
		task.useCache = true;
		DownloadCenter.getInstance().addTask(task, newListener);
	}
	/**
	 * Like loadNewResources, but it uses the hot list URL and hotListener.
	 */
	public void loadHotResources(int page, int pageSize)
	{
		DownloadTask task = new DownloadTask();
		task.data = "hot";
		task.url = ScreenUpdateListener.buildHotDownloadListUrl(page,pageSize, appContext);
		task.useCache = true;
		DownloadCenter.getInstance().addTask(task, hotListener);
	}
	/**
	 * Unlike the other list loads, the URL is built from the context passed in rather than from
	 * appContext; bgListListener gets the result.
	 */
	public void loadBackgroundResources(int page, int pageSize, Context context)
	{
		DownloadTask task = new DownloadTask();
		task.data = "background";
		task.url = ScreenUpdateListener.buildDownloadImgsUrl(page,pageSize, context);
		task.useCache = true;
		DownloadCenter.getInstance().addTask(task, bgListListener);
	}
	/**
	 * Here the tag marks the task and task.data holds the group id rather than a list name.
	 */
	public void loadGroupWallpaper(String groupId, int page, int pageSize)
	{
		DownloadTask task = new DownloadTask();
		task.tag = "group_wallpaper";
		task.data = groupId;
		task.url = ScreenUpdateListener.buildClassDownloadListUrl(groupId, page, pageSize, appContext);
		task.useCache = true;
		DownloadCenter.getInstance().addTask(task, groupWallpaperListener);
	}
	/**
	 * Returns the decoded big preview when its file decodes; otherwise it returns the decoded
	 * small picture and queues the big download to getResourceBigPrePath. Either bitmap may be
	 * null, and the big one is only available to a later call once bigPreviewListener has been
	 * notified.
	 */
	public Bitmap getBigPreviewBitmap(CommonResource resource, int scaleX, int scaleY)
	{
		Bitmap bmpPreview = KeyguardHelper.decodeSampledBitmap(resource.getResourceBigPrePath(), scaleX, scaleY);
		if (bmpPreview == null)
		{
			// show the small picture until the big preview is downloaded
			bmpPreview = KeyguardHelper.decodeSampledBitmap(resource.getSmallPicture(), scaleX, scaleY);
			DownloadTask task = new DownloadTask();
			task.tag = "wallpaper_b_pre";
			task.data = resource;
			task.url = resource.getBigPicture();
			task.useCache = true;
			task.savePath = resource.getResourceBigPrePath();
			// Priority 1 is set on both preview downloads but not on resource or background
			// downloads.
			task.priority = 1;
			DownloadCenter.getInstance().addTask(task, bigPreviewListener);
		}
		return bmpPreview;
	}
	/**
	 * Returns null while the small preview is not yet saved and queues its download; a call made
	 * after smallPreviewListener fires can decode the file.
	 */
	public Bitmap getSmallPreviewBitmap(CommonResource resource, int scaleX, int scaleY)
	{
		Bitmap bmpPreview = KeyguardHelper.decodeSampledBitmap(resource.getResourceSmallPath(), scaleX, scaleY);
		if (bmpPreview == null)
		{
			DownloadTask task = new DownloadTask();
			task.tag = "wallpaper_l_pre";
			task.data = resource;
			task.url = resource.getSmallPicture();
			task.useCache = true;
			task.savePath = resource.getResourceSmallPath();
			task.priority = 1;
			DownloadCenter.getInstance().addTask(task, smallPreviewListener);
		}
		return bmpPreview;
	}
	/**
	 * Always queued, with useCache off, and saved to the resource's local path; resourceListener
	 * handles completion.
	 */
	public void downloadResource(CommonResource resource)
	{
		DownloadTask task = new DownloadTask();
		task.tag = "wallpaper_bitmap";
		task.data = resource;
		task.url = resource.getResource();
		task.useCache = false;
		task.savePath = resource.getResourcePath();
		DownloadCenter.getInstance().addTask(task, resourceListener);
	}
	/**
	 * Shares the wallpaper_bitmap tag with downloadResource but reports to bgPreviewListener, and
	 * it returns null until the small picture file decodes.
	 */
	public Bitmap getSmallBackgroundBitmap(BgResource resource, int scaleX, int scaleY)
	{
		Bitmap bmpPreview = KeyguardHelper.decodeSampledBitmap(resource.getSmallPicturePath(), scaleX, scaleY);
		if (bmpPreview == null)
		{
			DownloadTask task = new DownloadTask();
			task.tag = "wallpaper_bitmap";
			task.data = resource;
			task.url = resource.getSmallPicture();
			task.useCache = false;
			task.savePath = resource.getSmallPicturePath();
			DownloadCenter.getInstance().addTask(task, bgPreviewListener);
		}
		return bmpPreview;
	}
	/**
	 * Both methods delegate to the BundleStore singleton for appContext.
	 */
	public void saveToBundle(Bundle bundle)
	{
		BundleStore.getInstance(appContext).saveState(bundle);
	}
	public void restoreFromBundle(Bundle bundle)
	{
		BundleStore.getInstance(appContext).restoreState(bundle);
		Log.i("","测试数据最热的长度为："+ContentManager.getInstance(appContext).getHottestResources().size());
	}
	public void removeAssetFile(String assetPath)
	{
		ServiceCenter.remove(appContext, assetPath);
	}
	/**
	 * Each subdirectory of the compress directory is a candidate resource. dirs is read before
	 * mkdirs, so a missing directory gives null and nothing is loaded, but the loaded broadcast is
	 * still sent.
	 */
	public void loadLocalResources()
	{
		File compressDir = new File(ContentPaths.getCompressDir(appContext));
		String[] dirs = compressDir.list();
		if (!compressDir.exists())
			compressDir.mkdirs();
		if (dirs != null)
			for (int i = 0; i < dirs.length; i++)
			{
				File resourceDir = new File(compressDir.getPath() + "/" + dirs[i]);
				String[] fileNames = resourceDir.list();
				// Example: a directory holding a.xml, a.zip and a.png counts 2 and is kept, while
				// one holding only a.zip counts 1 and is dropped.
				int count = 0;
				if (fileNames != null)
					for (String fileName : fileNames)
					{
						if (fileName.endsWith(".xml") || fileName.endsWith(".zip"))
							count++;
					}
				// a resource needs both its xml and its zip file
				if (count < 2)
					dirs[i] = null;
			}
		// Rejected entries stay in the array as null instead of being removed.
		ArrayList<CommonResource> list = LocalResourceLoader.loadResources(dirs, appContext);
		for (CommonResource resource : list)
		{
			// Every loaded resource is posted to ContentManager before the broadcast below, so
			// receivers see the complete local list.
			ContentManager.getInstance(appContext).postLocal(resource);
		}
		sendBroadcast("screensaver_local_loaded", null, null, autoMode);
	}
	public void loadLocalBgResources()
	{
		// Both loaders start a new thread and return at once.
		new LocalBgScanThread(this).start();
	}
	public void loadInBackground(Context context)
	{
		new AssetResourceThread(this, context).start();
	}
	/**
	 * These getters forward to the ContentManager singleton and return its lists as raw ArrayList.
	 */
	public ArrayList getAssetResources()
	{
		return ContentManager.getInstance(appContext).getAssetResources();
	}
	public ArrayList getHottestResources()
	{
		return ContentManager.getInstance(appContext).getHottestResources();
	}
	public ArrayList getLocalBgResources()
	{
		return ContentManager.getInstance(appContext).getLocalBgResources();
	}
	public ArrayList getLocalResources()
	{
		return ContentManager.getInstance(appContext).getLocalResources();
	}
	public ArrayList getNewestResources()
	{
		Log.i("","测试"+ContentManager.getInstance(appContext).getNewestResources().size());
		return ContentManager.getInstance(appContext).getNewestResources();
	}
	public ArrayList getScreenGroups()
	{
		return ContentManager.getInstance(appContext).getScreenGroups();
	}
	public ArrayList getNetBgResources()
	{
		return ContentManager.getInstance(appContext).getNetBgResources();
	}
	public ArrayList getGroupResources(String typeId)
	{
		// Looks up the group by type id, then reuses the ScreenGroup overload.
		ScreenGroup group = ContentManager.getInstance(appContext).findGroupByTypeId(typeId);
		return getGroupResources(group);
	}
	public ArrayList getGroupResources(ScreenGroup group)
	{
		return ContentManager.getInstance(appContext).getGroupResources(group);
	}
	public boolean deleteResource(CommonResource resource)
	{
		boolean result = false;
		// The directory is the zip path with "<id>.zip" cut out. For example, "/x/42/42.zip" with
		// id 42 gives "/x/42/". If that directory exists, its .zip and .xml files are deleted, the
		// resource is removed from the local list, a deleted broadcast is sent and true is
		// returned. Otherwise an error broadcast is sent and false is returned.
		File dataFile = new File(resource.getResourcePath().replace(
				resource.getResourceId() + ".zip", ""));
		if (dataFile.exists())
		{
			InforCenter.deleteFilesBySuffix(
					appContext,
					resource.getResourcePath().replace(
							resource.getResourceId() + ".zip", ""), ".zip");
			InforCenter.deleteFilesBySuffix(
					appContext,
					resource.getResourcePath().replace(
							resource.getResourceId() + ".zip", ""), ".xml");
			ContentManager.getInstance(appContext).removeFromLocal(resource,
					appContext);
			sendBroadcast("screen_resource_deleted",
					resource.getResourceId(), resource.getResourceType(),
					autoMode);
			result = true;
		} else
		{
			sendBroadcast("local_screen_err_deleted",
					resource.getResourceId(), resource.getResourceType(),
					autoMode);
		}
		return result;
	}
	/**
	 * Creates dir if it is missing, then streams bis into the file at name, XORing each byte with
	 * key.hashCode(). Returns true once all input is written and flushed, and false on an
	 * IOException.
	 */
	private static boolean writeXorFile(String dir, String name,
			BufferedInputStream bis, String key)
	{
		if (!dir.endsWith("/"))
			dir = dir + "/";
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		// Any earlier file at name is removed, so the output starts empty.
		File xmlFile = new File(name);
		if (xmlFile.exists())
			xmlFile.delete();
		if (!xmlFile.exists() || xmlFile.length() == 0)
		{
			try (BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(xmlFile)))
			{
				xmlFile.createNewFile();
				int c;
				// every byte is XORed with the key's hash code
				while ((c = bis.read()) != -1)
				{
					// write(int) keeps only the low 8 bits. For example, if the hash ends in byte
					// 0x3C, input 0x41 is written as 0x7D, and applying the same key again
					// restores 0x41.
					bos.write(c ^ (key.hashCode()));
				}
				bos.flush();
				return true;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Opens the source from the APK assets when path starts with "assets" and from the file system
	 * otherwise, then decodes it into filePath; xmlPath serves only as the directory to create.
	 * Returns false when the source cannot be opened or password is null.
	 */
	public static boolean decryptFile(Context context, String path, String xmlPath, String filePath , String password)
	{
		boolean result = false;
		InputStream in = null;
		BufferedInputStream bis = null;
		if (path.startsWith("assets"))
		{
			AssetManager am = context.getAssets();
			// AssetManager paths are relative to the assets root, so everything up to the first
			// slash is dropped: "assets/a/b.xml" becomes "a/b.xml".
			path = path.substring(path.indexOf("/") + 1);
			try
			{
				in = am.open(path);
				bis = new BufferedInputStream(in);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			try
			{
				in = new FileInputStream(new File(path));
				bis = new BufferedInputStream(in);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		if (bis != null)
		{
			if (password != null)
			{
				result = writeXorFile(xmlPath, filePath, bis, password);
			}
			try
			{
				// Closing bis also closes the underlying stream, and this happens whether or not a
				// password was given.
				bis.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	public void mergeResources(CommonResource resource, BgResource bgResource)
	{
		// Both merge methods run on a new thread and return at once; they differ only in using
		// BrowserResourceThread or ApplyResourceThread.
		new BrowserResourceThread(this, resource, bgResource).start();
	}
	public void mergeResourcesInBackground(CommonResource resource,
			BgResource bgResource)
	{
		new ApplyResourceThread(this, resource, bgResource).start();
	}
	public void release()
	{
		// Clears ContentManager's data and drops the singleton, so the next getInstance builds a
		// new handler and new listeners.
		ContentManager.getInstance(appContext).reset();
		instance = null;
	}
}
