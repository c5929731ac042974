/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * told by the terminal menu when Close was chosen.
 */
package com.evtarex.terminal;

public interface TerminalMenuListener {
    void close(TerminalMenuHandler menu);
}
