/*
 * Static helpers that print one formatted message to a PrintWriter without the caller building a
 * Message first. Each overload packs its one to six values, in parameter order, into a new Message
 * with the pattern and passes it to PrintWriter.print or println, which take the text from
 * Message.toString, where MessageFormat fills the placeholders. Nothing is kept between calls, so
 * each call parses its pattern anew.
 */
package com.ralnoro.text;

import java.io.PrintWriter;

/**
 * Prints messages formatted with the Message class to a PrintWriter.
 * For example,
 * <p>
 * Use:
 * <p>
 * Format.println(out, "This is the message = {0}, count = {1,number,integer}", test, num);
 * <p>
 * In place of:
 * <p>
 * out.println("This is the message = " + test + ", count = " + num);
 * <p>
 *
 * @see Message
 */

public final class Format {

  /**
   * The private constructor keeps the class from being instantiated, since every member is static.
   */
  private Format() {}

  /**
   * Prints without a line end; for example, print(out, "n = {0}", 3) writes "n = 3", while a
   * placeholder with no matching value, such as {1} in that pattern, is written by MessageFormat
   * as its literal text.
   */
  public static void print( PrintWriter out, String pattern, Object value ) {
     out.print( new Message(pattern, value) );
  }

  /**
   * The first value fills {0} and the second fills {1}, whatever order the placeholders appear in
   * the pattern.
   */
  public static void print( PrintWriter out, String pattern, Object value1, Object value2 ) {
     out.print( new Message( pattern, value1, value2 ) );
  }

  public static void print( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3 ) {
     out.print( new Message( pattern, value1, value2, value3 ) );
  }

  public static void print( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3,
                     Object value4 ) {
     out.print( new Message( pattern, value1, value2, value3, value4 ) );
  }

  public static void print( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3,
                     Object value4,
                     Object value5 ) {
     out.print( new Message( pattern, value1, value2, value3, value4, value5 ) );
  }

  public static void print( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3,
                     Object value4,
                     Object value5,
                     Object value6 ) {
     out.print( new Message( pattern, value1, value2, value3, value4, value5, value6 ) );
  }

  /**
   * Same as the print family but ends with the line separator, so successive println calls land on
   * separate lines.
   */
  public static void println( PrintWriter out, String pattern, Object value ) {
     out.println( new Message(pattern, value) );
  }

  public static void println( PrintWriter out, String pattern, Object value1, Object value2 ) {
     out.println( new Message( pattern, value1, value2 ) );
  }

  public static void println( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3 ) {
     out.println( new Message( pattern, value1, value2, value3 ) );
  }

  public static void println( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3,
                     Object value4 ) {
     out.println( new Message( pattern, value1, value2, value3, value4 ) );
  }

  public static void println( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3,
                     Object value4,
                     Object value5 ) {
     out.println( new Message( pattern, value1, value2, value3, value4, value5 ) );
  }

  /**
   * Six values is the most any overload here takes; more need a Message built from an Object array
   * and printed directly.
   */
  public static void println( PrintWriter out,
                     String pattern,
                     Object value1,
                     Object value2,
                     Object value3,
                     Object value4,
                     Object value5,
                     Object value6 ) {
     out.println( new Message( pattern, value1, value2, value3, value4, value5, value6 ) );
  }
}
