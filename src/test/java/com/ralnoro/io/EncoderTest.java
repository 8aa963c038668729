/*
 * Tests Encoder, which hands out named character converters from a pool, and the table-based
 * Cp1047Encoder. Results are checked against the JDK's own charsets. A further test covers writing
 * a string longer than a two-byte length prefix can describe.
 */
package com.ralnoro.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import org.junit.jupiter.api.Test;

class EncoderTest {

    @Test
    void pooledEncoderConvertsAndIsHandedOutAgain() throws Exception {
        EncoderInterface encoder = Encoder.getInstance("Cp1047");
        String text = "Total: 12,50 \u00e9";
        byte[] bytes = encoder.toByteArray(text, 0, text.length());
        // The expected bytes come from the JDK charset, so the pooled encoder has to agree with it
        // on digits, punctuation and an accented letter.
        assertArrayEquals(text.getBytes("Cp1047"), bytes);
        assertEquals(text, encoder.toString(bytes, 0, bytes.length));
        Encoder.returnInstance(encoder);
        // After returnInstance, the next request for the same name hands back that same object, so
        // the instance is reused.
        assertSame(encoder, Encoder.getInstance("Cp1047"));
    }

    @Test
    void cp1047TableMatchesTheJdkCharset() throws Exception {
        // All 256 byte values are decoded, so the round trip covers every entry of the table in
        // both directions.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        String jdk = new String(all, "Cp1047");
        Cp1047Encoder encoder = new Cp1047Encoder();
        assertEquals("Cp1047", encoder.getEncoding());
        assertEquals(jdk, encoder.toString(all, 0, all.length));
        assertArrayEquals(all, encoder.toByteArray(jdk, 0, jdk.length()));
    }

    @Test
    void unknownEncodingIsRejected() {
        assertThrows(UnsupportedEncodingException.class, () -> Encoder.getInstance("no-such-charset"));
    }

    @Test
    void longStringIsWrittenWithAFourByteLengthAndReadBack() throws Exception {
        // The text is 8 characters repeated 8000 times, 64000 in all. In
        // DataOutputStream.writeUTF's encoding each repeat takes 11 bytes, 88000 in all, which is
        // past the 65535 a two-byte length can hold.
        String text = "Zo\u00eb \u20ac12;".repeat(8000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Encoder.writeUTF32(text, new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The four-byte length is read here with readInt, and readUTF takes it as an argument.
        assertEquals(text, Encoder.readUTF(in, in.readInt()));
        // Nothing is left over, so the length prefix plus the text make up the whole output.
        assertEquals(0, in.available());
    }
}
