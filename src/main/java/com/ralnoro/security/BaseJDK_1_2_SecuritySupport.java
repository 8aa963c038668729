/*
 * Java 2 variant of the security support methods. Each resource, reflection, bean, host-name and
 * socket call runs inside AccessController.doPrivileged, so permission checks stop at this class's
 * protection domain instead of walking every caller. Checked exceptions thrown inside a
 * PrivilegedExceptionAction arrive wrapped in PrivilegedActionException, and each such method
 * unwraps and rethrows the declared type. Thread creation goes through doThreadPrivileged, which
 * all instances share through two lazily built static permissions.
 */
package com.ralnoro.security;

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
import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

class BaseJDK_1_2_SecuritySupport extends BaseSecuritySupport
{
/**
 * Created on the first doThreadPrivileged call under a lock and then reused. They are the
 * permissions checked before running a thread action directly.
 */
private static RuntimePermission modifyThreadPermission = null;
private static RuntimePermission modifyThreadGroupPermission = null;

public InputStream getResourceAsStream(final Class aClass, final String resourceName)
{
    // PrivilegedAction cannot throw checked exceptions, so the result is cast back with no
    // unwrapping.
    return (InputStream)AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            return aClass.getResourceAsStream(resourceName);
        }
    });
}
public URL getResource(final Class aClass, final String resourceName)
{
    return (URL)AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            return aClass.getResource(resourceName);
        }
    });
}
/**
 * Unlike the base class, this always builds a new Thread around the runnable, even when the
 * runnable is itself a Thread.
 */
public Thread createThread(final Runnable runnable)
{
    return (Thread)doThreadPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            Thread t = new Thread(runnable);
            return t;
        }
    });
}
/**
 * <p>Runs the given action with the permissions needed to modify
 * threads and thread groups. If the caller does not hold these
 * permissions, the action runs in a context granting solely them.
 * @param action    the <code>PrivilegedAction</code> to run.
 * @return the result of <code>action.run()</code>.
 */
public Object doThreadPrivileged(PrivilegedAction action)
{
boolean caninvoke;
Object t = null;

    // cache the permissions required to create threads
    synchronized(getClass())
    {
        if (modifyThreadPermission == null)
        {
            modifyThreadPermission = new RuntimePermission("modifyThread");
        }
        if (modifyThreadGroupPermission == null)
        {
            modifyThreadGroupPermission = new RuntimePermission("modifyThreadGroup");
        }
        caninvoke = true;
    }
    // check whether we can itself create the threads
    try
    {
        // Throws AccessControlException unless every domain on the current stack holds the
        // permission. Both checks must pass for the action to run directly.
        AccessController.checkPermission(modifyThreadPermission);
        AccessController.checkPermission(modifyThreadGroupPermission);
    }
    catch(AccessControlException ac)
    {
        caninvoke = false;
    }
    if (caninvoke)
    {
        // The caller already holds both permissions, so the action runs in the caller's own
        // context.
        t = action.run();
    }
    else
    {
        // if we can't create the threads:
        // throw out the permissions held by whoever called this method, and give solely
        // the permissions to create threads. Everything else is denied.
        CodeSource src = new CodeSource(null, (Certificate[])null);
        Permissions perms = new Permissions();
        perms.add(modifyThreadGroupPermission);
        perms.add(modifyThreadPermission);
        ProtectionDomain tpd = new ProtectionDomain(src, perms);
        final ProtectionDomain domains[] = {tpd};
        // The caller's context is captured and kept as the fallback that doPrivileged uses when no
        // combiner can be built.
        final AccessControlContext acc = AccessController.getContext();
        AccessControlContext wacc = acc;
        // check for a permission combiner existing
        try
        {
            // Probes for DomainCombiner. If the class is absent, wacc stays the caller's context.
            Class.forName("java.security.DomainCombiner");
            // construct an access controller using our own combiner that will throw out
            // all existing permissions replacing with those above
            // keep the existing context around to prevent us losing things like signed jar
            // access permissions.
            wacc = (AccessControlContext)AccessController.doPrivileged(new PrivilegedAction()
            {
                public Object run()
                {
                    return new AccessControlContext(acc, new PermissionCombiner(domains));
                }
            });
        }
        catch(ClassNotFoundException cne)
        {
            // don't have a permission replacer. allow existing permissions to remain.
        }
        // Runs the action privileged, with checks limited by the supplied context as well as this
        // class's domain.
        t = AccessController.doPrivileged(action, wacc);
    }
    return t;
}

