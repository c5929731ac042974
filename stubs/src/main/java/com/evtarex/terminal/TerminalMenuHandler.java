/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * the menu bar of a terminal frame: File > Close (handed to the TerminalMenuListener) and
 * Edit > Copy / Paste (Ctrl+Shift+C / Ctrl+Shift+V) through the system clipboard.
 */
package com.evtarex.terminal;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class TerminalMenuHandler implements ActionListener {
    private TerminalWin term;
    private Frame frame;
    private TerminalMenuListener listener;
    private MenuItem paste;

    TerminalMenuHandler(Frame frame) {
        this.frame = frame;
        GlobalClipboard.getClipboardHandler().addMenuHandler(this);
    }

    public void setTerminalWin(TerminalWin term) {
        this.term = term;
    }

    public void addBasicMenus(TerminalWin term, Frame frame) {
        this.term = term;
        this.frame = frame;
        MenuBar bar = new MenuBar();
        Menu file = new Menu("File");
        file.add(item("Close", "close", null));
        bar.add(file);
        Menu edit = new Menu("Edit");
        edit.add(item("Copy", "copy", new MenuShortcut(KeyEvent.VK_C, true)));
        paste = item("Paste", "paste", new MenuShortcut(KeyEvent.VK_V, true));
        paste.setEnabled(!term.readOnly);
        edit.add(paste);
        bar.add(edit);
        frame.setMenuBar(bar);
    }

    /** Read-only: typed keys and Paste are not sent (the debug console). */
    public void setReadOnlyMode(boolean readOnly) {
        term.setReadOnly(readOnly);
        if (paste != null) {
            paste.setEnabled(!readOnly);
        }
    }

    public void setTerminalMenuListener(TerminalMenuListener listener) {
        this.listener = listener;
    }

    public void setTitleName(String name) {
        frame.setTitle(name);
    }

    /** The selection of this handler's terminal was replaced by one in another terminal. */
    void selectionLost() {
        if (term != null) {
            term.display.clearSelection();
        }
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if ("close".equals(cmd)) {
            if (listener != null) {
                listener.close(this);
            }
        } else if ("copy".equals(cmd)) {
            GlobalClipboard.getClipboardHandler().copy(this, term.display.getSelection());
        } else if ("paste".equals(cmd)) {
            String text = GlobalClipboard.getClipboardHandler().getText();
            if (text != null) {
                term.sendString(text.replace("\r\n", "\r").replace('\n', '\r'));
            }
        }
    }

    private MenuItem item(String label, String command, MenuShortcut shortcut) {
        MenuItem item = shortcut == null ? new MenuItem(label) : new MenuItem(label, shortcut);
        item.setActionCommand(command);
        item.addActionListener(this);
        return item;
    }
}
