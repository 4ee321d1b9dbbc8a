package com.fentalix.settings.entity;

/**
 * The setting a settings screen edits, named by its preference key.
 */
public class SettingEntry {

	private String key;

	/**
	 * The key is kept as given, null included.
	 */
	public SettingEntry(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
