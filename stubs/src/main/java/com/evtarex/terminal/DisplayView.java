/*
 * Stand-in for the terminal library (com.evtarex.terminal, outside code that no registry serves):
 * the component that paints a TerminalWin, turns keys into the bytes an xterm sends, selects text
 * with the mouse, scrolls back with the wheel and reports size changes to the terminal.
 */
package com.evtarex.terminal;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

public class DisplayView extends JComponent {
    private static final Color[] PALETTE = {
        new Color(0, 0, 0), new Color(205, 0, 0), new Color(0, 205, 0), new Color(205, 205, 0),
        new Color(0, 0, 238), new Color(205, 0, 205), new Color(0, 205, 205), new Color(229, 229, 229),
        new Color(127, 127, 127), new Color(255, 0, 0), new Color(0, 255, 0), new Color(255, 255, 0),
        new Color(92, 92, 255), new Color(255, 0, 255), new Color(0, 255, 255), new Color(255, 255, 255)
    };
    private static final Color SELECTION = new Color(180, 200, 240);

    private TerminalWin term;
    private Font font;
    private Font boldFont;
    private int charWidth;
    private int charHeight;
    private int ascent;
    // Selection in absolute lines (scrollback first, then the screen); -1 when there is none.
    private int selLine1 = -1;
    private int selCol1;
    private int selLine2;
    private int selCol2;

    DisplayView(TerminalWin terminal) {
        this.term = terminal;
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        setOpaque(true);
        setFontSize(terminal.fontSize);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                int c = Math.max(2, getWidth() / charWidth);
                int r = Math.max(2, getHeight() / charHeight);
                term.setSize(c, r, getWidth(), getHeight());
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                String s = keySequence(e.getKeyCode());
                if (s != null) {
                    e.consume();
                    term.sendBytes(s.getBytes());
                }
            }

            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Ctrl+Shift belongs to the menu shortcuts; DEL comes from the Delete key, which
                // keyPressed sends.
                if (c == KeyEvent.CHAR_UNDEFINED || c == 0x7f || (e.isControlDown() && e.isShiftDown())) {
                    return;
                }
                if (c == '\n') {
                    c = '\r';
                } else if (c == '\b') {
                    c = 0x7f;
                }
                term.sendString(String.valueOf(c));
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
                if (e.getButton() == MouseEvent.BUTTON1) {
                    selLine1 = lineAt(e.getY());
                    selCol1 = colAt(e.getX());
                    selLine2 = selLine1;
                    selCol2 = selCol1;
                    repaint();
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (selLine1 >= 0) {
                    selLine2 = lineAt(e.getY());
                    selCol2 = colAt(e.getX());
                    repaint();
                }
            }

