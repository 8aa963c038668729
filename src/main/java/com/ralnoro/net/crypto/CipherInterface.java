package com.ralnoro.net.crypto;

/**
 * A cipher handed out by Crypto.openCipher. Callers size buffers with getCipherTextLength and
 * getMaxPlainTextLength. The length passed to decrypt must be the byte count that the matching
 * encrypt call returned, because decrypt reads exactly that many bytes. Failures other than stream
 * errors surface as CryptoException.
 */
public interface CipherInterface
{

    /**
     * Exchanges keys with the other end.
     * 
     * @param istream stream containing the other end's key
     * @param ostream stream to write our key to
     */
    public abstract void keyExchange ( java.io.InputStream istream, java.io.OutputStream ostream ) 
	throws java.io.IOException, CryptoException;
    
    /**
     * Returns the amount of space required for an encrypted text given the plain
     * text.
     * 
     * @param plainLength the length of an hypothetical plain text
     */
    public abstract int getCipherTextLength ( int plainLength );
    
    /**
     * Returns the maximum input length that can fit in output of a certain size
     * 
     * @param cipherLength the length of an hypothetical output buffer
     */
    public abstract int getMaxPlainTextLength ( int cipherLength );
    
    /**
     * Encrypts the text in the given buffer and sends it an output stream
     * 
     * @param plainText text to encrypt
     * @param offset index in the buffer to start at
     * @param length of the text to encrypt in bytes
     * @param outputStream outputStream to send the encrypted text
     * @return length of the encrypted text
     */
    public abstract int encrypt ( byte[] plainText, int offset, int length, java.io.OutputStream outputStream )
	throws java.io.IOException, CryptoException;
    
    /**
     * Decrypts the text in the given input stream
     * 
     * @param inputStream stream to read the encrypted text from
     * @param length of the encrypted text to read
     * @param buffer buffer to write the plain text to
     * @param offset index in buffer to start at
     * @return length of the plain text
     */
    public abstract int decrypt ( java.io.InputStream inputStream, int length, byte[] buffer, int offset )
	throws java.io.IOException, CryptoException;

    /**
     * Closes the cipher
     */
     public void close () throws CryptoException;

}
