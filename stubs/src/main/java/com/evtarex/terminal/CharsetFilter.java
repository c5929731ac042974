/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * the charset converter a terminal uses between the bytes of the remote side and the characters
 * of the screen. Implemented by com.evtarex.terminal.filter.Filter.
 */
package com.evtarex.terminal;

public interface CharsetFilter {
    String convertFrom(byte aByte);

    String convertFrom(byte[] bytes, int offset, int length);

    byte[] convertTo(char chr);

    byte[] convertTo(byte[] bytes);
}
