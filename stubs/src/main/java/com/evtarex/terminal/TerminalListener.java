/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * what a terminal window hands to the side that carries its data: the bytes of typed keys and the
 * new size of the screen.
 */
package com.evtarex.terminal;

public interface TerminalListener {
    void sendBytes(byte[] data);

    void signalWindowChanged(int cols, int rows, int wpixels, int hpixels);
}
