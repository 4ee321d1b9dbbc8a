package com.fentalix.controler.tools.share.constants;

/**
 * Share type values.
 */
public final class ShareConstants {
	/**
	 * This is the shareType that share(info, type) passes.
	 */
	public static final int DEFAULT_TYPE = 0;
}
