package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class extends the MessageFormat class and implements several different
 * constructors and many ways to format a message.  It is, in most respects,
 * a superset of MessageFormat.
 *
 * The format string follows the specifications in MessageFormat.  The matching
 * arguments to be inserted in the format string can be passed to the constructor or
 * the toString methods.
 *
 * <br><br>
 *
 * This class also provides static "format" methods.  This allows the "Message"
 * like functionality, but without the "Message" object.
 *
 * @see MessageFormat
 * @see Format
 */
public final class Message extends MessageFormat {

     /**
      * This is the caller's array, not a copy. Later changes to that array, or setValues(int,
      * Object), change what toString produces. When it is null, toString returns the pattern
      * without formatting.
      */
     Object [] args;

     /**
      * An optimization for formatting that reuses a stringbuffer that
      * will continue to grow as needed.
      */
     transient StringBuffer fBuffer;
    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     */
    public Message(String pattern) {
        // The cast picks the array constructor, so args stays null and the pattern is returned as
        // is. Without it, a null single argument would be wrapped as {0} = null.
        this(pattern, (Object[])null);
    }

    public void setValues(Object[] values) {
        args = values;
    }
    public void setValues(int index, Object value) {
        // Throws NullPointerException if no values were set. Throws ArrayIndexOutOfBoundsException
        // if index is past the array; the array never grows.
        args[index] = value;
    }
    public Object[] getValues() {
        return args;
    }
    public Object getValues(int index) {
        // Same null and bounds rules as setValues(int, Object).
        return args[index];
    }
      /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param values  The values to be used in for the arguments in the format
     *                pattern.
     */
    public Message (String pattern, Object[] values ) {
        super( pattern );
        // The array is stored without copying.
        args = values;
    }

    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param arg  The value for the argument in the format
     *             pattern.
     */
    public Message( String pattern, Object arg) {
        // A single argument whose static type is Object[] resolves to the array constructor
        // instead. Each element then becomes its own placeholder.
        this(pattern, new Object[] { arg });
    }

    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     */
    public Message( String pattern, Object arg0, Object arg1 ) {
        this(pattern, new Object[] { arg0, arg1 });
    }

    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     */
    public Message( String pattern, Object arg0, Object arg1, Object arg2 ) {
        this(pattern, new Object[] { arg0, arg1, arg2 });
    }

    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     * @param arg3  The value for the fourth argument in the format
     *              pattern.
     */
    public Message( String pattern, Object arg0, Object arg1, Object arg2, Object arg3) {
        this(pattern, new Object[] { arg0, arg1, arg2, arg3 });
    }
    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     * @param arg3  The value for the fourth argument in the format
     *              pattern.
     * @param arg4  The value for the fifth argument in the format
     *              pattern.
     */
    public Message( String pattern, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        this(pattern, new Object[] { arg0, arg1, arg2, arg3, arg4 });
    }

