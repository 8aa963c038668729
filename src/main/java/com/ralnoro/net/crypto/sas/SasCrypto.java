package com.ralnoro.net.crypto.sas;

import com.ralnoro.net.crypto.CipherInterface;
import com.ralnoro.net.crypto.Crypto;
import com.ralnoro.net.crypto.CryptoException;

import java.util.Properties;

/**
 * openCipher returns this instance, so every opened cipher shares the same encode and decode
 * buffers.
 */
public final class SasCrypto extends Crypto implements CipherInterface
{
    private static final String name = "SASPROPRIETARY";

    private static final long intMask = 0xffffffffL;
    private static final long shortMask = 0xffff;
    private static final long byteMask = 0xff;

    private static final int encryptPower = 1083423147;
    private static final int decryptPower = 3;
    /**
     * The plain length of each block must fit in 16 bits, because decrypting keeps only the low 16
     * bits of the block header.
     */
    private static final int maxPlain = 0xffff;
    /**
     * This is the cipher length of one full block: (65535 + 5) / 3 * 4 = 21846 * 4 = 87384.
     */
    private static final int maxCipher = 87384;

    private static final int minBuffer = 1024;
    private byte[] encodeBuffer = new byte[minBuffer];
    private byte[] decodeBuffer = new byte[minBuffer];

    public SasCrypto( Properties properties )
    {}

    public String getSupportedNames()
    {
	return name;
    }

    public CipherInterface openCipher() throws CryptoException
    {
	return( this );
    }

    /**
     * Currently does nothing
     * 
     * @param istream is not used
     * @param ostream is not used
     */
    public void keyExchange ( java.io.InputStream istream, java.io.OutputStream ostream )
	throws java.io.IOException, CryptoException
    {}
        
    /**
     * Returns the amount of space required for an encrypted text given the plain
     * text.
     * 
     * @param plainLength the length of an hypothetical plain text
     */
    public int getCipherTextLength ( int plainLength )
    {
	if ( plainLength == 0 ) {
	    return 0;
	}
	// Output is a 4-byte header plus 4 bytes for each started group of 3 plain bytes. For 10
	// bytes, (10 + 5) / 3 * 4 = 20. For 65535 bytes the result is 87384 + 4, because encrypt still
	// emits the header of an empty last block.
	return ( plainLength / maxPlain ) * maxCipher + ( ( plainLength % maxPlain ) + 5 ) / 3 * 4;
    }

    
    /**
     * Returns the maximum input length that can fit in output of a certain size
     * 
     * @param cipherLength the length of an hypothetical output buffer
     */
    public int getMaxPlainTextLength ( int cipherLength )
    {
	// Below 4 there is no room even for a header.
	if ( cipherLength < 4 ) {
	    return 0;
	}
	// This inverts the length rule, rounding down. For 8, 0 + 6 - 5 + 2 = 3, and
	// getCipherTextLength(3) = 8.
	return ( cipherLength / maxCipher ) * maxPlain 
	    + ( cipherLength % maxCipher ) / 4 * 3
	    - 5
	    + 2;
    }

    /**
     * Encrypts the text in the given buffer and sends it an output stream
     * 
     * @param plainText text to encrypt
     * @param offset index in the buffer to start at
     * @param length of the text to encrypt in bytes
     * @param outputStream outputStream to send the encrypted text
     * @return length of the encrypted text
     */
    public int encrypt ( byte[] plainText, int offset, int length, java.io.OutputStream outputStream )
	throws java.io.IOException, CryptoException
    {
	if ( length == 0 ) {
	    return 0;
	}
	int retval = 0;
	int nblocks = length / maxPlain;

	int remaining = length % maxPlain;
	// A call of up to maxPlain bytes needs only its own cipher length. Longer calls reuse one
	// maxCipher buffer for each full block.
	int bufLength = length > maxPlain ? maxCipher : getCipherTextLength( length );
	synchronized ( encodeBuffer ) {
	    if ( encodeBuffer.length < bufLength ) {
		encodeBuffer = new byte[bufLength];
	    }

	    int i;

	    for ( i = 0; i < nblocks; i++ ) {
		int len;

		len = zscode( encryptPower, plainText, offset, maxPlain, false , encodeBuffer, 0 );
		outputStream.write( encodeBuffer, 0, len );
		retval += len;
		offset += maxPlain;
		length -= maxPlain;
	    }


	    int len;

	    // Runs even when no bytes remain, writing only a 4-byte header. This keeps the output
	    // equal to getCipherTextLength.
	    len = zscode( encryptPower, plainText, offset, length, false , encodeBuffer, 0 );
	    outputStream.write( encodeBuffer, 0, len );
	    outputStream.flush();
	    retval += len;
	}
	return retval;
    }
    
