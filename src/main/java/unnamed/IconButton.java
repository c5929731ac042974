/*
 * Makes a label act as an image button. It listens to its own mouse events to swap between the
 * normal, hover and pressed icons. On each click it builds an ActionEvent with the command pressed
 * and passes it to every element of a package-visible vector, casting each element to
 * ActionListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** A graphical button using icons rather than text to display its appearance */
public final class IconButton extends JLabel implements MouseListener {
	private ImageIcon normalImage;

	private ImageIcon overImage;

	private ImageIcon pressedImage;
	Vector listeners;

	public IconButton(ImageIcon normalImage, ImageIcon onOverImg,
			ImageIcon onPressedImg) {

		super(normalImage);
		this.normalImage = normalImage;
		overImage = onOverImg;
		pressedImage = onPressedImg;
		addMouseListener(this);
		listeners = new Vector();
	}

	@Override
  public final void mouseClicked(MouseEvent me) {
		// The event carries the mouse event's ID as its ID.
		ActionEvent e = new ActionEvent(this, me.getID(), "pressed"); //$NON-NLS-1$

		for (Iterator i = listeners.iterator(); i.hasNext();) {
			ActionListener al = (ActionListener) i.next();
			al.actionPerformed(e);
		}

	}

	@Override
  public final void mousePressed(MouseEvent me) {
		setIcon(pressedImage);
	}

	@Override
  public final void mouseReleased(MouseEvent me) {
		// Releasing restores the normal icon even while the pointer is still over the button, and
		// the hover icon returns only on the next mouseEntered.
		setIcon(normalImage);
	}

	@Override
  public final void mouseEntered(MouseEvent me) {
		setIcon(overImage);
	}

	@Override
  public final void mouseExited(MouseEvent me) {
		setIcon(normalImage);
	}
}
