/*
 * Stand-in for the Base64 helper of the bundled evtarex library (outside code that no registry
 * serves): hands the work on to java.util.Base64 (no line breaks when encoding; decoding skips
 * line breaks).
 */
package com.evtarex.util;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
