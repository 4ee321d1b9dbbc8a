/*
 * Keeps a single process-wide instance that holds one path string, and each register call replaces
 * the one before.
 */
package com.fentalix.screensaver.controler.apply;

/** 记住最近一次校验通过的主题包路径 */
public final class ScreenZipRegistry {
	private static final ScreenZipRegistry INSTANCE = new ScreenZipRegistry();
	private String path;

	public static ScreenZipRegistry getInstance() {
		return INSTANCE;
	}

	public void register(String path) {
		this.path = path;
	}
}
