/*
 * Base for unchecked exceptions that carry a second Throwable in their own field instead of the
 * standard cause chain. The message, localized message, string form and stack trace each join this
 * exception's own text with the nested one's. Every override first checks whether a nested
 * throwable was supplied and, if not, falls back to plain RuntimeException behaviour. The class is
 * abstract, so callers throw a concrete subclass.
 */
package com.ralnoro.net.util;

/**
 * <p>Class RuntimeWrapperException capsulates a RuntimeException, accepting
 * any Throwable as a parameter constructing a new RuntimeException
 * that wraps that exception.
 *
 */

abstract public class RuntimeWrapperException extends RuntimeException
{
/**
 * Stays null for the no-argument and message-only constructors. The initializer runs after the
 * superclass constructor, so it is still null while Throwable's constructor calls
 * fillInStackTrace.
 */
protected Throwable nestedException = null;

/** Create instance of RuntimeWrapperException.
 */
public
RuntimeWrapperException()
{
    super();
}
/** Create instance of RuntimeWrapperException.
 * @param message The detail message.
 */
public
RuntimeWrapperException(String message)
{
    super(message);
}
/** Create instance of RuntimeWrapperException.
 * @param nestedException nested exception.
 */
public
RuntimeWrapperException(Throwable nestedException)
{
    // No message reaches super here, so super.getMessage() is null and getMessage returns only the
    // nested throwable's message.
    this.nestedException = nestedException;
}
/** Create instance of RuntimeWrapperException.
 * @param message The detail message.
 * @param nestedException nested exception.
 */
public
RuntimeWrapperException(String message, Throwable nestedException)
{
    super(message);
    this.nestedException = nestedException;
}
/**
 * Example: with message "read failed" and a nested message "timeout", the result is "read
 * failed\ntimeout". Without a message of its own, only "timeout" is returned.
 */
public String getMessage()
{
    if (nestedException == null)
        return super.getMessage();
    else if (super.getMessage() != null)
        return (super.getMessage() + "\n" + nestedException.getMessage());
    else
        return nestedException.getMessage();
}
public String getLocalizedMessage()
{
    if (nestedException == null)
        return super.getLocalizedMessage();
    else if (super.getLocalizedMessage() != null)
        return (super.getLocalizedMessage() + "\n" + nestedException.getLocalizedMessage());
    else
        return nestedException.getLocalizedMessage();
}
/**
 * Throwable.toString calls the overridden getLocalizedMessage, so the first part already holds
 * both messages. Example: "pkg.Sub: outer\ninner" followed by "\n" and the nested throwable's
 * toString.
 */
public String toString()
{
    if (nestedException == null)
        return super.toString();
    else if (super.toString() != null)
        return (super.toString() + "\n" + nestedException.toString());
    else
        return nestedException.toString();
}
public void printStackTrace()
{
    // Delegates to the PrintStream overload so the no-argument form prints the same combined
    // layout on System.err.
    printStackTrace(System.err);
}
public void printStackTrace(java.io.PrintStream stream)
{
    if (nestedException == null)
    {
        super.printStackTrace(stream);
    }
    else
    {
        // Prints a header line of the class name and own message, then the nested throwable's full
        // trace. This exception's own frames are not printed.
        stream.print(getClass().getName());
        String message = super.getMessage();
        if (message != null && message.length() > 0)
            stream.println(": " + message);
        else
            stream.println();
        nestedException.printStackTrace(stream);
    }
}
public void printStackTrace(java.io.PrintWriter writer)
{
    if (nestedException == null)
    {
        super.printStackTrace(writer);
    }
    else
    {
        writer.print(getClass().getName());
        String message = super.getMessage();
        if (message != null && message.length() > 0)
            writer.println(": " + message);
        else
            writer.println();
        nestedException.printStackTrace(writer);
    }
}
/**
 * After construction, this refreshes the nested throwable's trace and returns that throwable
 * rather than this one.
 */
public Throwable fillInStackTrace()
{
    if (nestedException == null)
        return super.fillInStackTrace();
    else
        return nestedException.fillInStackTrace();
}
public Throwable getNestedException()
{
    return nestedException;
}
}
