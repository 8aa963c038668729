package com.ralnoro.beans;

import java.beans.Beans;

/**
 * Bean helpers.
 */
public class Util {
  private Util() {}

  /**
   * Whether the beans run in a builder tool.
   */
  public static boolean isDesignTime() {
    // Process-wide flag set through Beans.setDesignTime; false unless a tool sets it.
    return Beans.isDesignTime();
  }
}