    /**
     * Decrypts the text in the given input stream
     * 
     * @param inputStream stream to read the encrypted text from
     * @param length of the encrypted text to read
     * @param buffer buffer to write the plain text to
     * @param offset index in buffer to start at
     * @return length of the plain text
     */
    public int decrypt ( java.io.InputStream inputStream, int length, byte[] buffer, int offset )
	throws java.io.IOException, CryptoException
    {
	// Fewer than 4 bytes hold no header, so this returns 0 without reading the stream.
	if ( length < 4 ) {
	    return 0;
	}

	// Every byte from offset to the end of buffer is overwritten, including bytes past the
	// decrypted text.
	for ( int i = offset; i < buffer.length; i++ ) {
	    buffer[i] = 'x';
	}

	int retval = 0;
	int nblocks = length / maxCipher;
	int remaining = length % maxCipher;
	int bufLength = length > maxCipher ? maxCipher : length;
	synchronized ( decodeBuffer ) {
	    if ( decodeBuffer.length < bufLength ) {
		decodeBuffer = new byte[bufLength];
	    }

	    int i;

	    for ( i = 0; i < nblocks; i++ ) {
		int len;
		
		// Each full block must be exactly maxCipher bytes, matching the block size encrypt writes.
		readFully( inputStream, decodeBuffer, 0, maxCipher );
		length -= maxCipher;
		// Output advances by the plain length decoded from the block header.
		len = zscode( decryptPower, decodeBuffer, 0, maxCipher, true, buffer, offset );
		retval += len;
		offset += len;
	    }

	    // a length that is a multiple of maxCipher has no last block
	    if ( length > 0 ) {
		readFully( inputStream, decodeBuffer, 0, length );
		retval += zscode( decryptPower, decodeBuffer, 0, length, true, buffer, offset );
	    }
	}
	return retval;
    }

    public void close() throws CryptoException
    {}


    /**
     * Encrypts or decrypts one block by raising groups of 4 bytes to a power
     * modulo a fixed prime
     *
     * @param zpower power to raise each group to
     * @param zin data to be processed
     * @param inOffset index in zin to start at
     * @param zlen number of bytes of zin to process
     * @param decrypt if true, the data is decrypted
     *                if false, the data is encrypted
     * @param zout buffer to write the processed data to
     * @param outOffset index in zout to start at
     *
     * @return length of the processed data
     */
    private static int zscode( int zpower, byte[] zin, int inOffset, int zlen, boolean decrypt, byte[] zout, int outOffset )
    {
	long zb;
	long zresult;
	int zcnt;
	int zptr;
	int zeff;

	long zp = 1625277439L;
	long zpmask;

	long zpw = zpower & intMask;
	zpmask = ( (( zp >>> 16 ) >>> 8 ) >>> 1 );
	int zshlmax = 1;
	
	for ( ; zpmask != 0; ) {
	    zpmask >>>= 1;
	    zshlmax <<= 1;
	}
	long zmask = zshlmax - 1;

	long[] aaa = new long[2];
	long[] bbb = new long[2];
	if ( decrypt ) {
	    // the first 4 bytes hold the encoded length of the plain text
	    zpmask = 0;
	    for ( zptr = 3; zptr >= 0; zptr-- ) {
		zpmask = ( zpmask << 8 ) + ( zin[zptr + inOffset] & byteMask );
	    }
	    // Only the low 16 bits survive, giving the block's plain length. The byte mixed in when
	    // encrypting is discarded.
	    zresult = zpowmod( zpmask, zpw, zp, aaa, bbb ) & intMask & shortMask;
	    zb = zresult & byteMask;
	    zptr = inOffset + 4;
	    zcnt = outOffset;
	} else {
	    // the empty last block of a length that is a multiple of maxPlain has no byte to mix in
	    zpmask = zpowmod( ( ( zlen == 0 ? 0L : zin[inOffset + ( zlen >>> 1 )] & byteMask ) << 16 ) + zlen, zpw, zp, aaa, bbb ) & intMask;
	    zresult = ( zlen + 5L ) / 3L << 2;
	    for ( zptr = 0; zptr < 4; zptr++ ) {
		// The header is written low byte first. The decrypt branch reads it back from index 3 down
		// to index 0.
		zout[zptr + outOffset] = (byte)( zpmask & byteMask );
		zpmask >>= 8;
	    }
	    zb = zout[outOffset] & byteMask;
	    zptr = inOffset;
	    zcnt = outOffset + 4;
	}

	// zeff is the end index in zout. Writes stop there, which drops the zero padding of the last
	// group when decrypting.
	zeff = (int)zresult + outOffset;
	byte[] silly = new byte[4];

	while ( zptr < zlen + inOffset ) {
	    // when encrypting, each group starts with bits of the previous output byte
	    zpmask = decrypt ? zin[zptr++] & byteMask : zmask & zb;
	    for ( int i = 0; i < 3; i++ ) {
		// Bytes past zlen are padded with zero.
		zpmask = ( zpmask << 8 ) + ( zptr < zlen + inOffset ? zin[zptr++] & byteMask : 0L );
	    }

	    zpmask = zpowmod( zpmask, zpw, zp, aaa, bbb );
	    for ( int i = 0; i < 4; i++ ) {
		silly[i] = (byte)( zpmask & byteMask );
		zpmask >>= 8;
	    }
	    if ( !decrypt ) {
		// Only encryption writes the top byte, so decryption turns each 4 input bytes into at most
		// 3 output bytes.
		zout[zcnt++] = silly[3];
	    }
	    if ( zcnt < zeff ) {
		zout[zcnt++] = silly[2];
	    }
	    if ( zcnt < zeff ) {
		zout[zcnt++] = silly[1];
	    }
	    if ( zcnt < zeff ) {
		// Keeps the last written byte to seed the next group when encrypting.
		zb = silly[0];
		zout[zcnt++] = silly[0];
	    }
	}
		   
	return( (int)zresult );
    }

