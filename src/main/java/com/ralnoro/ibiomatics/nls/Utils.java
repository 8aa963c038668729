package com.ralnoro.ibiomatics.nls;

import com.ralnoro.util.RBBase;

/**
 * Gives access to the texts shared by all screens (button labels such as
 * "OK" or "Cancel"), kept in the <code>Common</code> bundle of this package.
 */
public class Utils extends RBBase {
	/**
	 * The private constructor makes this single instance, created at class load, the only one.
	 */
	private static Utils rb = new Utils();

	private Utils() {
		super("Common");
	}

	/**
	 * @return the common text for the key, or null when there is none
	 */
	public static String getCommonStringResource(String key) {
		return rb._getStringResource(key);
	}
}
