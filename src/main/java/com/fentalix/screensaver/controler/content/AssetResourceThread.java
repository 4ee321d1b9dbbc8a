/*
 * Registers each theme zip bundled in the app's assets. It extracts the zip into the theme's
 * compress folder, builds the resource from description.xml, renames its preview picture and posts
 * it to ContentManager as an asset. After every zip it calls loadLocalResources. An IOException
 * stops the scan and broadcasts local_screen_err_resource_loaded instead.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;

import com.fentalix.controler.tools.parser.ResourceParser;
import com.fentalix.controler.tools.system.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * asset文件扫描线程
 */
final class AssetResourceThread extends Thread {
	private ContentManager2 owner;
	private final Context context;
	
	AssetResourceThread(ContentManager2 owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	public void run() {
		try {
			ArrayList<CommonResource> assetsRes = new ArrayList<CommonResource>();
			String[] fileList = context.getResources().getAssets().list("");
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].endsWith("zip")) {
					File assetFile = new File(fileList[i]);
					CommonResource assetResource = new CommonResource();
					assetResource.setResourceId(assetFile.getName().replace(".zip", ""));
					// dirPath is the theme folder with trailing slash: for star.zip,
					// .../compress/star/star.zip minus star.zip leaves .../compress/star/.
					String dirPath = ContentPaths
							.getResourceZipPath(assetResource,
									owner.appContext).replace(
							assetResource.getResourceId() + ".zip", "");
					// 开始解压
					ZipUtils.extractAssetZip(owner.appContext, dirPath,
							"assets/" + assetFile.getName());

					// parseDescription returns a new object, so the setters below act on the
					// returned resource, not the one built above.
					assetResource = ResourceParser.parseDescription(
							new FileInputStream(new File(dirPath
									+ "description.xml")), assetResource
									.getResourceId());
					assetResource.setResourceSmallPath(ContentPaths
							.getResourceBigPicturePath(assetResource,
									owner.appContext).replace("ttfs", "jpg"));
					File smallPic = new File(assetResource
							.getResourceSmallPath());
					// big.jpg is renamed to <id>big.jpg, e.g. star/big.jpg to star/starbig.jpg;
					// the stored path is changed even when no file was there to rename.
					if (smallPic.exists()) {
						smallPic.renameTo(new File(assetResource
								.getResourceSmallPath().replace(
										"/big.jpg",
										"/" + assetResource.getResourceId()
												+ "big.jpg")));
					}
					assetResource.setResourceSmallPath(assetResource
							.getResourceSmallPath().replace(
									"/big.jpg",
									"/" + assetResource.getResourceId()
											+ "big.jpg"));

					assetResource.setIsAssets(true);
					assetResource.setResourceCanUse("downloaded");
					assetResource.setResourcePath(dirPath + "live.zip");
					ContentManager.getInstance(owner.appContext).postAsset(assetResource);
				}
			}
			
			// 扫描完成以后加载本地资源
			owner.loadLocalResources();
		} catch (IOException e) {
			owner.sendBroadcast("local_screen_err_resource_loaded",
					"本地文件加载失败", null, owner.autoMode);
			e.printStackTrace();
		}
	}
}
