/*
 * Shows a path either as a row of clickable segment labels or as an editable text field, and sends
 * navigation requests to the FileAccessWindow. setPath rebuilds the label row and records each
 * segment's cumulative File, which mouseClicked uses to navigate. A click on the panel itself
 * swaps the labels for the text field. In the field, Enter navigates to the typed path and Escape
 * calls setPath again to restore the labels, while the mouse callbacks recolour labels on hover
 * and press.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * The panel that can display the path as clickable segments or a text field.
 * Clicking the panel switches to the text field; Escape switches back to the
 * "breadcrumb" view.
 * 
 */
public final class PathBreadcrumbPanel extends JPanel implements KeyListener, MouseListener {
    /**
     * Parallel to segmentFiles, so index i of both arrays refers to the same segment; both stay
     * null until the first setPath.
     */
    private JLabel[] segmentLabels;

    private File[] segmentFiles;

    private JTextField pathField;

    private FileAccessWindow listener;

    private Border normalBorder;

    private Color pressedColor;

    private Color hoverColor;

    /**
     * The last path given to setPath, reused by Escape; it is null before any setPath call.
     */
    private String currentPath;

    private String separator;

    /**
     * Constructor.
     * 
     * @param listener
     *            a reference to the file access window so we can send go-to
     *            commands to it
     */
    public PathBreadcrumbPanel(final FileAccessWindow listener) {
        super();

        this.listener = listener;
        this.pathField = new JTextField();

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        this.normalBorder = BorderFactory.createEmptyBorder(2, 2, 1, 2);
        setBorder(this.normalBorder);
        setOpaque(true);

        setBackground(this.pathField.getBackground());
        // Hovered labels take the background of a fresh JButton; if that is null, the fallback is
        // darkened white.
        this.hoverColor = new JButton().getBackground();
        if (this.hoverColor == null) {
            this.hoverColor = Color.WHITE;
            this.hoverColor = this.hoverColor.darker();
        }
        // The pressed colour is one step darker than the hover colour.
        this.pressedColor = this.hoverColor.darker();

        addMouseListener(this);

        this.separator = File.separator;
    }

    public final void setPath(final String newPath) {
        // Both slash kinds split the path and empty tokens are dropped, so "/a//b/" yields the
        // segments a and b.
        final StringTokenizer tok = new StringTokenizer(newPath, "/\\");

        final String[] segments = new String[tok.countTokens()];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = tok.nextToken();
        }

        removeAll();
        setBorder(this.normalBorder);

        // Removing and re-adding the panel moves it to the end of its parent; this needs a
        // non-null parent, so setPath works only once the panel has been added to a container.
        final Container parent = getParent();
        parent.remove(this);
        parent.add(this);

        this.currentPath = newPath;

        // Segments are always joined onto "/", so segmentFiles[i] is the path up to and including
        // segment i; for example, "/usr/lib" gives /usr and /usr/lib.
        File currentFile = new File("/");

        this.segmentLabels = new JLabel[segments.length];
        this.segmentFiles = new File[segments.length];
        for (int i = 0; i < segments.length; i++) {
            // The separator labels have no listener of their own; only the segment labels are
            // registered for mouse events.
            add(new JLabel(this.separator));
            final JLabel label = new JLabel(segments[i]);
            label.setBackground(getBackground());
            label.addMouseListener(this);
            label.setOpaque(true);
            this.segmentLabels[i] = label;

            currentFile = new File(currentFile, segments[i]);
            this.segmentFiles[i] = currentFile;

            add(label);
        }

        // An empty or root-only path still shows a single separator.
        if (segments.length == 0) {
            add(new JLabel(this.separator));
        }

        add(Box.createHorizontalGlue());

        invalidate();
        // getRootPane must be non-null here, so the panel has to be inside a window.
        getRootPane().validate();
    }

    public final void mouseClicked(final MouseEvent e) {
        // The null check covers clicks that arrive before setPath has built any labels.
        for (int i = 0; this.segmentLabels != null && i < this.segmentLabels.length; i++) {
            if (this.segmentLabels[i] == e.getSource()) {
                this.listener.navigateTo(this.segmentFiles[i]);
                return;
            }
        }

        if (e.getSource() == this) {
            removeAll();
            setBorder(BorderFactory.createEmptyBorder());
            // The listener is removed before it is added so that repeated switches never register
            // it twice.
            this.pathField.removeKeyListener(this);
            this.pathField.addKeyListener(this);

            // The field is prefilled with the last segment's full path and the caret goes to the
            // end; with no segments, the field keeps its previous text.
            if (this.segmentFiles != null && this.segmentFiles.length > 0) {
                final String text = this.segmentFiles[this.segmentFiles.length - 1]
                        .toString();
                this.pathField.setText(text);
                this.pathField.setCaretPosition(text.length());
            }

            add(this.pathField);

            this.pathField.requestFocus();

            invalidate();
            getRootPane().validate();
        }
    }

    public final void mousePressed(final MouseEvent e) {
        if (e.getSource() instanceof JLabel) {
            ((JLabel) e.getSource()).setBackground(this.pressedColor);
        }
    }

    public final void mouseReleased(final MouseEvent e) {
        if (e.getSource() instanceof JLabel) {
            ((JLabel) e.getSource()).setBackground(this.hoverColor);
        }
    }

    public final void mouseEntered(final MouseEvent e) {
        if (e.getSource() instanceof JLabel) {
            ((JLabel) e.getSource()).setBackground(this.hoverColor);
        }
    }

    public final void mouseExited(final MouseEvent e) {
        // Leaving a label restores the panel background, the same colour setPath gives new labels.
        if (e.getSource() instanceof JLabel) {
            ((JLabel) e.getSource()).setBackground(getBackground());
        }
    }

    public final void keyTyped(final KeyEvent e) {

    }

    public final void keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (this.currentPath == null) {
                // With no stored path, setPath("") builds the root-only view.
                setPath("");
            } else {
                setPath(this.currentPath);
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // The raw field text goes to navigateTo; this method itself does not leave text mode.
            this.listener.navigateTo(new File(this.pathField.getText()));
        }
    }

    public final void keyReleased(final KeyEvent e) {

    }

}
