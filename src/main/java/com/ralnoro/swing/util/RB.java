/*
 * Static front over a single shared RBBase on the "Resources" bundle name. The two-part overloads
 * concatenate prefix and key with nothing between them, so "ActionUtils." plus "invalidAction.txt"
 * gives the key "ActionUtils.invalidAction.txt".
 */
package com.ralnoro.swing.util;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
	/**
	 * Built once when the class initialises and shared by every static call.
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
