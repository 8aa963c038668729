package com.ralnoro.util;

import com.ralnoro.net.util.RuntimeWrapperException;
import com.ralnoro.net.util.WrapperException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A checked exception that can wrap another exception (its target). Note that
 * the constructor takes the target first and the message second.
 */
public class ChainedException extends WrapperException implements ChainedExceptionInterface {

    /**
     * The most links followed when walking a chain, so a cyclic chain ends.
     */
    private static final int MAX_CHAIN = 100;

    public ChainedException() {
        super();
    }

    public ChainedException(String message) {
        super(message);
    }

    /**
     * @param targetException the wrapped exception
     * @param message the detail message
     */
    public ChainedException(Throwable targetException, String message) {
        super(message, targetException);
    }

    /**
     * Returns the wrapped exception, or null if there is none.
     */
    public Throwable getTargetException() {
        return getNestedException();
    }

    /**
     * Returns the next link of a chain: the target of a chained exception, the
     * nested exception of a wrapper, otherwise the cause.
     */
    private static Throwable next(Throwable t) {
        // Tested before the wrapper types, so a class that is both a chained exception and a
        // wrapper is followed through getTargetException.
        if (t instanceof ChainedExceptionInterface) {
            return ((ChainedExceptionInterface) t).getTargetException();
        }
        if (t instanceof WrapperException) {
            return ((WrapperException) t).getNestedException();
        }
        if (t instanceof RuntimeWrapperException) {
            return ((RuntimeWrapperException) t).getNestedException();
        }
        return t.getCause();
    }

    /**
     * Tests whether an exception or any exception it wraps is an instance of
     * the given class.
     *
     * @param t the start of the chain; null gives false
     * @param cls the class looked for; null gives false
     */
    public static boolean chainContains(Throwable t, Class cls) {
        if (cls == null) {
            return false;
        }
        // The start of the chain counts as a link, so at most MAX_CHAIN exceptions are tested and
        // a cycle cannot loop forever.
        for (int i = 0; t != null && i < MAX_CHAIN; i++) {
            if (cls.isInstance(t)) {
                return true;
            }
            t = next(t);
        }
        return false;
    }

    /**
     * Appends the stack trace of an exception to a buffer. Wrappers print the
     * trace of the exception they wrap themselves; with <code>chained</code>
     * true the targets of other chained exceptions (which do not print them)
     * are appended as well.
     *
     * @param t the exception; null appends nothing
     * @param sb the buffer to append to
     * @param chained true to append the targets of the whole chain
     */
    public static void printStackTrace(Throwable t, StringBuffer sb, boolean chained) {
        if (t == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        Throwable link = t;
        for (int i = 0; chained && link != null && i < MAX_CHAIN; i++) {
            Throwable target = next(link);
            // A wrapper prints its nested exception itself, and a target that is also the standard
            // cause is already printed as "Caused by". Only other targets need printing here.
            boolean printedByLink = (link instanceof WrapperException || link instanceof RuntimeWrapperException
                                     || target == link.getCause());
            if (target != null && !printedByLink) {
                pw.print("Chained exception: ");
                target.printStackTrace(pw);
            }
            // The walk goes on past links that print their own target, so targets deeper in the
            // chain are still appended.
            link = target;
        }
        // The writer buffers, so it is flushed before its text is read.
        pw.flush();
        sb.append(sw.toString());
    }
}
