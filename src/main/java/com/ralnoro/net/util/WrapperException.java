/*
 * Checked counterpart of RuntimeWrapperException, extending Exception and keeping a nested
 * Throwable in a field of its own. getMessage, getLocalizedMessage and toString join the outer
 * text and the nested text with a newline. The stack-trace methods print a header line and then
 * the nested trace. When no nested throwable is given, every override behaves as Exception does.
 */
package com.ralnoro.net.util;

/**
 * <p>Class WrapperException capsulates an Exception, accepting
 * any Throwable as a parameter constructing a new Exception
 * that wraps that exception.
 *
 */

abstract public class WrapperException extends Exception
{
/**
 * Set only by the two constructors that take a Throwable. Each override tests it for null to
 * choose between plain and combined output.
 */
protected Throwable nestedException = null;

/** Create instance of WrapperException.
 */
public
WrapperException()
{
    super();
}
/** Create instance of WrapperException.
 * @param message The detail message.
 */
public
WrapperException(String message)
{
    super(message);
}
/** Create instance of WrapperException.
 * @param nestedException nested exception.
 */
public
WrapperException(Throwable nestedException)
{
    // super() receives no message, so the combined methods fall through to the nested throwable's
    // text alone.
    this.nestedException = nestedException;
}
/** Create instance of WrapperException.
 * @param message The detail message.
 * @param nestedException nested exception.
 */
public
WrapperException(String message, Throwable nestedException)
{
    super(message);
    this.nestedException = nestedException;
}
/**
 * Example: outer message "load failed" and nested message "bad header" give "load failed\nbad
 * header".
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
 * super.toString includes the overridden localized message, so the outer line already contains the
 * nested message before the nested toString is appended.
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
        // Only the class name and the message passed to super form the header. The nested trace
        // supplies all frames.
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
 * Because Throwable's constructor calls this while the field is still null, construction records
 * this exception's own trace. Later calls refill and return the nested throwable.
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
