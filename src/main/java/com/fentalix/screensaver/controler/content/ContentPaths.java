package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存放ContentManager用到的各个路径
 */
public final class ContentPaths {
	/**
	 * updateDownloadRoot overwrites this before every getter that uses it, so the media state at
	 * call time decides the root.
	 */
	private static String basePath = Environment.getExternalStorageDirectory()
		.getAbsolutePath()
		+ "/.screensaver/download";
	
	/**
	 * 获取本地背景壁纸的文件夹
	 * 
	 * @param context 上下文关系
	 * @return 背景壁纸的路径
	 */
	public static String getBackgroundDir(Context context) {
		updateDownloadRoot(context);
		return basePath + "/background";
	}
	
	/**
	 * 获取背景壁纸的地址
	 * 
	 * @param resource 图片信息
	 * @param context 上下文关系
	 * @return 背景壁纸的路径地址
	 */
	public static String getBackgroundImagePath(BgResource resource,
			Context context) {
		// The small picture lives in "background" and the big one in "Bg". Both are named
		// <name>.jpg, so entries in the two folders match by name.
		return getBackgroundDir(context) + "/" + nameOf(resource.getName()) + ".jpg";
	}
	
	/**
	 * 获取本地上传资源的大图地址
	 * 
	 * @param resource 图片信息
	 * @param context 上下文关系
	 * @return 大图路径
	 */
	public static String getResourceBigImagePath(CommonResource resource,
			Context context) {
		// e.g. id "abc" gives ".../compress/abc/abcbig.jpg", the name AssetResourceThread renames
		// big.jpg to.
		String id = nameOf(resource.getResourceId());
		return getCompressDir(context) + "/" + id + "/"
				+ id + "big.jpg";
	}

	/**
	 * 获取背景壁纸的文件夹
	 * 
	 * @param context 上下文关系
	 * @return 获取背景壁纸的文件夹
	 */
	public static String getBgFolder(Context context) {
		updateDownloadRoot(context);
		return basePath + "/Bg";
	}

	/**
	 * 获取背景壁纸的地址
	 * 
	 * @param resource 图片信息
	 * @param context 上下文关系
	 * @return 背景壁纸的路径地址
	 */
	public static String getBgFolderImagePath(BgResource resource,
			Context context) {
		return getBgFolder(context) + "/" + nameOf(resource.getName()) + ".jpg";
	}

	/**
	 * 返回当前主题大图地址
	 * 
	 * @param resource 主题信息
	 * @param context 上下文关系
	 * @return 主题大图地址
	 */
	public static String getResourceBigPicturePath(CommonResource resource,
			Context context) {
		// The big.jpg as unpacked, before any rename to <id>big.jpg.
		return getCompressDir(context) + "/" + nameOf(resource.getResourceId())
				+ "/big.jpg";
	}

	/**
	 * 返回当前主题的解压路径
	 * 
	 * @param context 上下文关系
	 * @return 主题解压路径
	 */
	public static String getCompressDir(Context context) {
		updateDownloadRoot(context);
		return basePath + "/compress";
	}

	/**
	 * 返回当前主题的小图地址
	 * 
	 * @param resource 主题信息
	 * @param context 上下文关系
	 * @return 主题小图地址
	 */
	public static String getResourceSmallImagePath(CommonResource resource,
			Context context) {
		String id = nameOf(resource.getResourceId());
		return getCompressDir(context) + "/" + id + "/"
				+ id + "small.jpg";
	}

	/**
	 * 背景壁纸文件夹下myself.jpg的地址
	 * 
	 * @param context 上下文关系
	 * @return myself.jpg的地址
	 */
	public static String getMyselfImagePath(Context context) {
		return getBgFolder(context) + "/" + "myself.jpg";
	}

	/**
	 * 当前主题的压缩包地址
	 * 
	 * @param resource 主题信息
	 * @param context 上下文关系
	 * @return 主题的压缩包
	 */
	public static String getResourceZipPath(CommonResource resource,
			Context context) {
		String id = nameOf(resource.getResourceId());
		// e.g. ".../compress/abc/abc.zip". Callers strip the file name to get the folder.
		return getCompressDir(context) + "/" + id + "/"
				+ id + ".zip";
	}

	/**
	 * 默认壁纸的解压路径
	 * 
	 * @param context 上下文关系
	 * @return 默认壁纸解压路径
	 */
	public static String getDefaultBgDir(Context context) {
		// Same folder as getBgFolder.
		return getBgFolder(context);
	}

	/**
	 * 返回当前主题的description文件路径
	 * 
	 * @param resource 主题信息
	 * @param context 上下文关系
	 * @return description文件路径
	 */
	public static String getResourceDescriptionPath(CommonResource resource,
			Context context) {
		return getCompressDir(context) + "/" + nameOf(resource.getResourceId())
				+ "/description.xml";
	}

	/**
	 * Last path segment only. A null name stays null and becomes "null" once concatenated into a
	 * path.
	 */
	private static String nameOf(String name) {
		return name == null ? null : new File(name).getName();
	}
	
	/**
	 * 壁纸应用的路由地址
	 * 
	 * @param context context
	 * @return 路由地址
	 */
	public static String getApplyRouteDir(Context context) {
		// Uses the parent of the files dir, e.g. "<app>/files" gives "<app>/resourceroute/.apply".
		// It does not depend on external storage.
		String filesDir = context.getFilesDir().toString();
		String localDir = filesDir.substring(0, filesDir.lastIndexOf("/"));
		return localDir + "/resourceroute/.apply";
	}
	
	/**
	 * 壁纸浏览的路由地址
	 * 
	 * @param context context
	 * @return 路由地址
	 */
	public static String getBrowseRouteDir(Context context) {
		// A separate folder from the apply route, so browsing writes never land in the applied
		// theme.
		String filesDir = context.getFilesDir().toString();
		String localDir = filesDir.substring(0, filesDir.lastIndexOf("/"));
		return localDir + "/resourceroute/.broswer";
	}

	/**
	 * 确定根目录
	 * 
	 * @param context 上下文关系
	 */
	private static void updateDownloadRoot(Context context) {
		// Uses external storage when mounted, otherwise the app's data folder. Paths from calls
		// made under different media states can differ.
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			basePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/.screensaver/download";
		} else {
			String filesDir = context.getFilesDir().toString();
			String localDir = filesDir
					.substring(0, filesDir.lastIndexOf("/"));

			basePath = localDir
					+ "/.screensaver/download";
		}

	}
}
