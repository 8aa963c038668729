package com.ralnoro.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

/**
 * <p>
 * Converts text between byte array and character array encodings.
 * Instances of this class should be obtained with the static {@link #getInstance(String)} method.
 * {@link #returnInstance(EncoderInterface)} should be called when the encoder is no longer
 * needed, so that other classes can avoid expensive instantion costs.
 */

public class Encoder implements EncoderInterface {

    protected BytesInputStream iStream;
    protected ByteArrayOutputStream oStream;
    protected InputStreamReader reader;
    protected OutputStreamWriter writer;
    protected String encoding;
    protected char[] byteByffer;
    protected char[] charBuffer;
    private char[] charArray;
    private final static int MAX_POOL_SIZE = 64;
    
    /**
     * Set to true to enable debugging output.  Default is false.
     * Debugging info is written to standard output and slows performance.
     */
    public static boolean DEBUG = false;

    protected final static String EmptyString = "";

    private byte[] byteArray;

    /**
     * Holds idle encoders only; getInstance removes an entry before handing it out, so no pooled
     * encoder is shared by two callers.
     */
    protected static java.util.Vector encoders = new java.util.Vector();  //an Encoder pool

    public Encoder(String encoding) throws java.io.UnsupportedEncodingException {
        setEncoding(encoding);
    }

    /**
     * A null encoding makes the reader and writer use the platform default charset.
     */
    public Encoder() {
        try {
            setEncoding((String) null);
        } catch (java.io.UnsupportedEncodingException e) {
            //Should never be thrown since we set null encoding.
        }
    }

    protected Reader getReader() {
        return reader;
    }

    /**
     * The input stream is kept across calls so encode() can point it at new bytes with setBytes
     * instead of building a new reader per call.
     */
    protected void createReader() throws java.io.UnsupportedEncodingException {
        if (iStream == null) {
            iStream = new BytesInputStream((byte[]) null);
        }

        String encoder = getEncoding();

        if (encoder == null) {
            reader = new InputStreamReader(iStream);
        } else {
        	// Need to convert ISO8859_1 -> 8859_1 for Java
        	if(encoder.equals("ISO8859_1")) encoder = "8859_1" ;
            reader = new InputStreamReader(iStream, encoder);
        }
    }

    protected Writer getWriter() {
        return writer;
    }

    protected void createWriter() throws java.io.UnsupportedEncodingException {
        if (oStream == null) {
            oStream = new ByteArrayOutputStream();
        }

        String encoder = getEncoding();

        if (encoder == null) {
            writer = new OutputStreamWriter(oStream);
        } else {
    	  	// Need to convert ISO8859_1 -> 8859_1 for Java
            if(encoder.equals("ISO8859_1")) encoder = "8859_1" ;
            writer = new OutputStreamWriter(oStream, encoder);
        }
    }

    /**
     * Sets the encoding to use.
     * @param encoding  encoding name
     * @throws UnsupportedEncodingException if the JDK does not support the encoding
     */
    public void setEncoding(String encoding) throws java.io.UnsupportedEncodingException {
        this.encoding = encoding;
        createReader();
        createWriter();
    }

    /**
     * Get the encoding in use
     * @return  encoding name
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Converts an entire byte array to a string
     */
    public final String toString(byte[] src) {
        return toString(src, 0, src.length);
    }

