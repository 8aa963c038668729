/*
 * Checks the resource bundle behind RB against the client sources and the shipped resources.
 * keysLookedUp reads each client source except RB.java and finds each call to
 * RB.getStringResource, RB.makeMenu or RB.makeMenuItem. argumentsOf cuts out each call's argument
 * text, and keysLookedUp rebuilds full keys from its literals and any MAIN_RESOURCE_TAG prefix;
 * the first test then asks RB for each key. The other tests load the Selector.img images, check
 * the startup size and location strings and build two menu items from bundle keys.
 */
package com.ralnoro.ibiomatics.selector.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class RBTest {

    /**
     * Matches the method name and the opening parenthesis, so end() is the index just past that
     * parenthesis, where argumentsOf starts.
     */
    private static final Pattern CALL = Pattern.compile("\\bRB\\s*\\.\\s*(getStringResource|makeMenu|makeMenuItem)\\s*\\(");
    /**
     * Group 1 is the body of a double-quoted literal with its escapes kept; group 2 is
     * MAIN_RESOURCE_TAG, bare or qualified by one class name, such as Other.MAIN_RESOURCE_TAG.
     */
    private static final Pattern ARG = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|\\b((?:\\w+\\.)?MAIN_RESOURCE_TAG)\\b");

    /**
     * Every key a selector.client source passes to RB, as a literal or as MAIN_RESOURCE_TAG
     * (own class or Other.MAIN_RESOURCE_TAG) followed by literals.
     */
    private static TreeSet keysLookedUp() throws Exception {
        TreeSet keys = new TreeSet();
        // The relative path resolves against the working directory, so the test has to run from
        // the project root.
        File[] files = new File("src/main/java/com/ralnoro/ibiomatics/selector/client").listFiles();
        for (int f = 0; f < files.length; f++) {
            String name = files[f].getName();
            if (!name.endsWith(".java") || name.equals("RB.java"))
                continue;
            String src = new String(Files.readAllBytes(files[f].toPath()), StandardCharsets.UTF_8);
            Matcher call = CALL.matcher(src);
            while (call.find()) {
                String args = argumentsOf(src, call.end());
                String prefix = "";
                List literals = new ArrayList();
                Matcher arg = ARG.matcher(args);
                // A qualified tag such as Other.MAIN_RESOURCE_TAG gives the prefix Other. and a
                // bare tag stands for the file's own class. For example, SelectorExplorer.java
                // gives SelectorExplorer., and the 5 is the length of .java.
                while (arg.find()) {
                    if (arg.group(2) == null)
                        literals.add(arg.group(1));
                    else if (arg.group(2).indexOf('.') > 0)
                        prefix = arg.group(2).substring(0, arg.group(2).indexOf('.') + 1);
                    else
                        prefix = name.substring(0, name.length() - 5) + ".";
                }
                // A two-literal getStringResource call passes its prefix as the first literal. So
                // ("SelectorExporterApplet.", "defaultApplicationSize.txt") gives the key
                // SelectorExporterApplet.defaultApplicationSize.txt, while each literal of a
                // makeMenuItem call becomes its own key under the one prefix.
                if (call.group(1).equals("getStringResource") && literals.size() == 2)
                    prefix = (String) literals.remove(0);
                // A key built from a variable would give no literals, and failing here keeps such
                // a lookup from going unchecked.
                assertFalse(literals.isEmpty(), name + ": key not written as a literal: " + args);
                for (int i = 0; i < literals.size(); i++)
                    keys.add(prefix + literals.get(i));
            }
        }
        return keys;
    }

    /** The text between the call's opening parenthesis and its matching closing one. */
    private static String argumentsOf(String src, int start) {
        // Depth starts at 1 because the opening parenthesis is already consumed; string literals
        // are skipped escape by escape, so parentheses inside them are not counted.
        int depth = 1;
        int i = start;
        for (; depth > 0; i++) {
            char c = src.charAt(i);
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == '"')
                for (i++; src.charAt(i) != '"'; i++)
                    if (src.charAt(i) == '\\')
                        i++;
        }
        // The loop's last i++ runs after depth reaches 0, so i - 1 is the closing parenthesis and
        // is left out.
        return src.substring(start, i - 1);
    }

    @Test
    void everyKeyTheClientLooksUpHasAValue() throws Exception {
        TreeSet keys = keysLookedUp();
        // The lower bound catches a scan that found few or no files, which would otherwise pass
        // with nothing missing.
        assertTrue(keys.size() > 130, "scan found only " + keys.size() + " keys");
        List missing = new ArrayList();
        for (Object key : keys)
            if (RB.getStringResource((String) key) == null)
                missing.add(key);
        // Comparing the list's text against "[]" makes a failure print all the missing keys at
        // once.
        assertEquals("[]", missing.toString(), "keys without a value in Resources.properties");
    }

    @Test
    void everySelectorImageLoads() {
        int images = 0;
        // Walks the bundle's own keys, so any Selector.img entry is checked; 7 are expected, each
        // 16 pixels wide.
        for (Enumeration e = new RB()._getResources().getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith("Selector.img")) {
                ImageIcon icon = RB.createImage(RB.getStringResource(key));
                assertNotNull(icon, key);
                assertEquals(16, icon.getIconWidth(), key);
                images++;
            }
        }
        assertEquals(7, images);
        // A path with no resource behind it gives null instead of an icon.
        assertNull(RB.createImage("com/ralnoro/ibiomatics/selector/client/images/none.png"));
    }

    @Test
    void startupSettingsAreInTheFormMainParses() {
        String size = RB.getStringResource("SelectorExporterApplet.", "defaultApplicationSize.txt");
        assertTrue(size.matches("\\d+,\\d+"), size);
        String location = RB.getStringResource("SelectorExporterApplet.", "defaultApplicationLocation.txt");
        // The location may be the word center in any case, or two numbers split by a comma, as the
        // size is.
        assertTrue(location.equalsIgnoreCase("center") || location.matches("\\d+,\\d+"), location);
    }

    @Test
    void menuItemTakesMnemonicAndAcceleratorFromTheBundleAndEmptyAcceleratorMeansNone() {
        AbstractAction action = new AbstractAction("x") {
            public void actionPerformed(ActionEvent e) {
            }
        };
        // The shipped Close entry has mnemonic C and accelerator ctrl W, while the Options entry
        // has no accelerator, so that item's accelerator stays null.
        JMenuItem close = RB.makeMenuItem(action, SelectorExplorer.MAIN_RESOURCE_TAG, "mnuFile_Close.txt",
                "mnudescFile_Close.txt", "mnumnemFile_Close.txt", "mnuacclFile_Close.txt");
        assertEquals("Close", close.getText());
        assertEquals(KeyEvent.VK_C, close.getMnemonic());
        assertEquals(KeyStroke.getKeyStroke("ctrl W"), close.getAccelerator());
        JMenuItem options = RB.makeMenuItem(action, SelectorExplorer.MAIN_RESOURCE_TAG, "mnuTools_Options.txt",
                "mnudescTools_Options.txt", "mnumnemTools_Options.txt", "mnuacclTools_Options.txt");
        assertNull(options.getAccelerator());
    }
}
