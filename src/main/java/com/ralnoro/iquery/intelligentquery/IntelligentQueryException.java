package com.ralnoro.iquery.intelligentquery;

import com.ralnoro.util.ChainedException;

/**
 * A general-purpose exception class, used by
 * the Intelligent Query API.
 *
 */
public class IntelligentQueryException extends ChainedException
{

/**
 * Constuct exception with no message.
 */
public
IntelligentQueryException()
{
   // This constructor gives no message and no cause. Callers who have an underlying error should
   // use the chained constructor instead.
   super();
}

/**
 * Construct a new instance of this exception
 * type with a message string.
 */
public
IntelligentQueryException(String message)
{
   super(message);
}

/**
 * Construct a new instance of this exception
 * type with a message string and a chained exception.
 */
public 
IntelligentQueryException(Throwable cause, String message)
{
    // The cause comes first and the message second, the same order as ChainedException, which is
    // the reverse of java.lang.Exception.
    super(cause,message);
}

}
