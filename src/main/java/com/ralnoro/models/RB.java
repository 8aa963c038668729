/*
 * Static front to one shared instance backed by the bundle named "Resources", so callers need no
 * instance of their own.
 */
package com.ralnoro.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
	
	private static RB rb = new RB();
	
	public RB() {
		super("Resources");
	}
	
	/**
	 * Plain concatenation, so the prefix carries its own separator: "LongQueue." plus
	 * "queueEmpty.ex.txt" looks up "LongQueue.queueEmpty.ex.txt".
	 */
	public static String getStringResource(String basePathname, String key) {
		return rb._getStringResource(basePathname + key);
	}

	public static String getStringResource(String basePathname, String key, Locale locale) {
		return rb._getStringResource(basePathname + key, locale);
	}

    public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale locale) {
		return rb._getStringResource(key, locale);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
