/*
 * Plain stand-in for the maker's ad and pay wrapper (the real one is not available): no ads, and every
 * theme answers unpaid unless a test itself calls PayChecker.markPaid.
 */
package com.fentalix.da.wrapper;

/** What is to be paid for: the theme's id, name, guide and icon paths, pay type and points. */
public class PayInfo {
	public String id, name, guidePath, iconPath;
	public int type, point;
}
