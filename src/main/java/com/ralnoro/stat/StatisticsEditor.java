/*
 * Feeds the base enum editor the "Statistics." key prefix, this package's bundle and the chain
 * head.
 */
package com.ralnoro.stat;

import java.util.ResourceBundle;

public class StatisticsEditor extends com.ralnoro.util.Enum.Editor {
	public String classKey() {
		return "Statistics.";
	}

	public ResourceBundle resources() {
		return RB.getResources();
	}

	public com.ralnoro.util.Enum first() {
		return Statistics.getFirst();
	}
}
