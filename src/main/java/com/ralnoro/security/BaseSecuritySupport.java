package com.ralnoro.security;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.util.Strings;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.PrivilegedAction;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A utility class with a set of wrapper methods that allow the introduction of
 * a <code>PrivilegedAction</code> in Java 2 systems. In Java 1, these methods simply pass
 * through to their respective underlying <code>Class</code> and <code>Thread</code> methods.
 * 
 * <p>A fundamental aspect of this class is that is is a factory for <code>BaseSecuritySupport</code>
 * subclasses. An instance is either created for Java 1.2 systems, a Java 1.1 system or one of
 * the other classes in the <code>com.ralnoro.security</code> package where other classes have been used
 * to correct for vendor discrepancies in their interpretations of the Java security model
 */
public class BaseSecuritySupport
{
private static final boolean DEBUG = false;

/**
 * Set once by the static initializer and shared; the factory returns it if it already exists.
 */
public static BaseSecuritySupport securitySupport = null;

/**
 * <p>Instantiates a <code>Thread</code> running the specified
 * <code>Runnable</code>. If the runnable already is a
 * <code>Thread</code>, it is returned as is.
 * @param runnable  an implementation of
 *             <code>Runnable.run()</code> used to spawn the
 *             Thread.
 */
public Thread createThread(Runnable runnable)
{
    // A Thread passed in is handed back as it is, with no new thread wrapped around it.
    if (runnable instanceof Thread)
        return (Thread)runnable;
    else
        return new Thread(runnable);
}
public Object doThreadPrivileged(PrivilegedAction action)
{
    return action.run();
}
public void stop(Thread thread)
{
    thread.stop();
}
public void interrupt(Thread thread)
{
    thread.interrupt();
}

public InputStream getResourceAsStream(Class aClass, String resourceName)
{
    return aClass.getResourceAsStream(resourceName);
}
public URL getResource(Class aClass, String resourceName)
{
    return aClass.getResource(resourceName);
}

public Object invokeMethod(Method method, Object object, Object[] args)
                           throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
{
    return method.invoke(object, args);
}
public Method getMethod(Class cls, String name, Class[] paramTypes)
                        throws NoSuchMethodException, SecurityException
{
    return cls.getMethod(name, paramTypes);
}
public Method[] getDeclaredMethods(Class cls) throws SecurityException
{
    return cls.getDeclaredMethods();
}
public Constructor getConstructor(Class c, Class[] args) throws NoSuchMethodException
{
    return c.getConstructor(args);
}
public int getMethodModifiers(Member member)
{
    return member.getModifiers();
}
public String getMethodName(Method method)
{
    return method.getName();
}
public Class[] getMethodParameterTypes(Method method)
{
    return method.getParameterTypes();
}
public Class getMethodReturnType(Method method)
{
    return method.getReturnType();
}
public Class[] getMethodExceptionTypes(Method method)
{
    return method.getExceptionTypes();
}
public BeanInfo getBeanInfo(Class startClass, Class stopClass) throws IntrospectionException
{
    return Introspector.getBeanInfo(startClass, stopClass);
}
public String getPrivilegedLocalHostName() throws UnknownHostException
{
    return InetAddress.getLocalHost().getHostName();
}
public String getLocalHostName() throws UnknownHostException
{
    return InetAddress.getLocalHost().getHostName();
}
public String getProperty(String key)
{
    return System.getProperty(key);
}
public void setProperties(Properties props)
{
    System.setProperties(props);
}
public Socket socketAccept(ServerSocket serverSocket) throws IOException
{
    return serverSocket.accept();
}

/**
 * Separator used between vendor, version and class name when the bundle gives no delimiter.
 */
private static final String delimiterDefault = ",";

/* Vendor,JavaVersion,class-name */
private static final String[][] SecurityClassDefaults = {
    {"Sun Microsystems Inc.", "1.4*", "com.ralnoro.security.BaseJDK_1_2_SecuritySupport"},
    {"Sun Microsystems Inc.", "1.3*", "com.ralnoro.security.BaseJDK_1_2_SecuritySupport"},
    {"Sun Microsystems Inc.", "1.2*", "com.ralnoro.security.BaseJDK_1_2_SecuritySupport"}};

static
{
    securitySupport = newBaseSecuritySupport();
}

static BaseSecuritySupport newBaseSecuritySupport()
{
    // Returns the shared instance, so after startup a second call does no lookup.
    if (securitySupport != null)
        return securitySupport;

    String  vendor = null;
    String  javaVersion = null;

    try
    {
        vendor = System.getProperty("java.vendor");
    }
    catch(SecurityException se)
    {
        // vendor stays null
    }
    try
    {
        javaVersion = System.getProperty("java.version");
    }
    catch(SecurityException se)
    {
        // An unreadable vendor stays null and becomes "null" in the match string, while a hidden
        // version becomes "unknown".
        javaVersion = "unknown";
    }

    // The selection vector's first element is the delimiter; the method below removes it before
    // the loop.
    securitySupport = newBaseSecuritySupport(parseSelections(), vendor, javaVersion);
    if (securitySupport == null)
    {
        securitySupport = new BaseSecuritySupport();
    }
    return securitySupport;
}

/**
 * The vector returned starts with the delimiter, the elements are uncracked
 * strings that need to be selected between based on the system type,
 * and matching the regular expressions provided
 */
private static Vector parseSelections()
{
    Vector selections = new Vector();
    Properties defaultsProps;
    defaultsProps = new Properties();

    ResourceBundle bundle;
    int count;
    try
    {
        bundle = ResourceBundle.getBundle("com.ralnoro.security.BaseSecurityClasses");
        // A count that is not a number throws NumberFormatException, which this catch does not
        // handle.
        count = Integer.parseInt(bundle.getString("count"));

        selections.addElement(bundle.getString("delimiter"));
        for (int i = 0; i < count; i++)
        {
            String selection;

            selection = Integer.toString(i);
            String test = null;

            try
            {
                test = bundle.getString(selection);
            }
            catch(MissingResourceException mre)
            {
            }
            // Missing indices are skipped, so numbering may have gaps up to count.
            if (test != null)
            {
                selections.addElement(test);
            }
        }
    }
    catch(MissingResourceException mre)
    {
    }

    // The delimiter alone, or nothing at all, means the bundle gave no selections, and the
    // built-in defaults are used.
    if (selections.size() <= 1)
    {
        selections.removeAllElements();
        selections.addElement(delimiterDefault);

        for (int i = 0; i < SecurityClassDefaults.length; i++)
        {
            String test = SecurityClassDefaults[i][0] + delimiterDefault + SecurityClassDefaults[i][1] + delimiterDefault + SecurityClassDefaults[i][2];
            selections.addElement(test);
        }
    }

    return selections;
}

private static BaseSecuritySupport newBaseSecuritySupport(Vector selectionsv, String vendor, String javaversion)
{
Class cls;

    // expected format is [delimiter,vendor,javaversion,classname]
    String  selectionredx;
    String  delimiter;
    String  check;

    delimiter = (String)selectionsv.elementAt(0);
    selectionsv.removeElementAt(0);

    for (int i = 0; i < selectionsv.size(); i++)
    {
        selectionredx = (String)selectionsv.elementAt(i);

        // The class name follows the last delimiter; everything before it is a pattern matched
        // against "vendor,version".
        int indx = selectionredx.lastIndexOf(delimiter);
        int delimLen = delimiter.length();
        selectionredx = selectionredx.substring(0, indx);

        check = vendor + delimiter + javaversion;

        // Case-insensitive wildcard match, e.g. "Sun Microsystems Inc.,1.4.2" matches "Sun
        // Microsystems Inc.,1.4*".
        if (Strings.match(check, selectionredx, true) == true)
        {
            String clname = ( (String)selectionsv.elementAt(i)).substring(indx + delimLen, ((String)selectionsv.elementAt(i)).length());
            cls = GlobalInfoTable._loadClass(clname);
            if (cls != null)
            {
                // on failure, go on with the next matching selection
                try
                {
                    // The first matching class that loads and instantiates wins; failures fall
                    // through to later rows.
                    return (BaseSecuritySupport)cls.newInstance();
                }
                catch(ClassCastException cce)
                {
                }
                catch(InstantiationException ie)
                {
                }
                catch(IllegalAccessException iae)
                {
                }
            }
        }
    }
    // Used whenever no row matches, giving plain pass-through behavior.
    return new BaseSecuritySupport();
}

}
