/*
 * Tests the cipher that Crypto.getCrypto returns for the name used here. Its name comes back
 * upper-cased, and encrypt writes exactly getCipherTextLength bytes without showing the plain
 * text. Decrypt returns the original length and bytes, also for lengths at a block boundary, and
 * an unknown or null name gives null.
 */
package com.ralnoro.net.crypto.sas;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.net.crypto.CipherInterface;
import com.ralnoro.net.crypto.Crypto;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class SasCryptoTest {

    @Test
    void encryptThenDecryptGivesBackThePlainBytes() throws Exception {
        Crypto crypto = Crypto.getCrypto("sasproprietary", new Properties());
        assertEquals("SASPROPRIETARY", crypto.getName());
        CipherInterface cipher = crypto.openCipher();
        byte[] plain = "Selector export: 42 rows, \u00e9t\u00e9".getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int written = cipher.encrypt(plain, 0, plain.length, out);
        assertEquals(cipher.getCipherTextLength(plain.length), written);
        assertEquals(written, out.size());
        // ISO-8859-1 maps each byte to one char, so the search runs over the raw cipher bytes.
        assertFalse(new String(out.toByteArray(), "ISO-8859-1").contains("Selector"));

        // Eight spare bytes: the length is taken from decrypt's return value, not from the buffer
        // size.
        byte[] back = new byte[plain.length + 8];
        int read = cipher.decrypt(new ByteArrayInputStream(out.toByteArray()), written, back, 0);
        assertEquals(plain.length, read);
        assertArrayEquals(plain, java.util.Arrays.copyOf(back, read));
    }

    @Test
    void lengthsAtTheBlockSizeComeBack() throws Exception {
        CipherInterface cipher = Crypto.getCrypto("sasproprietary", new Properties()).openCipher();
        // 65535 bytes end in an empty block; 65534 bytes fill exactly one cipher block
        for (int length : new int[] {65535, 65534}) {
            byte[] plain = new byte[length];
            java.util.Arrays.fill(plain, (byte) 'a');
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int written = cipher.encrypt(plain, 0, length, out);
            assertEquals(cipher.getCipherTextLength(length), written);
            // The buffer has exactly the plain length, so any extra output would overflow the
            // array.
            byte[] back = new byte[length];
            assertEquals(length, cipher.decrypt(new ByteArrayInputStream(out.toByteArray()), written, back, 0));
            assertArrayEquals(plain, back);
        }
    }

    @Test
    void unknownNameGivesNoCrypto() {
        assertNull(Crypto.getCrypto("NOSUCHCIPHER", new Properties()));
        // A null name gives null, not an exception.
        assertNull(Crypto.getCrypto(null, new Properties()));
    }
}
