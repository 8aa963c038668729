package com.ralnoro.io;

/**
 * <p>
 * Converts text between byte array and character array encodings using a character lookup
 * array.  Not thread safe.
 */

public class LookupEncoder implements EncoderInterface {
	private String encoding;
	private char[] toUnicode;
	private char[] fromUnicode;
	/**
	 * 256 byte values.
	 */
	private final static int CODE_TABLE_SIZE = 256;
	
	/**
	 * Set to true to enable debugging output.  Default is false.
	 * Debugging info is written to standard output and slows performance.
	 */
	public static boolean DEBUG = false;

	private byte[] byteArray;
	
	/**
	 * New encoder instance based on specified arrays
	 * @param encoding The encoding name
	 * @param toUnicode byte-character array
	 * @param fromUnicode character - byte array
	 */

	public LookupEncoder(String encoding, char[] toUnicode, char[] fromUnicode) {
		this.encoding = encoding;
		// Parameter order is from-then-to, the reverse of the constructor.
		setUnicodeArrays(fromUnicode, toUnicode);
	}

	/**
	 * Sets the byte-char array, and builds (synchronously) a reverse array
	 * from it if one has not been explicitly set.
	 */
    protected void setToUnicodeArray(char[] array) {
		toUnicode = array; 
		// An explicitly set fromUnicode is kept; it is only derived when absent.
		if(fromUnicode == null ) 
			fromUnicode = invert(array);
 	}
	/**
	 * Sets the char-byte array, and builds (synchronously) a reverse byte-char array
	 * from it
	 */
    protected void setFromUnicodeArray(char[] array) {
		fromUnicode = array; 
		toUnicode = invert(array);
 	}

	/**
	 * Returns synchronously a reversed array of the one passed in.
	 * The index of each value in byTarget contains the equivalent value in byArray
	 * @param byArray Array of values by index
	 * @return reversed array - index valued by value
	 */
    private char[] invert(char[] byArray) {
    	//Determine the size of the array:
		int max = 0;
		for (int i=0;i<byArray.length;i++) {
			// Only the low eight bits of each value are used, so the inverse has at most 256
			// entries.
			max = Math.max(max, byArray[i] & 0xff);
		}
		char[] byTarget = new char[max + 1];
		// Entries default to the identity mapping; starting at max - 1 leaves the last entry to be
		// set by the loop below.
		for (int i=max - 1; i>=0; i--) {
			byTarget[i] = (char) i;
		}
		for (int i=0; i<byArray.length; i++){
			// When two indexes share a value, the later index wins.
			byTarget[byArray[i] & 0xff] = (char) i;
		}
		return byTarget;
    }

	/**
	 * Sets the converter arrays.  If one is null, it is built by inverting the other.
	 */
	protected void setUnicodeArrays(char[] fromUnicodeArray, char[] toUnicodeArray) {
		// At least one mapping must be given.
		if (fromUnicodeArray == null && toUnicodeArray == null ) {
			throw new IllegalArgumentException();
		} else if (fromUnicodeArray == null) {
			setToUnicodeArray(toUnicodeArray);
		} else if (toUnicodeArray == null) {
			setFromUnicodeArray(fromUnicodeArray);
		} else {
			fromUnicode = fromUnicodeArray;
			toUnicode   = toUnicodeArray;
		}
	}
	
	/**
	 * Converts a range of bytes from a byte array to a String.
	 * @param src       byte array with source data
	 * @param offset    fist byte in the source to convert
	 * @param len       number of bytes to convert in the source.
	 */
	public String toString( byte[] src, int offset, int len) {
		return new String(toCharArray(src, offset, len));
	}

	/**
	 * Converts a range of bytes from a byte array to a character array
	 * @param src       byte array with source data
	 * @param offset    fist byte in the source to convert
	 * @param len       number of bytes to convert in the source.
	 */
	public char[] toCharArray( byte[] src, int offset, int len ) {
		char[] dest = new char[len];
		for (int i=offset, j=0, limit=offset+len ; i<limit; i++, j++) {
			dest[j] = toChar(src[i]);
		}
		return dest;
	}

