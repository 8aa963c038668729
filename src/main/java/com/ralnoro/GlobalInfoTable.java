package com.ralnoro;

/**
 * Information shared by the whole process: class loading by name and the
 * root object of the program (for instance the applet).
 */
public final class GlobalInfoTable {

    private GlobalInfoTable() {}

    /**
     * Loads a class by name, first with the loader of this class, then with the
     * context class loader of the current thread.
     *
     * @param name the fully qualified class name
     * @exception ClassNotFoundException neither loader knows the class
     */
    public static Class loadClass(String name) throws ClassNotFoundException {
        try {
            // Tried first, so a class this loader sees wins over one of the same name in the
            // context loader. The class is also initialized here.
            return Class.forName(name, true, GlobalInfoTable.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                // With no context loader, the first failure is rethrown unchanged.
                throw e;
            }
            return Class.forName(name, true, cl);
        }
    }

    /**
     * Loads a class by name like loadClass, but returns null instead of
     * throwing when the class cannot be loaded or initialized.
     *
     * @param name the fully qualified class name
     */
    public static Class _loadClass(String name) {
        try {
            return loadClass(name);
        } catch (Exception e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    /**
     * Returns the root object of the program; this program sets none, so it is null.
     */
    public static Object getObject() {
        return null;
    }
}