    /**
     * Constructor.
     *
     * @param pattern Format string.  Follows format in MessageFormat.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     * @param arg3  The value for the fourth argument in the format
     *              pattern.
     * @param arg4  The value for the fifth argument in the format
     *              pattern.
     * @param arg5  The value for the sixth argument in the format
     *              pattern.
     */
    public Message( String pattern, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        this(pattern, new Object[] { arg0, arg1, arg2, arg3, arg4, arg5 });
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     */
    public Message(ResourceBundle bundle, String key) {
        // args is left null, so toString returns the bundle pattern unformatted.
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        super( bundle.getString(key) );
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param values The values to be used for the arguments in the format
     *               pattern.
     */
    public Message(ResourceBundle bundle, String key, Object[] values ) {
        // The key is looked up before the array is stored, so a missing key leaves no object
        // behind.
        super( bundle.getString(key) );
        args = values;
    }

    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     */
    public Message(ResourceBundle bundle, String key, Object arg0 ) {
        this( bundle.getString(key), new Object[] { arg0 });
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     */
    public Message(ResourceBundle bundle, String key, Object arg0, Object arg1 ) {
        this( bundle.getString(key), new Object[] { arg0, arg1 });
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     */
    public Message(ResourceBundle bundle, String key, Object arg0, Object arg1, Object arg2 ){
        this( bundle.getString(key), new Object[] { arg0, arg1, arg2 });
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     * @param arg3  The value for the fourth argument in the format
     *              pattern.
     */
    public Message(ResourceBundle bundle, String key, Object arg0, Object arg1, Object arg2, Object arg3 ){
        this( bundle.getString(key), new Object[] { arg0, arg1, arg2, arg3 });
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     * @param arg3  The value for the fourth argument in the format
     *              pattern.
     * @param arg4  The value for the fifth argument in the format
     *              pattern.
     */
    public Message(ResourceBundle bundle, String key, Object arg0, Object arg1, Object arg2, Object arg3,
                    Object arg4 ){
        this( bundle.getString(key), new Object[] { arg0, arg1, arg2, arg3, arg4 });
    }


    /**
     * Constructor.
     *
     * @param bundle Resource bundle containing messages.
     * @param key Resource key used to get the Message string.
     * @param arg0  The value for the first argument in the format
     *              pattern.
     * @param arg1  The value for the second argument in the format
     *              pattern.
     * @param arg2  The value for the third argument in the format
     *              pattern.
     * @param arg3  The value for the fourth argument in the format
     *              pattern.
     * @param arg4  The value for the fifth argument in the format
     *              pattern.
     * @param arg5  The value for the sixth argument in the format
     *              pattern.
     */
    public Message(ResourceBundle bundle, String key, Object arg0, Object arg1, Object arg2, Object arg3,
                   Object arg4, Object arg5 ){
        this( bundle.getString(key), new Object[] { arg0, arg1, arg2, arg3, arg4, arg5 });
    }
     /**
     * Return message.
     * @return message
     */
    public synchronized String toString() {

        // fBuffer is transient, so it is null after construction and after deserialization. It is
        // created on first use.
        if ( fBuffer == null ) {
           fBuffer = new StringBuffer();
        }

        // The buffer is shared between calls, so earlier output must be cleared. Without this,
        // each call would append to the last result.
        fBuffer.setLength(0);

        // Not formatted: toPattern rebuilds the text from the parsed pattern, so quoting may
        // differ from the string first given.
        if ( args == null ) {
           return toPattern();
        }
        // The method is synchronized because the buffer and args are shared instance state. Two
        // unsynchronized callers would interleave their output. With an argument array shorter
        // than the placeholders, MessageFormat leaves those placeholders as literal text such as
        // {2}.
        super.format (args, fBuffer, null);

        return fBuffer.toString();
    }
    /**
     * Return message formatted with the given arguments.
     * @param arguments argument
     * @return message
     */
     public synchronized String toString(Object[] arguments) {
       // The previous values are restored only if formatting throws. After a normal return, the
       // given arguments stay as this message's values for later toString() calls.
       Object[] current = this.args;
       try {
          // Assigning the field, instead of passing arguments straight to format, lets toString()
          // keep its null-pattern rule. Null arguments therefore return the pattern.
          args = arguments;
          return this.toString();
       }
       catch ( RuntimeException ex ) {
          args = current;
          throw ex;
       }
    }
     /**
     * Return message.
     * @return message
     */
    public String toString(Object an0) {
        // The one-element wrapper keeps an0 as {0} even when it is itself an array, as long as its
        // static type is Object.
        return toString(new Object[] { an0 });
    }
   /**
     * Return message.
     * @return message
     */
    public String toString(Object an0, Object an1) {
        return toString(new Object[] { an0, an1 });
    }
    /**
     * Return message.
     * @return message
     */
    public String toString(Object an0, Object an1, Object an2) {
        return toString(new Object[] { an0, an1, an2 });
    }
    /**
     * Return message.
     * @return message
     */
    public String toString(Object an0, Object an1, Object an2, Object an3) {
        return toString(new Object[] { an0, an1, an2, an3 });
    }
    /**
     * Return message.
     * @return message
     */
    public String toString(Object an0, Object an1, Object an2, Object an3, Object an4) {
        return toString(new Object[] { an0, an1, an2, an3, an4 });
    }
    /**
     * Return message.
     * @return message
     */
    public String toString(Object an0, Object an1, Object an2, Object an3, Object an4, Object an5) {
        return toString(new Object[] { an0, an1, an2, an3, an4, an5 });
    }

   /**
     * Create a message with a resource string name and a user supplied Object array.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param arguments An array of Objects to be incorporated into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object[] arguments) {
        // This uses neither a Message instance nor its buffer. A new MessageFormat is parsed on
        // each call with the default locale. A missing name throws MissingResourceException.
        return MessageFormat.format(resources.getString(name), arguments);
    }

    /**
     * Create a message with a resource string name and a list of Objects for insertion
     * into the format string.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param argument The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object argument) {
        // The single Object is passed as one varargs element, so it fills {0} only.
        return MessageFormat.format(resources.getString(name), argument);
    }

    /**
     * Create a message with a resource string name and a list of Objects for insertion
     * into the format string.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object argument0, Object argument1) {
        return MessageFormat.format(resources.getString(name), argument0, argument1);
    }

    /**
     * Create a message with a resource string name and a list of Objects for insertion
     * into the format string.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object argument0, Object argument1, Object argument2) {
        return MessageFormat.format(resources.getString(name), argument0, argument1, argument2);
    }

    /**
     * Create a message with a resource string name and a list of Objects for insertion
     * into the format string.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @param argument3 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object argument0, Object argument1, Object argument2, Object argument3) {
        return MessageFormat.format(resources.getString(name), argument0, argument1, argument2, argument3);
    }

    /**
     * Create a message with a resource string name and a list of Objects for insertion
     * into the format string.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @param argument3 The object to be inserted into the message.
     * @param argument4 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object argument0,
                                Object argument1, Object argument2, Object argument3, Object argument4) {

        return MessageFormat.format(resources.getString(name),
                                    argument0, argument1, argument2, argument3, argument4);
    }

    /**
     * Create a message with a resource string name and a list of Objects for insertion
     * into the format string.
     *
     * @param resources Resource bundle.
     * @param name The name of the resource property.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @param argument3 The object to be inserted into the message.
     * @param argument4 The object to be inserted into the message.
     * @param argument5 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(ResourceBundle resources, String name, Object argument0,
                                Object argument1, Object argument2, Object argument3,
                                Object argument4, Object argument5) {
        return MessageFormat.format(resources.getString(name),
                                    argument0, argument1, argument2, argument3, argument4, argument5);
    }

     /**
     * Create a message with a format string and a list of Objects for insertion
     * into the format string.
     *
     * @param pattern Format pattern to be used by MessageFormat.
     * @param argument The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(String pattern, Object argument) {
        // Same as the bundle forms, but the pattern is given directly. The pattern is parsed on
        // each call.
        return MessageFormat.format(pattern, argument);
    }

    /**
     * Create a message with a format string and a list of Objects for insertion
     * into the format string.
     *
     * @param pattern Format pattern to be used by MessageFormat.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(String pattern, Object argument0, Object argument1) {
        return MessageFormat.format(pattern, argument0, argument1);
    }

    /**
     * Create a message with a format string and a list of Objects for insertion
     * into the format string.
     *
     * @param pattern Format pattern to be used by MessageFormat.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(String pattern, Object argument0, Object argument1, Object argument2) {
        return MessageFormat.format(pattern, argument0, argument1, argument2);
    }

    /**
     * Create a message with a format string and a list of Objects for insertion
     * into the format string.
     *
     * @param pattern Format pattern to be used by MessageFormat.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @param argument3 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(String pattern, Object argument0, Object argument1, Object argument2, Object argument3) {
        return MessageFormat.format(pattern, argument0, argument1, argument2, argument3);
    }

    /**
     * Create a message with a format string and a list of Objects for insertion
     * into the format string.
     *
     * @param pattern Format pattern to be used by MessageFormat.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @param argument3 The object to be inserted into the message.
     * @param argument4 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(String pattern, Object argument0, Object argument1, Object argument2, Object argument3,
                                Object argument4) {
        return MessageFormat.format(pattern, argument0, argument1, argument2, argument3, argument4);
    }

    /**
     * Create a message with a format string and a list of Objects for insertion
     * into the format string.
     *
     * @param pattern Format pattern to be used by MessageFormat.
     * @param argument0 The object to be inserted into the message.
     * @param argument1 The object to be inserted into the message.
     * @param argument2 The object to be inserted into the message.
     * @param argument3 The object to be inserted into the message.
     * @param argument4 The object to be inserted into the message.
     * @param argument5 The object to be inserted into the message.
     * @return The fully rendered message.
     */
    public static String format(String pattern, Object argument0, Object argument1, Object argument2,
                                Object argument3, Object argument4, Object argument5) {
        return MessageFormat.format(pattern, argument0, argument1, argument2, argument3, argument4, argument5);
    }
}