	public char toChar(byte b) {
		int i = b & 0xff;
		// Bytes past the end of the table map to the char with the same code.
		char ret = (i < toUnicode.length) ? toUnicode[i] : (char)i;
		if( DEBUG ) {
				System.out.println(this.getClass().getName() +"_DEBUG_: byte "
				                            + Integer.toHexString(b & 0xff)
				                            + " ==> char " + Integer.toHexString(ret & 0xff) + " == '" + ret + "'");
		}
		return ret;
	}
	public byte toByte(char c) {
		// Only the low eight bits of the char are looked up, so 0x141 and 0x41 give the same byte.
		int i = c & 0xff;
		byte ret = (i < fromUnicode.length) ? (byte)fromUnicode[i] : (byte)i;
		if( DEBUG ) {System.out.println(this.getClass().getName() +"_DEBUG_: char "+ Integer.toHexString(c & 0xff) + " == '" + c + "'" + " ==> byte " +Integer.toHexString(ret & 0xff) );}
		return ret;
	}

	/**
	 * Converts a range of characters from a String to a byte array using the current encoding
	 * @param src       String with source data
	 * @param offset    fist character in the source to convert
	 * @param count     number of characters to convert in the source.
	 */
	public final byte[] toByteArray( String src, int offset, int count ) {
		// The substring is copied, so the char conversion starts at index 0.
		return toByteArray(src.substring( offset, offset + count ).toCharArray(), 0, count);
	}

	/**
	 * Converts a range of characters from a character array to a byte array.
	 * @param src       char[] with source data
	 * @param offset    fist character in the source to convert
	 * @param len       number of characters to convert in the source.
	 */
	public byte[] toByteArray( char[] src, int offset, int len ) {
		byte[] dest = new byte[len];
		for (int i=offset, j=0, limit=offset+len ; i<limit; i++, j++) {
			dest[j] = toByte(src[i]);
		}
		return dest;
		
	}

	/**
	 * Get a byte[] for use as a buffer.  The buffer will be at least <code>len</code> elements long.
	 * The same instance of byte[] may be returned on multiple calls to this method.
	 * It is the caller's responsibility to dismiss the  reference to the array after use.
	 * @param len  smallest size to return
	 */
	public byte[] getByteArray( int len ) {
        // Reallocates also when the length equals len; the array never shrinks.
        if (byteArray == null || byteArray.length <= len) {
            byteArray = new byte[len];
        }
        return byteArray;
	}

	/**
	 * Returns the encoding name
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Returns the encoding name in parentheses
	 */
	public String toString() {
		return "(" + getEncoding() + ")" ;
	}

	/**
	 * Returns whether this wrapper encapsulates the same encoding as another wrapper by comparing name and arrays.
	 */
	public boolean equals( LookupEncoder w ) {

		if ( w == null )
			return false ;
		// Names are equal when both are null or both are equal strings.
		if ( !(getEncoding() == w.getEncoding() || getEncoding()!=null && getEncoding().equals(w.getEncoding()) ))
			return false;
			
		char[] b1 = w.toUnicode;
		char[] b2 = w.fromUnicode;

		return arrayEqual(b1,toUnicode) && arrayEqual(b2,fromUnicode); 
	}

	/**
	 * Returns whether two char arrays are equal
	 */
    private static boolean arrayEqual(char[] b1, char[] b2) {
    	// Both arrays must be non-null.
    	if (b1.length!=b2.length) return false;
    	for (int i=b1.length-1; i>=0; i--) {
    		if (b1[i]!=b2[i]) return false;
    	}
    	return true;
    }

	/**
 	 * Returns whether this wrapper encapsulates the same
	 * encoding as another wrapper
	 */
	public boolean equals(Object obj) {
		if ( obj instanceof LookupEncoder )
			return equals( (LookupEncoder) obj ) ;

		return false ;
	}

	public int hashCode() {
		// A null encoding hashes to a fixed constant so equal encoders still share a hash.
		return getEncoding()==null?1963:getEncoding().hashCode() ;
	}

	/**
	 * Returns a clone of this object.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (LookupEncoder)super.clone();
	}
}
