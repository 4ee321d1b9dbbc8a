/*
 * Applies a theme by unpacking the zip from its compress folder into the apply route. If a
 * wallpaper was chosen, it makes sure the wallpaper's big picture is on disk and hands it to
 * ApplyBgThread. After a fixed wait it checks the applied files. Broadcasts mark the stages:
 * screen_set_start first, then screen_set_finish or l_wallpaper_check_err. The wallpaper
 * replacement runs on its own thread, alongside the wait and the check.
 */
package com.fentalix.screensaver.controler.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentalix.controler.tools.system.KeyguardHelper;
import com.fentalix.screensaver.controler.preference.PreferenceStore;
import com.fentalix.screensaver.controler.apply.ScreenZipRegistry;
import com.fentalix.weather.weatherIf.ResourceUnpacker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 应用主题的线程：把主题解包到应用目录，并换上选中的壁纸
 */
final class ApplyResourceThread extends Thread {
	private ContentManager2 owner;
	private final CommonResource resource;
	private final BgResource bgResource;
	
	ApplyResourceThread(ContentManager2 owner, CommonResource resource, BgResource bgResource) {
		this.owner = owner;
		this.resource = resource;
		this.bgResource = bgResource;
	}
	
	public void run() {
		// 查找资源目录下的zip包
		String zipName = ContentPaths.getResourceZipPath(resource,
				owner.appContext).substring(
				ContentPaths.getResourceZipPath(resource,
						owner.appContext).lastIndexOf("/") + 1,
				ContentPaths.getResourceZipPath(resource,
						owner.appContext).length());
		// zipName is the text after the last slash and zipDir is the path with it removed,
		// trailing slash kept: .../compress/abc/abc.zip gives abc.zip and .../compress/abc/.
		String zipDir = ContentPaths
				.getResourceZipPath(resource,
						owner.appContext).replace(
						zipName, "");

		File dir = new File(zipDir);
		String[] fileNames = dir.list();
		String zipPath = null;
		// With several zips, the last one in listing order wins; with none, zipPath stays null.
		for (String fileName : fileNames) {
			if (fileName.endsWith(".zip")) {
				zipPath = zipDir + fileName;
			}
		}
		owner.sendBroadcast("screen_set_start", resource.getResourceId(),
				resource.getResourceType(), owner.autoMode);
		// 处理ZIP资源包
		ResourceUnpacker.unpack(owner.appContext, zipPath,
				ContentPaths.getApplyRouteDir(owner.appContext), ContentPaths.getApplyRouteDir(owner.appContext)
				+ "/" + nameOf(resource.getResourceId()), bgResource);

		if (bgResource != null) {
			// 主题壁纸大图下载
			Bitmap existing = KeyguardHelper.decodeSampledBitmap(
					bgResource.getBigPicturePath(), -1, -1);
			// When decodeSampledBitmap returns null for the stored path, the picture is fetched
			// from the bigPicture URL and re-encoded as JPEG at quality 100, so the replace thread
			// has a file to copy.
			if (existing == null) {
				Bitmap bitmap;
				try (InputStream picture = new URL(bgResource.getBigPicture()).openStream()) {
					bitmap = BitmapFactory.decodeStream(picture);
					File bigPicFile = new File(bgResource.getBigPicturePath());
					bigPicFile.getParentFile().mkdirs();
					bigPicFile.createNewFile();
					try (FileOutputStream out = new FileOutputStream(bigPicFile)) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 没有写成的大图不留下，替换线程会报告失败
					new File(bgResource.getBigPicturePath()).delete();
				}
			}
			// 对壁纸进行替换
			new ApplyBgThread(owner, bgResource).start();
		}
		
		// A fixed two-second pause before the check; ApplyBgThread is not joined and may still be
		// running.
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The registered path is sc.zip beside the resource path: .../abc/live.zip becomes
		// .../abc/sc.zip.
		if (PreferenceStore.checkResource(resource, ContentPaths
				.getApplyRouteDir(owner.appContext))) {
			// 如果校验成功
			ScreenZipRegistry.getInstance().register(resource.getResourcePath().substring(0, resource.getResourcePath().lastIndexOf("/")) + "/sc.zip");
			owner.sendBroadcast("screen_set_finish", resource.getResourceId(),
					resource.getResourceType(), owner.autoMode);
		} else {
			owner.sendBroadcast("l_wallpaper_check_err", resource.getResourceId(),
					resource.getResourceType(), owner.autoMode);
		}

		// Both temporary zips are removed from zipDir whatever the check returned.
		File destzip = new File(zipDir + "/" + "sc.zip");
		if (destzip.exists()) {
			destzip.delete();
		}
		
		File zip = new File(zipDir + "/" + "screen.zip");
		if (zip.exists()) {
			zip.delete();
		}

	}

	/**
	 * Keeps only the last path component, so id a/b names folder b; null stays null.
	 */
	private static String nameOf(String name) {
		return name == null ? null : new File(name).getName();
	}
}
