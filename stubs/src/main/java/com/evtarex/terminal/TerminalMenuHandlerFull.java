/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * hands out the menu handler of a terminal frame.
 */
package com.evtarex.terminal;

import java.awt.Frame;

public class TerminalMenuHandlerFull extends TerminalMenuHandler {
    private TerminalMenuHandlerFull(Frame frame) {
        super(frame);
    }

    public static TerminalMenuHandler getInstance(Frame frame) {
        return new TerminalMenuHandlerFull(frame);
    }
}
