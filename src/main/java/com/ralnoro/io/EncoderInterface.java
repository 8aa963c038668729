package com.ralnoro.io;

/**
 * <p>
 * Converts text between byte array and character array encodings.
 */

public interface EncoderInterface
{

	/**
	 * Converts a range of bytes from a byte array to a String.
	 * @param src       byte array with source data
	 * @param offset    fist byte in the source to convert
	 * @param count     number of bytes to convert in the source.
	 */
	public java.lang.String toString( byte[] src, int offset, int count);

	/**
	 * Converts a range of bytes from a byte array to a character array
	 * @param src       byte array with source data
	 * @param offset    fist byte in the source to convert
	 * @param length    number of bytes to convert in the source.
	 */
	public char[] toCharArray( byte[] src, int offset, int length );

	/**
	 * Converts a range of characters from a String to a byte array using the current encoding
	 * @param src       String with source data
	 * @param offset    fist character in the source to convert
	 * @param count     number of characters to convert in the source.
	 */
	public byte[] toByteArray( String src, int offset, int count ) ;

	/**
	 * Converts a range of characters from a character array to a byte array.
	 * @param src       char[] with source data
	 * @param offset    fist character in the source to convert
	 * @param length    number of characters to convert in the source.
	 */
	public byte[] toByteArray( char[] src, int offset, int length );

	/**
	 * Get a byte[] for use as a buffer.  The buffer will be at least <code>len</code> elements long.
	 * The same instance of byte[] may be returned on multiple calls to this method.
	 * It is the caller's responsibility to dismiss the  reference to the array after use.
	 * @param len  smallest size to return
	 */
	public byte[] getByteArray( int len );

	/**
	 * The name pooled encoders are matched against.
	 */
	public java.lang.String getEncoding();
	
}
