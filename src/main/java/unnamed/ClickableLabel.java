package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Label that acts like a button: it changes color on hover and press, and notifies its action
 * listeners on every mouse click.
 */
public final class ClickableLabel extends JLabel implements MouseListener {

    // fields:

    /** Background colors */
    private Color background, pressedColor, idleColor;
    private Vector listeners;
    String text, actionCommand;

	// constructors:

    /** Creates a <code>ClickableLabel</code> instance with the
     *  specified text. */
    public ClickableLabel(String text) {
	    this(text, null);
    }

    /** Creates a <code>ClickableLabel</code> instance with the
        specified image. */
    public ClickableLabel(Icon image) {
        this(null, image);
    }

    /** Creates a <code>ClickableLabel</code> instance with the
     *  specified text and image. */
    public ClickableLabel(String text, Icon image) {
	// JLabel's constructor calls the overridden setText, so the initial text is already
	// HTML-wrapped when this returns.
	super(text);

	if (image != null) {
	    setIcon(image);
	}

	setOpaque(true);
	setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	idleColor = FileAccessWindow.backgroundColor;
	setBackground(idleColor);
	// A fresh JButton supplies the look-and-feel button color used while hovering. If it has none,
	// a darkened white is used instead.
	background = new JButton().getBackground();
	if (background == null) {
	    background = Color.WHITE;
	    background = background.darker();
	}
	// Pressing shows a shade darker than the hover color, and leaving restores idleColor.
	this.pressedColor = background.darker();
	addMouseListener(this);
	listeners = new Vector();
	actionCommand = null;
    }

    @Override
    public final void setText(String text) {
        this.text = text;
        if (this.text == null) {
            return;
        }
        // The text is rendered as HTML, so markup characters in it take effect. A null text is
        // recorded but leaves the displayed text unchanged.
        super.setText("<html>" + text + "</html>");
    }

    /** Adds the specified action listener to receive action events.
     *
     * @param l The action listener to add. */
    public final void addActionListener(ActionListener l) {
	// Duplicates are kept, so a listener added twice is notified twice.
	listeners.add(l);
    }

    /** Invoked when the mouse button has been clicked (pressed
     *  and released) on a component. */
    @Override
    public final void mouseClicked(MouseEvent e) {
	// The event carries the mouse event's id, not ACTION_PERFORMED. Listeners run in the order
	// they were added.
	ActionEvent ae = new ActionEvent(this, e.getID(), actionCommand);
	for (Iterator i = listeners.iterator(); i.hasNext(); ) {
	    ActionListener al = (ActionListener)i.next();
	    al.actionPerformed(ae);
	}
    }

    /** Invoked when a mouse button has been pressed on a
     *  component. */
    @Override
    public final void mousePressed(MouseEvent e) {
	if (e.getSource() instanceof JLabel) {
	    ((JLabel)e.getSource()).setBackground(pressedColor);
	}
    }

    /** Invoked when a mouse button has been released on a
     *  component. */
    @Override
    public final void mouseReleased(MouseEvent e) {
	if (e.getSource() instanceof JLabel) {
	    ((JLabel)e.getSource()).setBackground(background);
        }
    }

    /** Invoked when the mouse enters a component. */
    @Override
    public final void mouseEntered(MouseEvent e) {
	if (e.getSource() instanceof JLabel) {
	    ((JLabel)e.getSource()).setBackground(background);
        }
    }

    /** Invoked when the mouse exits a component. */
    @Override
    public final void mouseExited(MouseEvent e) {
	if (e.getSource() instanceof JLabel) {
	    ((JLabel)e.getSource()).setBackground(idleColor);
        }
    }
}
