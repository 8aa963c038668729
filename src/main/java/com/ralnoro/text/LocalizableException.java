package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An exception whose message can be a resource: a bundle name, a key and
 * arguments, looked up in the default locale each time the message is asked
 * for.
 */
public class LocalizableException extends Exception {

    private String bundleName;
    private String key;
    private Object[] args;
    /**
     * The loader of the bundle; not serialized, the loader of the exception
     * class is used after deserialization.
     */
    private transient ClassLoader classLoader;

    public LocalizableException() {
        super();
    }

    public LocalizableException(String message) {
        super(message);
    }

    /**
     * Exception with the message taken from a resource.
     *
     * @param bundleName the base name of the resource bundle
     * @param key the key of the message pattern
     * @param args the arguments of the pattern, may be null
     * @param cl the loader of the bundle; null means the loader of this class
     */
    public LocalizableException(String bundleName, String key, Object[] args, ClassLoader cl) {
        // The key also serves as the plain message, returned until both bundle and key are set.
        super(key);
        setMessage(bundleName, key, args, cl);
    }

    /**
     * Takes the message from a resource from now on.
     */
    public void setMessage(String bundleName, String key, Object[] args, ClassLoader cl) {
        this.bundleName = bundleName;
        this.key = key;
        this.args = args;
        this.classLoader = cl;
    }

    /**
     * Only the bundle changes; with no key set, the plain message is still returned.
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Returns the message in the default locale. When the bundle or the key
     * cannot be found, the key itself is returned.
     */
    public String getMessage() {
        // The locale is read on every call, so a later change of the default locale changes the
        // message.
        Locale locale = Locale.getDefault();
        if (key == null || bundleName == null) {
            return super.getMessage();
        }
        String pattern;
        try {
            // getClass gives the loader of the runtime class, which for a subclass may differ from
            // this class's loader.
            ClassLoader cl = (classLoader != null) ? classLoader : getClass().getClassLoader();
            pattern = ResourceBundle.getBundle(bundleName, locale, cl).getString(key);
        } catch (MissingResourceException e) {
            // A missing bundle or key gives the key rather than an exception.
            return key;
        }
        if (args == null) {
            // With no arguments the pattern is returned as it is, so quotes and braces in it are
            // not processed by MessageFormat.
            return pattern;
        }
        // The locale is passed so that numbers and dates in the arguments are formatted for the
        // default locale.
        MessageFormat mf = new MessageFormat(pattern, locale);
        return mf.format(args);
    }
}