    /**
     *
     * Calculates x to the power pw modulo p
     *
     * @param x base
     * @param pw power to raise x to
     * @param p modulo
     * @param aaa scratch buffer of two words
     * @param bbb scratch buffer of two words
     *
     * @return result of x to the pw modulo p
     */
    private static long zpowmod( long x, long pw, long p, long[] aaa, long[] bbb )
    {
	long n;
	long y;
	y = 1;

	n = pw;
	// A power of 0 gives 1 for any x.
	if ( n == 0 ) {
	   return y;
	}
	for ( ;; ) {
	    // A value above 31 bits squared could overflow a signed long, so zmod4 handles it. At or
	    // below 0x7fffffff, products stay under 2^62.
	    if ( x > 0x7fffffff ) {
		if ( ( n & 1 ) != 0 ) {
		    y = zmod4( y, x, p, aaa, bbb );
		    if ( n == 1 ) {
			break;
		    }
		}
		x = zmod4( x, x, p, aaa, bbb );
	    } else {
		if ( ( n & 1 ) != 0 ) {
		    if ( y > 0x7fffffff ) {
			y = zmod4( y, x, p, aaa, bbb );
		    } else {
			y = ( y * x ) % p;
		    }
		    if ( n == 1 ) {
			break;
		    }
		}
		x = ( x * x ) % p;
	    }
	    // Square-and-multiply, consuming the bits of the power from low to high.
	    n = n / 2;
	}
	y &= intMask;
	return y;
    }

