/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * the clipboard shared by all terminal windows. Copy puts text on the system clipboard and clears
 * the selection of the other terminals; menu handlers are registered while their window lives.
 */
package com.evtarex.terminal;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.Vector;

public class GlobalClipboard {
    private static GlobalClipboard instance = new GlobalClipboard();

    private Vector handlers = new Vector();

    private GlobalClipboard() {
    }

    public static GlobalClipboard getClipboardHandler() {
        return instance;
    }

    synchronized void addMenuHandler(TerminalMenuHandler handler) {
        handlers.addElement(handler);
    }

    public synchronized void removeMenuHandler(TerminalMenuHandler handler) {
        handlers.removeElement(handler);
    }

    void copy(TerminalMenuHandler from, String text) {
        if (text.length() == 0) {
            return;
        }
        StringSelection selection = new StringSelection(text);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(selection, selection);
        Object[] others;
        synchronized (this) {
            others = handlers.toArray();
        }
        for (int i = 0; i < others.length; i++) {
            if (others[i] != from) {
                ((TerminalMenuHandler) others[i]).selectionLost();
            }
        }
    }

    /** Text on the system clipboard, or null when it holds none. */
    String getText() {
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            return (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return null;
        }
    }
}
