package com.ralnoro.swing.util;

/**
 * Handle on the online help that an editor dialog is given, so that it can show help
 * pages. It carries no state of its own yet.
 */
public class SASJavaHelp {
}