            public void mouseWheelMoved(MouseWheelEvent e) {
                term.scrollView(e.getWheelRotation() * 3);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    /** A button for a panel of keys: clicking it hands command to the listener. */
    public Component mkButton(String label, String command, ActionListener listener) {
        Button b = new Button(label);
        b.setActionCommand(command);
        b.addActionListener(listener);
        b.setFocusable(false);
        return b;
    }

    void setFontSize(int size) {
        font = new Font(Font.MONOSPACED, Font.PLAIN, size);
        boldFont = font.deriveFont(Font.BOLD);
        FontMetrics fm = getFontMetrics(font);
        charWidth = Math.max(1, fm.charWidth('M'));
        charHeight = Math.max(1, fm.getHeight());
        ascent = fm.getAscent();
        setPreferredSize(new Dimension(term.cols * charWidth, term.rows * charHeight));
        revalidate();
        repaint();
    }

    /** The selected text, lines joined with newlines and trailing blanks cut; "" when none. */
    String getSelection() {
        if (selLine1 < 0) {
            return "";
        }
        int l1 = selLine1;
        int c1 = selCol1;
        int l2 = selLine2;
        int c2 = selCol2;
        if (l2 < l1 || (l2 == l1 && c2 < c1)) {
            l1 = selLine2;
            c1 = selCol2;
            l2 = selLine1;
            c2 = selCol1;
        }
        StringBuffer text = new StringBuffer();
        synchronized (term) {
            int total = term.scrollback.size() + term.rows;
            for (int l = l1; l <= l2 && l < total; l++) {
                int[] line = term.line(l);
                int from = l == l1 ? c1 : 0;
                int to = l == l2 ? Math.min(c2 + 1, line.length) : line.length;
                StringBuffer part = new StringBuffer();
                for (int i = from; i < to; i++) {
                    part.append((char) (line[i] & 0xffff));
                }
                int end = part.length();
                while (end > 0 && part.charAt(end - 1) == ' ') {
                    end--;
                }
                text.append(part.substring(0, end));
                if (l < l2) {
                    text.append('\n');
                }
            }
        }
        return text.toString();
    }

    void clearSelection() {
        selLine1 = -1;
        repaint();
    }

    private int lineAt(int y) {
        return term.viewTop + Math.max(0, Math.min(term.rows - 1, y / charHeight));
    }

    private int colAt(int x) {
        return Math.max(0, Math.min(term.cols - 1, x / charWidth));
    }

    private boolean selected(int line, int col) {
        if (selLine1 < 0 || (selLine1 == selLine2 && selCol1 == selCol2)) {
            return false;
        }
        long a = (long) selLine1 * 65536 + selCol1;
        long b = (long) selLine2 * 65536 + selCol2;
        long x = (long) line * 65536 + col;
        return x >= Math.min(a, b) && x <= Math.max(a, b);
    }

    private String keySequence(int code) {
        String csi = "\033[";
        String cursor = term.appCursorKeys ? "\033O" : csi;
        switch (code) {
        case KeyEvent.VK_UP:
            return cursor + "A";
        case KeyEvent.VK_DOWN:
            return cursor + "B";
        case KeyEvent.VK_RIGHT:
            return cursor + "C";
        case KeyEvent.VK_LEFT:
            return cursor + "D";
        case KeyEvent.VK_HOME:
            return cursor + "H";
        case KeyEvent.VK_END:
            return cursor + "F";
        case KeyEvent.VK_INSERT:
            return csi + "2~";
        case KeyEvent.VK_DELETE:
            return csi + "3~";
        case KeyEvent.VK_PAGE_UP:
            return csi + "5~";
        case KeyEvent.VK_PAGE_DOWN:
            return csi + "6~";
        case KeyEvent.VK_F1:
            return "\033OP";
        case KeyEvent.VK_F2:
            return "\033OQ";
        case KeyEvent.VK_F3:
            return "\033OR";
        case KeyEvent.VK_F4:
            return "\033OS";
        case KeyEvent.VK_F5:
            return csi + "15~";
        case KeyEvent.VK_F6:
            return csi + "17~";
        case KeyEvent.VK_F7:
            return csi + "18~";
        case KeyEvent.VK_F8:
            return csi + "19~";
        case KeyEvent.VK_F9:
            return csi + "20~";
        case KeyEvent.VK_F10:
            return csi + "21~";
        case KeyEvent.VK_F11:
            return csi + "23~";
        case KeyEvent.VK_F12:
            return csi + "24~";
        default:
            return null;
        }
    }

    protected void paintComponent(Graphics g) {
        Color defaultFg = PALETTE[0];
        Color defaultBg = PALETTE[15];
        g.setColor(defaultBg);
        g.fillRect(0, 0, getWidth(), getHeight());
        char[] one = new char[1];
        synchronized (term) {
            int total = term.scrollback.size() + term.rows;
            for (int r = 0; r < term.rows && term.viewTop + r < total; r++) {
                int index = term.viewTop + r;
                int[] line = term.line(index);
                boolean cursorLine = term.cursorVisible && index == term.scrollback.size() + term.curRow;
                for (int c = 0; c < line.length && c < term.cols; c++) {
                    int cell = line[c];
                    int fg = (cell >> TerminalWin.FG_SHIFT) & TerminalWin.COLOR_MASK;
                    int bg = (cell >> TerminalWin.BG_SHIFT) & TerminalWin.COLOR_MASK;
                    Color fore = fg == 0 ? defaultFg : PALETTE[fg - 1];
                    Color back = bg == 0 ? defaultBg : PALETTE[bg - 1];
                    if ((cell & TerminalWin.REVERSE) != 0 || (cursorLine && c == term.curCol && hasFocus())) {
                        Color t = fore;
                        fore = back;
                        back = t;
                    }
                    if (selected(index, c)) {
                        back = SELECTION;
                    }
                    int x = c * charWidth;
                    int y = r * charHeight;
                    if (back != defaultBg) {
                        g.setColor(back);
                        g.fillRect(x, y, charWidth, charHeight);
                    }
                    one[0] = (char) (cell & 0xffff);
                    g.setColor(fore);
                    if (one[0] != ' ' && one[0] != 0) {
                        g.setFont((cell & TerminalWin.BOLD) != 0 ? boldFont : font);
                        g.drawChars(one, 0, 1, x, y + ascent);
                    }
                    if ((cell & TerminalWin.UNDERLINE) != 0) {
                        g.drawLine(x, y + ascent + 1, x + charWidth - 1, y + ascent + 1);
                    }
                    if (cursorLine && c == term.curCol && !hasFocus()) {
                        g.setColor(defaultFg);
                        g.drawRect(x, y, charWidth - 1, charHeight - 1);
                    }
                }
            }
        }
    }
}
