/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * a plain terminal. It keeps a screen of cells and a scrollback, understands the common VT100/xterm
 * sequences a shell and top emit (cursor moves, erase, insert/delete, scroll region, basic SGR
 * colours, OSC title, alternate screen, status reports), sends typed keys to its TerminalListener
 * and tells it when the size changes. DisplayView paints it. Not a full emulator.
 */
package com.evtarex.terminal;

import com.evtarex.terminal.filter.Filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class TerminalWin {
    // A cell holds the character in the low 16 bits, the foreground colour in bits 16-20 and the
    // background colour in bits 21-25 (0 = default, 1-16 = palette entry + 1), then the flags.
    static final int FG_SHIFT = 16;
    static final int BG_SHIFT = 21;
    static final int COLOR_MASK = 0x1f;
    static final int BOLD = 1 << 26;
    static final int REVERSE = 1 << 27;
    static final int UNDERLINE = 1 << 28;

    int rows = 24;
    int cols = 80;
    int[][] screen;
    Vector scrollback = new Vector();
    int saveLines = 1000;
    int viewTop = 0;
    int curRow;
    int curCol;
    boolean cursorVisible = true;
    boolean appCursorKeys = false;
    boolean readOnly = false;
    int fontSize = 14;
    DisplayView display;

    private int attr;
    private boolean wrapNext;
    private int top;
    private int bottom;
    private int savedRow;
    private int savedCol;
    private int savedAttr;
    private int[][] mainScreen;
    private String title = "";
    private String encoding = "UTF-8";
    private CharsetFilter filter;
    private TerminalListener listener;
    private JPanel panel;
    private JScrollBar scrollBar;
    private boolean updatePending;
    private StringBuffer reply = new StringBuffer();

    // Parser: 0 text, 1 after ESC, 2 in CSI, 3 in an OSC/DCS string, 4 ESC inside that string,
    // 5 skip one character (charset designation).
    private int state;
    private boolean titleString;
    private StringBuffer seq = new StringBuffer();

    public TerminalWin(Frame frame) {
        filter = Filter.create(encoding);
        screen = newScreen(rows, cols);
        top = 0;
        bottom = rows - 1;
        display = new DisplayView(this);
        scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, rows, 0, rows);
        scrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                synchronized (TerminalWin.this) {
                    viewTop = Math.min(e.getValue(), scrollback.size());
                }
                display.repaint();
            }
        });
        panel = new JPanel(new BorderLayout());
        panel.add(display, BorderLayout.CENTER);
        panel.add(scrollBar, BorderLayout.EAST);
    }

    /**
     * Keys: font-size, geometry (COLSxROWS), encoding, save-lines. Without merge, absent keys take
     * their defaults.
     */
    public void setProperties(Properties props, boolean merge) {
        Properties p = merge ? getProperties() : new Properties();
        p.putAll(props);
        fontSize = parseInt(p.getProperty("font-size"), 14);
        saveLines = parseInt(p.getProperty("save-lines"), 1000);
        String enc = p.getProperty("encoding", "UTF-8");
        CharsetFilter f = Filter.create(enc);
        if (f != null) {
            encoding = enc;
            filter = f;
        }
        String geometry = p.getProperty("geometry", "80x24");
        int x = geometry.indexOf('x');
        int c = x < 0 ? 80 : parseInt(geometry.substring(0, x), 80);
        int r = x < 0 ? 24 : parseInt(geometry.substring(x + 1), 24);
        resizeBuffer(Math.max(2, c), Math.max(2, r));
        display.setFontSize(fontSize);
    }

    public Properties getProperties() {
        Properties p = new Properties();
        p.setProperty("font-size", String.valueOf(fontSize));
        p.setProperty("geometry", cols + "x" + rows);
        p.setProperty("encoding", encoding);
        p.setProperty("save-lines", String.valueOf(saveLines));
        return p;
    }

    public String getTitle() {
        return title;
    }

    public Component getPanelWithScrollbar() {
        return panel;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public DisplayView getDisplay() {
        return display;
    }

    public void requestFocus() {
        display.requestFocus();
    }

    public void setTerminalListener(TerminalListener listener) {
        this.listener = listener;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Typed text: encoded with the terminal's charset and sent unless read-only. */
    public void sendString(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            byte[] b = filter.convertTo(s.charAt(i));
            out.write(b, 0, b.length);
        }
        sendBytes(out.toByteArray());
    }

    void sendBytes(byte[] data) {
        if (readOnly || listener == null || data.length == 0) {
            return;
        }
        scrollToBottom();
        listener.sendBytes(data);
    }

    /** Output of the remote side, decoded with the terminal's charset. */
    public void write(byte[] data, int offset, int length) {
        String s;
        synchronized (this) {
            s = filter.convertFrom(data, offset, length);
        }
        write(s);
    }

    /** Text to show, escape sequences included. Any thread. */
    public void write(String s) {
        String answer = null;
        synchronized (this) {
            boolean follow = viewTop >= scrollback.size();
            for (int i = 0; i < s.length(); i++) {
                process(s.charAt(i));
            }
            if (follow || viewTop > scrollback.size()) {
                viewTop = scrollback.size();
            }
            if (reply.length() > 0) {
                answer = reply.toString();
                reply.setLength(0);
            }
        }
        if (answer != null && listener != null) {
            listener.sendBytes(answer.getBytes());
        }
        changed();
    }

    /** Called by the display when its size changed: new size in cells and pixels. */
    void setSize(int newCols, int newRows, int wpixels, int hpixels) {
        resizeBuffer(newCols, newRows);
        changed();
        if (listener != null) {
            listener.signalWindowChanged(newCols, newRows, wpixels, hpixels);
        }
    }

    synchronized int[] line(int index) {
        if (index < scrollback.size()) {
            return (int[]) scrollback.elementAt(index);
        }
        return screen[index - scrollback.size()];
    }

    synchronized void scrollToBottom() {
        viewTop = scrollback.size();
        changed();
    }

    void scrollView(int lines) {
        scrollBar.setValue(scrollBar.getValue() + lines);
    }

    private void changed() {
        synchronized (this) {
            if (updatePending) {
                return;
            }
            updatePending = true;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                int value;
                int max;
                synchronized (TerminalWin.this) {
                    updatePending = false;
                    value = viewTop;
                    max = scrollback.size() + rows;
                }
                scrollBar.setValues(value, rows, 0, max);
                display.repaint();
            }
        });
    }

    private synchronized void resizeBuffer(int newCols, int newRows) {
        if (newCols == cols && newRows == rows) {
            return;
        }
        boolean follow = viewTop >= scrollback.size();
        // Lines above the cursor leave through the top so the cursor stays on the screen.
        int shift = Math.max(0, curRow - (newRows - 1));
        for (int i = 0; i < shift; i++) {
            if (mainScreen == null) {
                addScrollback(screen[i]);
            }
        }
        int[][] ns = new int[newRows][];
        for (int r = 0; r < newRows; r++) {
            ns[r] = new int[newCols];
            fill(ns[r], 0, newCols, ' ');
            if (r + shift < rows) {
                System.arraycopy(screen[r + shift], 0, ns[r], 0, Math.min(cols, newCols));
            }
        }
        if (mainScreen != null) {
            mainScreen = newScreen(newRows, newCols);
        }
        screen = ns;
        rows = newRows;
        cols = newCols;
        curRow -= shift;
        curCol = Math.min(curCol, cols - 1);
        savedRow = Math.min(savedRow, rows - 1);
        savedCol = Math.min(savedCol, cols - 1);
        top = 0;
        bottom = rows - 1;
        wrapNext = false;
        if (follow || viewTop > scrollback.size()) {
            viewTop = scrollback.size();
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private int[][] newScreen(int r, int c) {
        int[][] s = new int[r][c];
        for (int i = 0; i < r; i++) {
            fill(s[i], 0, c, ' ');
        }
        return s;
    }

    private static void fill(int[] line, int from, int to, int cell) {
        for (int i = Math.max(0, from); i < Math.min(to, line.length); i++) {
            line[i] = cell;
        }
    }

    private int blank() {
        return ' ' | (attr & (COLOR_MASK << BG_SHIFT));
    }

    private void addScrollback(int[] line) {
        scrollback.addElement(line);
        while (scrollback.size() > saveLines) {
            scrollback.removeElementAt(0);
            if (viewTop > 0) {
                viewTop--;
            }
        }
    }

    /** Lines leaving the top of the main screen go to the scrollback when save is set. */
    private void scrollUp(int from, int to, int n, boolean save) {
        for (int k = 0; k < n; k++) {
            int[] gone = screen[from];
            if (save && from == 0 && mainScreen == null) {
                addScrollback(gone);
                gone = new int[cols];
            }
            System.arraycopy(screen, from + 1, screen, from, to - from);
            fill(gone, 0, cols, blank());
            screen[to] = gone;
        }
    }

    private void scrollDown(int from, int to, int n) {
        for (int k = 0; k < n; k++) {
            int[] gone = screen[to];
            System.arraycopy(screen, from, screen, from + 1, to - from);
            fill(gone, 0, cols, blank());
            screen[from] = gone;
        }
    }

    private void lineFeed() {
        if (curRow == bottom) {
            scrollUp(top, bottom, 1, true);
        } else if (curRow < rows - 1) {
            curRow++;
        }
    }

    private void moveTo(int row, int col) {
        curRow = Math.max(0, Math.min(rows - 1, row));
        curCol = Math.max(0, Math.min(cols - 1, col));
        wrapNext = false;
    }

    private void process(char c) {
        switch (state) {
        case 1:
            escape(c);
            return;
        case 2:
            if (c == 27) {
                state = 1;
            } else if (c < 32) {
                control(c);
            } else {
                seq.append(c);
                if (c >= 0x40 && c <= 0x7e) {
                    state = 0;
                    csi(seq.toString());
                } else if (seq.length() > 64) {
                    state = 0;
                }
            }
            return;
        case 3:
            if (c == 7) {
                endString();
            } else if (c == 27) {
                state = 4;
            } else if (seq.length() < 512) {
                seq.append(c);
            }
            return;
        case 4:
            endString();
            if (c != '\\') {
                escape(c);
            }
            return;
        case 5:
            state = 0;
            return;
        default:
            if (c < 32) {
                control(c);
            } else if (c >= 0x7f && c < 0xa0) {
                // DEL and C1 controls are not shown.
            } else {
                if (wrapNext) {
                    curCol = 0;
                    lineFeed();
                    wrapNext = false;
                }
                screen[curRow][curCol] = c | attr;
                if (curCol == cols - 1) {
                    wrapNext = true;
                } else {
                    curCol++;
                }
            }
        }
    }

    private void control(char c) {
        switch (c) {
        case 8:
            moveTo(curRow, curCol - 1);
            break;
        case 9:
            moveTo(curRow, (curCol / 8 + 1) * 8);
            break;
        case 10:
        case 11:
        case 12:
            lineFeed();
            wrapNext = false;
            break;
        case 13:
            moveTo(curRow, 0);
            break;
        case 27:
            state = 1;
            break;
        default:
            break;
        }
    }

    private void escape(char c) {
        state = 0;
        switch (c) {
        case '[':
            seq.setLength(0);
            state = 2;
            break;
        case ']':
        case 'P':
        case '_':
        case '^':
            seq.setLength(0);
            titleString = c == ']';
            state = 3;
            break;
        case '(':
        case ')':
        case '*':
        case '+':
        case '#':
            state = 5;
            break;
        case '7':
            saveCursor();
            break;
        case '8':
            restoreCursor();
            break;
        case 'D':
            lineFeed();
            break;
        case 'E':
            moveTo(curRow, 0);
            lineFeed();
            break;
        case 'M':
            if (curRow == top) {
                scrollDown(top, bottom, 1);
            } else {
                moveTo(curRow - 1, curCol);
            }
            break;
        case 'c':
            attr = 0;
            mainScreen = null;
            screen = newScreen(rows, cols);
            top = 0;
            bottom = rows - 1;
            cursorVisible = true;
            appCursorKeys = false;
            moveTo(0, 0);
            break;
        default:
            break;
        }
    }

    private void endString() {
        state = 0;
        String s = seq.toString();
        if (titleString && (s.startsWith("0;") || s.startsWith("2;"))) {
            title = s.substring(2);
        }
    }

    private void saveCursor() {
        savedRow = curRow;
        savedCol = curCol;
        savedAttr = attr;
    }

    private void restoreCursor() {
        attr = savedAttr;
        moveTo(savedRow, savedCol);
    }

    private void csi(String s) {
        char f = s.charAt(s.length() - 1);
        char prefix = s.charAt(0);
        boolean priv = prefix == '?' || prefix == '>' || prefix == '=';
        String body = s.substring(priv ? 1 : 0, s.length() - 1);
        Vector v = new Vector();
        int n = 0;
        boolean any = false;
        for (int i = 0; i < body.length(); i++) {
            char ch = body.charAt(i);
            if (ch >= '0' && ch <= '9') {
                n = n * 10 + (ch - '0');
                any = true;
            } else if (ch == ';' || ch == ':') {
                v.addElement(Integer.valueOf(n));
                n = 0;
            } else {
                // Intermediate characters: a sequence this terminal does not know.
                return;
            }
        }
        if (any || v.size() > 0) {
            v.addElement(Integer.valueOf(n));
        }
        int[] p = new int[v.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = ((Integer) v.elementAt(i)).intValue();
        }
        int p1 = p.length > 0 && p[0] > 0 ? p[0] : 1;
        if (priv) {
            if (prefix == '?' && (f == 'h' || f == 'l')) {
                for (int i = 0; i < p.length; i++) {
                    setMode(p[i], f == 'h');
                }
            }
            return;
        }
        switch (f) {
        case 'A':
            moveTo(curRow - p1, curCol);
            break;
        case 'B':
        case 'e':
            moveTo(curRow + p1, curCol);
            break;
        case 'C':
        case 'a':
            moveTo(curRow, curCol + p1);
            break;
        case 'D':
            moveTo(curRow, curCol - p1);
            break;
        case 'E':
            moveTo(curRow + p1, 0);
            break;
        case 'F':
            moveTo(curRow - p1, 0);
            break;
        case 'G':
        case '`':
            moveTo(curRow, p1 - 1);
            break;
        case 'd':
            moveTo(p1 - 1, curCol);
            break;
        case 'H':
        case 'f':
            moveTo(p1 - 1, (p.length > 1 && p[1] > 0 ? p[1] : 1) - 1);
            break;
        case 'J':
            eraseDisplay(p.length > 0 ? p[0] : 0);
            break;
        case 'K':
            eraseLine(p.length > 0 ? p[0] : 0);
            break;
        case 'L':
        case 'M':
            if (curRow >= top && curRow <= bottom) {
                if (f == 'L') {
                    scrollDown(curRow, bottom, Math.min(p1, bottom - curRow + 1));
                } else {
                    scrollUp(curRow, bottom, Math.min(p1, bottom - curRow + 1), false);
                }
                moveTo(curRow, 0);
            }
            break;
        case '@':
            shiftChars(p1, true);
            break;
        case 'P':
            shiftChars(p1, false);
            break;
        case 'X':
            fill(screen[curRow], curCol, curCol + p1, blank());
            wrapNext = false;
            break;
        case 'S':
            scrollUp(top, bottom, Math.min(p1, bottom - top + 1), false);
            break;
        case 'T':
            scrollDown(top, bottom, Math.min(p1, bottom - top + 1));
            break;
        case 'm':
            sgr(p);
            break;
        case 'r':
            int last = (p.length > 1 && p[1] > 0 ? p[1] : rows) - 1;
            if (p1 - 1 < last && last < rows) {
                top = p1 - 1;
                bottom = last;
                moveTo(0, 0);
            }
            break;
        case 's':
            saveCursor();
            break;
        case 'u':
            restoreCursor();
            break;
        case 'n':
            if (p.length > 0 && p[0] == 6) {
                reply.append("\033[" + (curRow + 1) + ";" + (curCol + 1) + "R");
            } else if (p.length > 0 && p[0] == 5) {
                reply.append("\033[0n");
            }
            break;
        case 'c':
            reply.append("\033[?1;2c");
            break;
        default:
            break;
        }
    }

    private void shiftChars(int n, boolean insert) {
        int[] l = screen[curRow];
        n = Math.min(n, cols - curCol);
        if (insert) {
            System.arraycopy(l, curCol, l, curCol + n, cols - curCol - n);
            fill(l, curCol, curCol + n, blank());
        } else {
            System.arraycopy(l, curCol + n, l, curCol, cols - curCol - n);
            fill(l, cols - n, cols, blank());
        }
        wrapNext = false;
    }

    private void eraseDisplay(int mode) {
        if (mode == 0) {
            eraseLine(0);
            for (int r = curRow + 1; r < rows; r++) {
                fill(screen[r], 0, cols, blank());
            }
        } else if (mode == 1) {
            eraseLine(1);
            for (int r = 0; r < curRow; r++) {
                fill(screen[r], 0, cols, blank());
            }
        } else if (mode == 2) {
            for (int r = 0; r < rows; r++) {
                fill(screen[r], 0, cols, blank());
            }
        } else if (mode == 3) {
            scrollback.removeAllElements();
            viewTop = 0;
        }
    }

    private void eraseLine(int mode) {
        int[] l = screen[curRow];
        if (mode == 0) {
            fill(l, curCol, cols, blank());
        } else if (mode == 1) {
            fill(l, 0, curCol + 1, blank());
        } else {
            fill(l, 0, cols, blank());
        }
        wrapNext = false;
    }

    private void setMode(int mode, boolean on) {
        switch (mode) {
        case 1:
            appCursorKeys = on;
            break;
        case 25:
            cursorVisible = on;
            break;
        case 47:
        case 1047:
        case 1049:
            if (on && mainScreen == null) {
                saveCursor();
                mainScreen = screen;
                screen = newScreen(rows, cols);
            } else if (!on && mainScreen != null) {
                screen = mainScreen;
                mainScreen = null;
                restoreCursor();
            }
            break;
        default:
            break;
        }
    }

    private void sgr(int[] p) {
        if (p.length == 0) {
            attr = 0;
            return;
        }
        for (int i = 0; i < p.length; i++) {
            int a = p[i];
            if (a == 0) {
                attr = 0;
            } else if (a == 1) {
                attr |= BOLD;
            } else if (a == 4) {
                attr |= UNDERLINE;
            } else if (a == 7) {
                attr |= REVERSE;
            } else if (a == 22) {
                attr &= ~BOLD;
            } else if (a == 24) {
                attr &= ~UNDERLINE;
            } else if (a == 27) {
                attr &= ~REVERSE;
            } else if (a >= 30 && a <= 37) {
                setColor(FG_SHIFT, a - 30 + 1);
            } else if (a == 39) {
                setColor(FG_SHIFT, 0);
            } else if (a >= 40 && a <= 47) {
                setColor(BG_SHIFT, a - 40 + 1);
            } else if (a == 49) {
                setColor(BG_SHIFT, 0);
            } else if (a >= 90 && a <= 97) {
                setColor(FG_SHIFT, a - 90 + 9);
            } else if (a >= 100 && a <= 107) {
                setColor(BG_SHIFT, a - 100 + 9);
            } else if ((a == 38 || a == 48) && i + 1 < p.length) {
                // 256-colour (5;n) and direct (2;r;g;b) forms: only the first 16 colours are kept.
                if (p[i + 1] == 5 && i + 2 < p.length) {
                    if (p[i + 2] < 16) {
                        setColor(a == 38 ? FG_SHIFT : BG_SHIFT, p[i + 2] + 1);
                    }
                    i += 2;
                } else if (p[i + 1] == 2) {
                    i += 4;
                }
            }
        }
    }

    private void setColor(int shift, int color) {
        attr = (attr & ~(COLOR_MASK << shift)) | (color << shift);
    }
}
