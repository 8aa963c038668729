/*
 * Static front over one shared RBBase built on the "Resources" bundle name. The prefix-and-key
 * overloads join the two with no separator, so prefix "Statistics." and key "MEAN" look up
 * "Statistics.MEAN".
 */
package com.ralnoro.stat;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
	/**
	 * Created during class initialisation, so the static methods can use it without any setup
	 * call.
	 */
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	public static String getStringResource(String bundlePrefix, String key) {
		return rb._getStringResource(new StringBuffer().append(bundlePrefix)
				.append(key).toString());
	}

	public static String getStringResource(String bundlePrefix, String key,
			Locale l) {
		return rb._getStringResource(new StringBuffer().append(bundlePrefix)
				.append(key).toString(), l);
	}

	public static String getStringResource(String resource) {
		return rb._getStringResource(resource);
	}

	public static String getStringResource(String resource, Locale l) {
		return rb._getStringResource(resource, l);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}

}