public Object invokeMethod(final Method method, final Object object, final Object[] args)
                           throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
{
    try
    {
        return AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
            {
                return method.invoke(object, args);
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        // Only checked exceptions arrive wrapped. Any wrapped exception that is neither of the
        // first two types is cast to InvocationTargetException.
        if (pe.getException() instanceof IllegalAccessException)
            throw (IllegalAccessException)pe.getException();
        if (pe.getException() instanceof IllegalArgumentException)
            throw (IllegalArgumentException)pe.getException();
        throw (InvocationTargetException)pe.getException();
    }
}
public Method getMethod(final Class cls, final String name, final Class[] paramTypes)
                        throws NoSuchMethodException, SecurityException
{
    try
    {
        return (Method)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws NoSuchMethodException, SecurityException
            {
                return cls.getMethod(name, paramTypes);
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        // Unchecked exceptions such as SecurityException propagate out of doPrivileged unwrapped.
        // This catch therefore handles the wrapped NoSuchMethodException.
        if (pe.getException() instanceof NoSuchMethodException)
            throw (NoSuchMethodException)pe.getException();
        throw (SecurityException)pe.getException();
    }
}
public Method[] getDeclaredMethods(final Class cls) throws SecurityException
{
    try
    {
        return (Method[])AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws SecurityException
            {
                return cls.getDeclaredMethods();
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        throw (SecurityException)pe.getException();
    }
}

public Constructor getConstructor(final Class c, final Class[] args) throws NoSuchMethodException
{
    try
    {
        return (Constructor)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws NoSuchMethodException
            {
                return c.getConstructor(args);
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        throw (NoSuchMethodException)pe.getException();
    }
}
public int getMethodModifiers(final Member member)
{
    Integer result = (Integer)AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            // The int is boxed because run must return an Object, then unboxed below.
            return new Integer(member.getModifiers());
        }
    });
    return ((Integer)result).intValue();
}
public String getMethodName(final Method method)
{
    String name = (String)AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            return method.getName();
        }
    });
    return name;
}
public Class[] getMethodParameterTypes(final Method method)
{
    Class[] parameterTypes = (Class[])AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            return method.getParameterTypes();
        }
    });
    return parameterTypes;
}
public Class getMethodReturnType(final Method method)
{
    Class returnType = (Class)AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            return method.getReturnType();
        }
    });
    return returnType;
}
public Class[] getMethodExceptionTypes(final Method method)
{
    Class[] exceptionTypes = (Class[])AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run()
        {
            return method.getExceptionTypes();
        }
    });
    return exceptionTypes;
}
public BeanInfo getBeanInfo(final Class startClass, final Class stopClass)
                            throws IntrospectionException
{
    try
    {
        return (BeanInfo)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws IntrospectionException
            {
                return Introspector.getBeanInfo(startClass, stopClass);
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        throw (IntrospectionException)pe.getException();
    }
}

public String getPrivilegedLocalHostName() throws UnknownHostException
{
    try
    {
        return (String)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws UnknownHostException
            {
                // Resolving the local host may need a socket permission, which is checked here
                // against this domain only.
                return InetAddress.getLocalHost().getHostName();
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        throw (UnknownHostException)pe.getException();
    }
}

public Socket socketAccept(final ServerSocket serverSocket) throws IOException
{
    try
    {
        return (Socket)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
            public Object run() throws IOException
            {
                // Blocks until a client connects. The accept permission check for the connecting
                // host runs under this class's domain.
                return serverSocket.accept();
            }
        });
    }
    catch(PrivilegedActionException pe)
    {
        throw (IOException)pe.getException();
    }
}

}
