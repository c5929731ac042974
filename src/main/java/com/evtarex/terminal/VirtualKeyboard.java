/*
 * Builds an AWT panel with one button per key spec, each either "label=text" or a single string
 * used for both; clicking a button sends its action command to the terminal window and returns
 * keyboard focus there.
 */
package com.evtarex.terminal;

import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class VirtualKeyboard extends Panel implements ActionListener {

    private TerminalWin terminalWin;

    public VirtualKeyboard(String keysList, TerminalWin terminalWin, DisplayView displayView) {
        this(arrayFromListNoTrim(keysList, ","), terminalWin, displayView);
    }

    public VirtualKeyboard(String[] keys, TerminalWin terminalWin, DisplayView displayView) {
        this.terminalWin = terminalWin;
        for (int i = 0; i < keys.length; i++) {
            int n;
            String key;
            String cmd;
            // Splits at the first '=' only: the left part is trimmed and the right part is kept
            // verbatim, so " F1 =ab " gives "F1" and "ab ".
            if ((n = keys[i].indexOf('=')) == -1) {
                cmd = key = keys[i].trim();
            } else {
                cmd = keys[i].substring(0, n).trim();
                key = keys[i].substring(n + 1);
            }
            add(displayView.mkButton(cmd, key, this));
        }

    }

    /**
     * StringTokenizer skips empty tokens, so "a,,b" yields two entries; a null list yields an
     * empty array and so an empty panel.
     */
    public static String[] arrayFromListNoTrim(String aList, String delim) {
        if (aList == null) {
            return new String[0];
        }
        StringTokenizer tEnum = new StringTokenizer(aList, delim);
        int i = 0;
        String[] ret = new String[tEnum.countTokens()];
        while (tEnum.hasMoreTokens()) {
            ret[i++] = tEnum.nextToken();
        }
        return ret;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        terminalWin.sendString(ae.getActionCommand());
        terminalWin.requestFocus();
    }
}
