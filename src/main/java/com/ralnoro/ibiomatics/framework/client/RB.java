package com.ralnoro.ibiomatics.framework.client;

import com.ralnoro.util.RBBase;

/**
 * Utility class, providing direct access to
 * resource bundles in Strings resources.
 */
final class RB extends RBBase {
	/**
	 * This single shared instance serves all the static lookups in this class.
	 */
	private static RB rb = new RB();

	/**
	 * Constructor.
	 */
	public RB() {
		// This is the bundle base name handed to RBBase.
		super("Resources");
	}

	/**
	 * Recover the String content of a resource with <code>key</code>
	 * as the search key, in the default search locale.
	 *
	 * @param key the search key
	 */
	public static String getStringResource(String key) {
		// Every static lookup goes through the one instance created when the class loads.
		return rb._getStringResource(key);
	}
}