    /**
     * Calculates pOne times pTwo modulo p0 using 32-bit words
     */
    private static long zmod4( long pOne, long pTwo, long p0, long[] ln, long[] l2n )
    {
	int i0;
	long l0;
	long l1;
	int nshft;

	// Callers reuse these arrays across calls, so they are cleared first.
	for ( i0 = 0; i0 < ln.length; i0++ ) {
	    ln[i0] = 0;
	}
	for ( i0 = 0; i0 < l2n.length; i0++ ) {
	    l2n[i0] = 0;
	}

	l1 = 0;
  
	pOne &= intMask;
	pTwo &= intMask;
	p0 &= intMask;
    
	zprod4( pOne, pTwo, ln );
	ln[0] &= intMask;
	// Reducing the high word first leaves the remainder unchanged, since ln[0] * 2^32 mod p0
	// depends only on ln[0] mod p0.
	ln[0] = ln[0] % p0;
	nshft = 0;
       
	// normalize the divisor so its top bit is set
	while ( ( p0 & 0x80000000L ) == 0 ) {
	    long l2;
	    l2 = p0 & intMask;
	    ln[0] <<= 1;
	    ln[0] &= intMask;
	    if ( ( ln[1] & 0x80000000L ) != 0 ) {
		ln[0] += 1;
		ln[0] &= intMask;
	    }
	    ln[1] <<= 1;
	    ln[1] &= intMask;
	    p0 = l2 << 1;
	    nshft++;
	}

	// Two division steps, each producing 16 bits of quotient. The first step is shifted into place
	// by 16.
	for ( i0 = 0; i0 < 2; i0++ ) {
	    l0 = ln[0];
	    if ( i0 == 1 ) {
		l0 <<= 16;
		l0 &= intMask;	
		l0 += ( ln[1] >>> 16 );
		l0 &= intMask;
	    }
	    l1 =  ( l0 / ( ( p0 >>> 16 ) & intMask ) );
	    if ( i0 == 0 ) {
		l1 <<= 16;
	    }
	    zprod4( l1 & intMask, p0, l2n );
	    if ( l2n[1] > ln[1] ) {
		ln[0] -= 1;
		ln[0] &= intMask;
	    }
	    ln[1] -= l2n[1];
	    ln[1] &= intMask;
	    ln[0] -= l2n[0];
	    ln[0] &= intMask;
	    // Adds p0 back while the remainder is negative, correcting a quotient digit that was too
	    // large.
	    while ( ( ln[0] & 0x80000000L ) != 0 ) {
		ln[1] += p0;
		ln[1] &= intMask;
		if ( ln[1] < p0 ) {
		    ln[0] += 1;
		    ln[0] &= intMask;
		}
	    }
	}
       
	l0 = ln[1];   
	l0 >>>= nshft;
	
	return l0 & intMask;
    }

    /**
     * Multiplies two 32-bit values into a 64-bit result
     *
     * @param an first factor
     * @param bn second factor
     * @param cn receives the high word in cn[0] and the low word in cn[1]
     */
    private static void zprod4( long an, long bn, long[] cn )
    {

	long l0;
	long l1;
	long l2;
	long l3;
	long l4;

	l0 = 0;
	l1 = 0;
	l2 = 0;
	l3 = 0;
	l4 = 0;
    
	// Both factors are split into 16-bit halves, and the four partial products are combined with
	// carries.
	l2 = bn & intMask;

	l1 = ( l2 & 0xffff0000L ) >>> 16;
	l2 -= ( l1 << 16 ) & intMask;
	l2 &= intMask;

	l3 = ( an & 0xffff0000L ) >>> 16;
	l4 = an - ( ( l3 << 16 ) & intMask );

	l0 = l2 * l4;
	l4 = l4 * l1;
	l1 = l1 * l3;
	l2 = l3 * l2;
	l3 = l1;
	l1 = l2;

	l0 &= intMask;
	l4 &= intMask;
	l3 &= intMask;
	l1 &= intMask;
	l1 += l4;

	l1 &= intMask;
	// A carry out of the middle sum is worth 2^48, which is 0x10000 in the high word.
	if ( l1 < l4 ) {
	    l3 += 0x10000;
	}

	l3 &= intMask;
	l2 = l1 & 0xffff0000L;
	l2 = ( l2 >>> 16 ) & intMask;
	l1 -= ( l2 << 16 ) & intMask;
	l1 &= intMask;

	l1 <<= 16;
	l1 &= intMask;
	l1 += l0;

	l1 &= intMask;
	// Carry from adding the shifted middle part into the low word.
	if ( l1 < l0 ) {
	    l3 += 1;
	}

	l3 &= intMask;
	l2 = l2 & intMask;

	l3 += l2;
	l3 &= intMask;
	cn[0] = l3;
	cn[1] = l1;
	cn[0] &= intMask;
	cn[1] &= intMask;
    }

    private static void readFully ( java.io.InputStream istream, byte[] buffer, int bufOffset, int bufLength ) 
	throws java.io.IOException	
    {
	int nread = 0;
	do {
	    int au;
	    // read may return fewer bytes than asked, so this loops until bufLength bytes arrive. End
	    // of stream throws EOFException.
	    au = istream.read( buffer, bufOffset+nread, bufLength-nread );
	    if ( au < 0 ) {
		throw new java.io.EOFException();
	    }
	    nread += au;
	} while ( nread < bufLength  );
    }

}
