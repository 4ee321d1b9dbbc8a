/*
 * Relays update-check and update-download events to the owner as broadcasts and builds query URLs
 * for resource, hot-resource and wallpaper lists. Each builder reads the integer core meta-data of
 * the app's own package. If that lookup throws NameNotFoundException, the builder prints it and
 * returns null.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fentalix.controler.tools.update.UpdateListener;

/**
 * 软件自动更新设置监听
 */
public class ScreenUpdateListener implements UpdateListener {
	private ContentManager2 owner;
	
	/**
	 * Leaves owner null, and every callback dereferences owner, so callbacks need an instance made
	 * with the package constructor.
	 */
	public ScreenUpdateListener() {
		
	}
	
	ScreenUpdateListener(ContentManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void onHasUpdate(String updateUrl, String version) {
		owner.sendBroadcast("screen_has_update", updateUrl, version,
				owner.autoMode);
	}

	@Override
	public void onNoUpdate() {
		owner.sendBroadcast("screen_no_update", null,
				null, owner.autoMode);
	}

	@Override
	public void onProgress(int percent) {
		// The percentage is sent as a String: 45 becomes "45".
		owner.sendBroadcast("screen_update_progress", null,
				percent + "", owner.autoMode);
	}

	@Override
	public void onDownloadEnd() {
		owner.sendBroadcast("screen_download_end", null,
				null, owner.autoMode);
	}

	@Override
	public void onDownloadError() {
		owner.sendBroadcast("screen_update_download_err", null, null,
				owner.autoMode);
	}
	
	public static String buildDownloadListUrl(int page_num, int pack_num,
			Context context) {
		String resPath = null;

		try {
			int coreVersion = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("core");

			// userId is always 0; with page 2, pack 10 and core 5 the query is
			// pageNum=2&packNumForOnePage=10&userId=0&codeVersion=5.
			resPath = "http://203.0.113.1/"
					+ "GetDownload.xml?pageNum=" + page_num
					+ "&packNumForOnePage=" + pack_num + "&userId="
					+ 0 + "&codeVersion="
					+ coreVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resPath;
	}
	
	/**
	 * 获取分类资源信息的连接
	 * 
	 * @param classId
	 *            分类Id
	 * @param page_num 页码
	 * @param pack_num 每页数量
	 * @param context 上下文关系
	 * @return 连接地址
	 */
	public static String buildClassDownloadListUrl(String classId,
			int page_num, int pack_num, Context context) {
		String resPath = null;

		try {
			int coreVersion = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("core");

			// Same query as buildDownloadListUrl with classId appended last as given, e.g.
			// ...&codeVersion=5&classId=7.
			resPath = "http://203.0.113.1/"
					+ "GetDownload.xml?pageNum=" + page_num
					+ "&packNumForOnePage=" + pack_num + "&userId="
					+ 0 + "&codeVersion="
					+ coreVersion + "&classId=" + classId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resPath;
	}

	public static String buildHotDownloadListUrl(int page_num, int pack_num,
			Context context) {
		String resPath = null;

		try {
			int coreVersion = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("core");

			// Same parameters as buildDownloadListUrl but requesting GetHotDownload.xml.
			resPath = "http://203.0.113.1/"
					+ "GetHotDownload.xml?pageNum=" + page_num
					+ "&packNumForOnePage=" + pack_num + "&userId="
					+ 0 + "&codeVersion="
					+ coreVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resPath;
	}

	/**
	 * 获取背景壁纸信息的连接
	 * 
	 * @param page_num 页码
	 * @param pack_num 每页数量
	 * @param context 上下文关系
	 * @return 连接地址
	 */
	public static String buildDownloadImgsUrl(int page_num, int pack_num,
			Context context) {
		String resPath = null;

		try {
			// The core lookup still runs, so a missing package returns null here too; only pageNum
			// and packNumForOnePage enter this query.
			context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("core");

			resPath = "http://203.0.113.1/"
					+ "GetDownloadImgs.xml?pageNum=" + page_num
					+ "&packNumForOnePage=" + pack_num;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resPath;
	}
}
