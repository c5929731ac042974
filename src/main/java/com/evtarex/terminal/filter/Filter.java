/*
 * Converts between bytes and text in one named charset, keeping incomplete input across calls.
 * Incoming bytes accumulate in byteIn, and decodeBytes turns each complete sequence into chars in
 * 16-char chunks. It then compacts any trailing partial sequence back to the front, so a character
 * split across two reads decodes on the second. Encoding writes chars into charIn and drains the
 * encoder in 16-byte chunks. Malformed or unmappable input is replaced, not thrown.
 */
package com.evtarex.terminal.filter;

import com.evtarex.terminal.CharsetFilter;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class Filter implements CharsetFilter {

    private CharsetEncoder encoder;
    private CharsetDecoder decoder;

    private ByteBuffer byteIn;
    private CharBuffer charOut;

    private CharBuffer charIn;
    private ByteBuffer byteOut;


    private Filter(final String charSet) {
        Charset charset = Charset.forName(charSet);

        encoder = charset.newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        decoder = charset.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        this.byteIn = ByteBuffer.allocate(16);
        this.charOut = CharBuffer.allocate(16);

        this.charIn = CharBuffer.allocate(16);
        this.byteOut = ByteBuffer.allocate(16);
    }

    /**
     * Returns null for an illegal or unsupported charset name, so callers must check the result.
     */
    public static Filter create(String charSet) {
        try {
            return new Filter(charSet);
        } catch (IllegalCharsetNameException e) {
            return null;
        } catch (UnsupportedCharsetException e) {
            return null;
        }
    }

    private String decodeBytes(final ByteBuffer byteBuffer) {
        String out = null;
        // byteIn stays in write mode between calls: flip exposes the stored bytes for decoding,
        // and compact moves the undecoded rest to the front.
        byteBuffer.flip();
        CoderResult rc;
        do {
            charOut.clear();
            // endOfInput false leaves an incomplete trailing sequence in the buffer. OVERFLOW
            // means charOut filled, so 40 decoded chars take passes of 16, 16 and 8. The first
            // pass always assigns out, so the result is "" rather than null when nothing decodes.
            rc = decoder.decode(byteBuffer, charOut, false);
            charOut.flip();

            if (out == null) {
                out = charOut.toString();
            } else {
                out += charOut.toString();
            }

        } while (rc == CoderResult.OVERFLOW);

        byteBuffer.compact();

        return out;
    }

    private void ensureCapacity(final int capacity) {
        // Grows when free space past position is short, to old capacity plus the request, copying
        // the stored bytes: capacity 16, position 10 and a need of 8 give a 24-byte buffer holding
        // the same 10 bytes.
        if (byteIn.capacity() - byteIn.position() < capacity) {
            ByteBuffer newByteIn = ByteBuffer.allocate(byteIn.capacity() + capacity);
            byteIn.flip();
            while (byteIn.hasRemaining()) {
                newByteIn.put(byteIn.get());
            }
            byteIn = newByteIn;
        }
    }

    @Override
    public String convertFrom(byte aByte) {
        ensureCapacity(1);

        byteIn.put(aByte);
        return decodeBytes(byteIn);
    }

    @Override
    public String convertFrom(byte[] bytes, int offset, int length) {
        ensureCapacity(length << 1);

        byteIn.put(bytes, offset, length);
        return decodeBytes(byteIn);
    }

    private byte[] encodeChars(final CharBuffer charBuffer) {
        charBuffer.flip();

        byte[] out = null;

        CoderResult rc;
        do {
            byteOut.clear();
            rc = encoder.encode(charBuffer, byteOut, false);


            // position is this pass's byte count; rewind reads the chunk from zero and it is
            // appended to out, so 20 output bytes arrive as 16 then 4.
            int rlen = byteOut.position();
            byteOut.rewind();

            if (out == null) {
                out = new byte[rlen];

                byteOut.get(out);
            } else {
                byte[] newOut = new byte[out.length + rlen];
                System.arraycopy(out, 0, newOut, 0, out.length);

                byteOut.get(newOut, out.length, rlen);

                out = newOut;
            }

        } while (rc == CoderResult.OVERFLOW);

        return out;
    }

    @Override
    public byte[] convertTo(char chr) {
        // charIn is cleared before each encode, so nothing carries over between convertTo calls.
        charIn.clear();
        charIn.put(chr);

        return encodeChars(charIn);
    }

    /**
     * Each byte is widened without sign extension. Byte -23 (0xE9) becomes char U+00E9.
     * The buffer is reallocated to exactly bytes.length when too small.
     */
    @Override
    public byte[] convertTo(byte[] bytes) {
        if (this.charIn.capacity() < bytes.length) {
            this.charIn = CharBuffer.allocate(bytes.length);
        } else {
            this.charIn.clear();
        }
        for (int i = 0; i < bytes.length; i++) {
            charIn.put((char)(bytes[i] & 0xFF));
        }

        return encodeChars(charIn);
    }
}