    /**
     * Converts a range of bytes from a byte array to a String.
     * @param payload   byte array with source data
     * @param offset    fist byte in the source to convert
     * @param length    number of bytes to convert in the source.
     */
    public synchronized String toString(byte[] payload, int offset, int length) {
        // Avoids touching the reader for an empty range; toCharArray has no such check.
        if (length == 0) {
            return EmptyString;
        }

        try {
            int charsRead = encode(payload, offset, length);
            String ret = new String(charBuffer, 0, charsRead);

            // A buffer of a million chars or more is dropped after use so a pooled encoder does
            // not hold a large array.
            if (charBuffer.length >= 1048576) {
                charBuffer = null;
            }

            return ret;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    protected int encode(byte[] payload, int offset, int length)
        throws java.io.IOException {
        // The reader reads from iStream, so retargeting the stream feeds it the new bytes without
        // recreating it.
        iStream.setBytes(payload, offset, length);
        Reader r = getReader();
        // Length in bytes is used as the char capacity because each decoded char needs at least
        // one byte.
        ensureBuffer(length);

        // One read call is made; a reader may return fewer chars than available, and returns -1 at
        // end of stream.
        int charsRead = r.read(charBuffer, 0, length);

        return charsRead;
    }

    /**
     * Converts an entire byte array to a char array.
     * @param payload   source byte array
     * @return character array
     */
    public final char[] toCharArray(byte[] payload) {
        return toCharArray(payload, 0, payload.length);
    }

    /**
     * Converts a range of bytes from a byte array to a character array
     * @param payload   byte array with source data
     * @param offset    fist byte in the source to convert
     * @param length    number of bytes to convert in the source.
     */
    public synchronized char[] toCharArray(byte[] payload, int offset, int length) {
        try {
            int charsRead = encode(payload, offset, length);
            char[] temp = new char[charsRead];
            System.arraycopy(charBuffer, 0, temp, 0, charsRead);

            return temp;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Converts an entire string to a byte array using the encoding set
     * @param payload   a String for which to get a byte[] by encoding
     * @return a byte array
     */
    public final byte[] toByteArray(String payload) {
        return toByteArray(payload, 0, payload.length());
    }

    /**
     * Converts a range of characters from a String to a byte array using the current encoding
     * @param payload   String with source data
     * @param offset    fist character in the source to convert
     * @param length    number of characters to convert in the source.
     */
    public final synchronized byte[] toByteArray(
        String payload,
        int offset,
        int length) {
        // The shared charBuffer is reused as scratch space; the method is synchronized because of
        // this.
        ensureBuffer(length);
        payload.getChars(offset, offset + length, charBuffer, 0);

        return toByteArray(charBuffer, 0, length);
    }

    /**
     * Makes sure the character buffer holds at least <code>minSize</code> characters.
     */
    protected void ensureBuffer(int minSize) {
        if (charBuffer == null || charBuffer.length < minSize) {
            charBuffer = new char[minSize];
        }
    }

    /**
     * Convert an entire character array to a byte array
     * @param payload   a char[] for which to get a byte[] by encoding
     * @return a byte array
     */
    public final byte[] toByteArray(char[] payload) {
        return toByteArray(payload, 0, payload.length);
    }

    /**
     * Converts a range of characters from a character array to a byte array.
     * @param payload   char[] with source data
     * @param offset    fist character in the source to convert
     * @param length    number of characters to convert in the source.
     */
    public synchronized byte[] toByteArray(
        char[] payload,
        int offset,
        int length) {
        Writer writer = getWriter();
        // The output stream is emptied first so bytes from the previous call are not returned
        // again.
        oStream.reset();
        try { 
        	writer.write(payload, offset, length);
        	// Without the flush, the writer's internal buffer could keep bytes out of oStream.
        	writer.flush();
        } catch(java.io.IOException e) {
        	// A write failure is only printed; the method then returns whatever bytes reached
        	// oStream, possibly none.
        	System.out.println(e.getMessage()); 
			e.printStackTrace();
        }

        byte[] output = oStream.toByteArray();

        return output;
    }

    /**
     * Get a byte[] for use as a buffer.  The buffer will be at least <code>size</code> elements long.
     * The same instance of byte[] may be returned on multiple calls to this method.  It is the 
     * caller's responsibility to dismiss the  reference to the array after use.
     * @param size  smallest size to return
     */

    public byte[] getByteArray(int size) {
        // Uses <= so a request equal to the current length also reallocates; the array is never
        // shrunk.
        if ((byteArray == null) || (byteArray.length <= size)) {
            byteArray = new byte[size];
        }
        return byteArray;
    }

    /**
     * Get a char[] for use as a buffer.  The buffer will be at least <code>size</code> elements long.
     * The same instance of char[] may be returned on multiple calls to this method.  It is the caller's 
     * responsibility to dismiss the reference to the array after use.
     * @param size  smallest size to return
     */
    public char[] getCharArray(int size) {
        if ((charArray == null) || (charArray.length <= size)) {
            charArray = new char[size];
        }
        return charArray;
    }
    
    //-- UTF reader/writer functions-- //
    
    /**
     * Reads UTF encoded text from a data stream, preceded by a 2 byte length.
     * This method is the complement to {@link java.io.DataOutput#writeUTF(java.lang.String)}.
     * @param in DataInput that data will be read from
     * @return String with the data read from the stream
     * @exception IOException exception from DataInput
     * 
     * @see #writeUTF(String, DataOutputStream)
     */
    public static final String readUTF(DataInput in) throws IOException {
        // The two-byte unsigned length allows 0 to 65535 bytes, matching DataOutput.writeUTF.
        return readUTF(in, in.readUnsignedShort());
    }

    /**
     * Reads UTF encoded text from a data stream where length is known.
     * @param in DataInput that data will be read from
     * @param length number of UTF bytes to read
     * @return String with the data read from the stream
     * @exception IOException exception from DataInput
     * 
     * @see #writeUTF(String, DataOutputStream)
     */
    public final static String readUTF(DataInput in, int length) throws IOException {
        // The stream is not read at all for a zero length.
        if (length == 0) {
            return EmptyString;
        }
        // At most one char per byte, so length chars is always enough; multi-byte sequences leave
        // the tail unused.
        char[] buffer = new char[length];
        int c, char2, char3;
        int totalLength = length;
        int len = 0;
        int count = 0;

        while (count < totalLength) {
            c = in.readUnsignedByte();
            // The high nibble selects the sequence width: 0-7 one byte, 12-13 two bytes, 14 three
            // bytes.
            switch (c >> 4) {
                case 0 :
                case 1 :
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                case 6 :
                case 7 :
                    /* 0xxxxxxx*/
                    len++;
                    count++;
                    buffer[len - 1] = (char) c;
                    break;
                case 12 :
                case 13 :
                    /* 110x xxxx 10xx xxxx*/
                    count += 2;
                    // Rejects a sequence that would run past the declared length, for example a
                    // two-byte lead as the last byte.
                    if (count > totalLength) {
                        throw new UTFDataFormatException();
                    }
                    char2 = in.readUnsignedByte();
                    // Continuation bytes must have the form 10xxxxxx.
                    if ((char2 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException();
                    }
                    buffer[len++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
                    break;
                case 14 :
                    /* 1110 xxxx 10xx xxxx 10xx xxxx*/
                    count += 3;
                    if (count > totalLength) {
                        throw new UTFDataFormatException();
                    }
                    char2 = in.readUnsignedByte();
                    char3 = in.readUnsignedByte();
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw new UTFDataFormatException();
                    }
                    // Example: E2 82 AC gives (2<<12)|(2<<6)|0x2C = 0x20AC.
                    buffer[len++] = (char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
                    break;
                // A stray continuation byte or a four-byte lead is rejected; this reader handles
                // only one- to three-byte sequences.
                default :
                    /* 10xx xxxx,  1111 xxxx */
                    throw new UTFDataFormatException(EmptyString + (byte) c);
            }
        }
        // The number of chars produced may be less than utflen
        return new String(buffer, 0, len);
    }

    /**
     * Writes UTF encoded text to a data stream using DataOutputStream.writeUTF.
     * A null string is written as an empty string.  This method is the complement of
     * {@link #readUTF(DataInput)}.
     * @param s string to write
     * @param out DataOutputStream that data will be written to
     * @exception IOException exception from DataOutputStream
     *
     */
    public static void writeUTF(String s, DataOutputStream out) throws IOException {
        if (s == null) {
            s =EmptyString;
        }
        out.writeUTF(s);
    }

    // The only difference between writeUTF32 and writeUTF is that writeUTF32 writes a 4 byte length
    // instead of the 2 byte length that writeUTF writes

    public static void writeUTF32 (String str, DataOutputStream dataOutputStream) throws IOException {
        // Null is written as an empty string, i.e. a length of zero and no data.
        if (str == null) {
            str = EmptyString;
        }

        int utflen = utfByteCount (str) ;

        // A four-byte length; the data goes out in chunks of at most 21845 chars (65535 UTF bytes).
        dataOutputStream.writeInt (utflen) ;
        for (int i = 0; i < str.length(); i += 21845) {
            writeUTFData (str.substring(i, Math.min(str.length(), i + 21845)), dataOutputStream) ;
        }
    }

    /**
     * Get the count of the number of bytes needed for a string in utf format.
     * @param str string to convert
     *
     * @return number of bytes needed to store str in utf8
     */
    public static int utfByteCount(String str) {
        int len = str.length();
        int bytecount = 0;
        char ch;

        for (int i = 0; i < len; i++) {
            ch = str.charAt(i);
            if ((ch >= 0x0001) && (ch <= 0x007F)) {
                bytecount++;
            } else if (ch > 0x07FF) {
                bytecount += 3;
            } else {
                bytecount += 2;
            }
        }
        return bytecount;
    }

    /**
     * Write the data of a string in UTF format without the 2 byte length
     * @param str string to convert to utf and write
     * @param dataOutputStream the stream that the string in utf format is writen to
     * @exception IOException exception from DataOutputStream
     */
    public static void writeUTFData(String str, DataOutputStream dataOutputStream) throws IOException {
        if (str == null) {
            str = EmptyString;
        }
        int strlen = str.length();
        int utflen = utfByteCount (str) ;

        if (utflen > 65535) {
            throw new java.io.UTFDataFormatException ();
        }

        // Equal byte and char counts mean every char is in 1-0x7F, so each can be written as one
        // byte.
        if (utflen == strlen) {
            for (int i=0; i < strlen; i++) {
                dataOutputStream.write (str.charAt(i));
            }

        } else {
            int c ;

            for (int i=0; i < strlen; i++) {
                c = str.charAt(i);

                if ((c >= 0x0001) && (c <= 0x007F)) {
                    dataOutputStream.write (c);

                } else if (c > 0x07FF) {
                    dataOutputStream.write(0xE0 | ((c >> 12) & 0x0F));

                    dataOutputStream.write(0x80 | ((c >> 6) & 0x3F));

                    dataOutputStream.write(0x80 | ((c >> 0) & 0x3F));

                } else {
                    // Two-byte form, also used for char 0, which is written as C0 80.
                    dataOutputStream.write(0xC0 | ((c >> 6) & 0x1F));

                    dataOutputStream.write(0x80 | ((c >> 0) & 0x3F));
                }
            }
        }
    }

    /**
     * Reset any buffers, stream objects and other caches ready for reuse,
     * and recreate the reader and writer for the current encoding.
     **/
    public void reset() {
        // charBuffer and byteArray are kept; only charArray and the streams are released.
        charArray = null;
        reader = null;
        writer = null;
        iStream=null;
        oStream=null;
        try {
            // Rebuilds the reader, writer and both streams because they were nulled above.
            setEncoding(encoding);
        } catch (UnsupportedEncodingException e) {
        	//shouldn't happen
        }
    }

    /**
     * 
     * Returns an encoder instance.  If one is available in the current instance pool, that one will be 
     * returned.  Otherwise a new one will be created.  
     * @param encoding	name of encoding (same as name valid for arguments to JDK encoding methods)
     * @return an EncoderInterface to convert between this encoding and Java unicode
     * @throws UnsupportedEncodingException if the encoding is not found on the JDK 
     */
    static public EncoderInterface getInstance(String encoding) 
    	throws java.io.UnsupportedEncodingException {
    	EncoderInterface ei;
		if ( DEBUG ) System.out.println( "_DEBUG_:Looking for encoder " + encoding ) ;
        synchronized (encoders) {
        	int len = encoders.size();
			for (int i = 0; i <len; i++) {
				ei = (EncoderInterface) encoders.elementAt(i);
				// A null encoding never matches a pooled encoder.
				if (encoding != null && encoding.equals(ei.getEncoding())) {
					encoders.removeElementAt(i);
					if ( DEBUG ) System.out.println( "_DEBUG_:Found encoder in pool" ) ;
					return ei;
				} 
			}
			// Reached with a null encoding, this call throws NullPointerException. Cp1047 is
			// matched here ignoring case.
			if (encoding.equalsIgnoreCase("cp1047") && needsCp1047Patch()) {
				ei = new com.ralnoro.io.Cp1047Encoder();
			} else {
				ei = new com.ralnoro.io.Encoder(encoding);			
			}
			if ( DEBUG ) System.out.println( "_DEBUG_:Creating new encoder " + ei.getClass().getName() ) ;
			// New encoders are not added to the pool; only returnInstance adds them.
			return ei;
        }
    }

    /**
     * Returns an EncoderInterface to the pool of available instances.  Note that because the pool only
     * contains unused encoders, callers should drop their references to the encoder
     * after calling this method.
     * @param e encoder to return
     */
    static public void returnInstance(EncoderInterface e) {
 		if ( DEBUG ) System.out.println( "_DEBUG_:Returning encoder to pool: " + e.getEncoding() ) ;
    	//Release pooled buffer to avoid tying up too much memory
        synchronized (encoders) {
        	// Once 64 encoders are pooled, further returned ones are simply dropped.
        	if (encoders.size() < Encoder.MAX_POOL_SIZE) {
				// Non-Encoder implementations are pooled as they are, without clearing a buffer.
				try { ((Encoder)e).charBuffer = null; } catch ( ClassCastException cce) {}
				encoders.addElement(e); 
			} else {
				if ( DEBUG ) System.out.println( "_DEBUG_:No room in pool; discarding encoder" ) ;
			}
        }
    }
    
    static public boolean isValid( String encoding ) {
    	try {
    		// Cp1047 is valid when the patched encoder is used for it
			if ( encoding.equals("Cp1047") && needsCp1047Patch() )
    			return true ;
    		else
				new String(Encoder.AA, encoding ) ;
			return true ;
		} catch( UnsupportedEncodingException e ) {
			return false ;
		}
    }

	/**
 	* Returns the encoding name
 	*/
	public String toString() {
		return encoding;
	}

	/**
	* Returns whether another encoder uses the same encoding as this one
    */
    public boolean equals( Encoder wrapper ) {
    	if ( wrapper == null )
    		return false ;
    		
    	// Two null encodings are equal.
    	if ( getEncoding() == null )
    		return wrapper.getEncoding() == null ;
    	return getEncoding().equals( wrapper.getEncoding() ) ;
    }

	/**
 	* Returns whether this wrapper encapsulates the same
    * encoding as another wrapper
    */
    public boolean equals(Object obj) {
    	if ( obj instanceof Encoder )
   			return equals( (Encoder) obj ) ;
		
		return false ;
    }
    
    public int hashCode() {
   		// Matches equals: equal encodings give equal hash codes.
   		return encoding==null?0:encoding.hashCode() ;
    }

    /**
     * Test bytes for the Cp1047 check; isValid also decodes them to probe an encoding.
     */
    final static byte[] AA = new byte[] {(byte)0x41, (byte)0xC1};
    static private Boolean needsCp1047Patch = null;
	private static boolean needsCp1047Patch() {	
		//	The result is computed once and cached.
		//	The patch is needed unless the JVM's Cp1047 decodes byte 0xC1 as 'A'.
		if ( needsCp1047Patch == null ) {
			// Assumed true first so a missing Cp1047 charset leaves the patch on.
			needsCp1047Patch = Boolean.TRUE;
			try {
				// Not synchronized; concurrent first calls may both compute the value, with the
				// same result.
				if ( new String(AA, "Cp1047").charAt(1)=='A' )
					needsCp1047Patch = Boolean.FALSE;
			} catch( UnsupportedEncodingException e ) { 
				// Looks like we need the patch
			}
		}
		return ((Boolean) needsCp1047Patch).booleanValue();
	}


}
