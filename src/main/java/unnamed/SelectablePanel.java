package unnamed;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

/**
 * JPanel version of JLabel that can highlight itself.
 * 
 * <p>
 * Icon is placed above text.<br>
 * Text is wrapped to at most two lines, longer text is cut off.<br>
 * Text is horizontally centered.<br>
 * Menu may popup on popup trigger.<br>
 * Status can be ok/error/none.<br>
 * Single click selects, and fires an ItemEvent on selection.<br>
 * Double click launches.<br>
 * Calling getSelectedObjects() returns the label text in an array of one.</p>
 */
class SelectablePanel extends JPanel implements ItemSelectable {

  /** Popup menu containing menu items to control the label */
  JPopupMenu popupMenu;

  /** Object handling the label actions */
  ProgressUpdater handler;

  /** Is this label currently active */
  boolean active;

  /** Is this label enabled */
  boolean enabled;

  /** True if the wait cursor is shown when the mouse enters the label */
  boolean waitCursor;

  /** True if this label is currently selected */
  boolean selected;

  /** Index of this label, passed to the handler */
  int index;

  /** the text that under the icon */
  private String text;

  /** Size of longest text line in pixels. */
  int maxWidth = 100;

  /** Swing label that displays the icon */
  JLabel iconLabel;

  /** Swing labels that display the wrapped text*/
  JLabel[] textLabels;

  /** Filter used to create the selected icon */
  private static ImageFilter disabledFilter = new OpaqueRgbFilter();

  /** The label's current selected icon (large version) */
  ImageIcon selectedIcon;

  /** The label's current normal icon (large version) */
  ImageIcon normalIcon;

  /** 
   * The label's current icon with overlay (large version) if applicable
   */
  private ImageIcon currentIcon;

  /** 
   * The label's current icon with overlay (small version) if applicable
   */
  ImageIcon currentSmallIcon;

  /** The label's current normal icon (small version) */
  ImageIcon normalSmallIcon;

  /** Current label status */
  int status = 0;

  /** Object notified of double clicks on folder labels */
  SelectionCallback clickListener;

  /** The color of the label text */
  private Color textColor = Color.black;

  /** Ok overlay icon (large), loaded the first time a status is set */
  private static ImageIcon okOverlay = null;

  /** Error overlay icon (large), loaded the first time a status is set */
  private static ImageIcon errorOverlay = null;

  /** Ok overlay icon (small), loaded the first time a status is set */
  private static ImageIcon smallOkOverlay = null;

  /** Error overlay icon (small), loaded the first time a status is set */
  private static ImageIcon smallErrorOverlay = null;

  /**
   *
   * @param connectHandler how should we handle the labels
   * @param labelIndex the index of this label
   * @param icon the icon this label are to display
   * @param labelText the label text for this label
   * @param setActive is this label active or not
   * @param setEnabled is this label enabled or not
   * @param menuItems the menu items for this label
   * 
   */
  SelectablePanel(final ProgressUpdater connectHandler,
                    final int labelIndex,
                    final Image icon,
                    final String labelText,
                    final boolean setActive,
                    final boolean setEnabled,
                    final String[] menuItems
                    ) {
    super(new BorderLayout());

    handler = connectHandler;
    index = labelIndex;
    active = setActive;
    enabled = setEnabled;
    text = labelText;

    setBackground(Color.white);

    // The normal icons stay fixed and overlays are always drawn onto them, so status changes never
    // stack one overlay on another.
    currentIcon = DialogUtils.createIcon(icon);
    normalIcon = currentIcon;
    // The small version is scaled to 16 pixels.
    normalSmallIcon = DialogUtils.createScaledIcon(icon, 16);
    currentSmallIcon = normalSmallIcon;
    // Built on the first setSelected(true) and cleared whenever the status changes.
    selectedIcon = null;
    iconLabel = new JLabel(currentIcon, SwingConstants.CENTER);
    iconLabel.setEnabled(enabled);
    // Two labels, so the text takes at most two lines.
    textLabels = new JLabel[]{new JLabel(), new JLabel()};
    textLabels[0].setEnabled(enabled);
    textLabels[1].setEnabled(enabled);
    // measureWidth reads iconLabel's font, so iconLabel must exist before the text is wrapped.
    // labelText must not be null, because StringTokenizer rejects it.
    wrapText(labelText, textLabels);

    // show the label in blue if inactive
    if (!setActive) {
      this.setForeground(Color.blue);
      textColor = Color.blue;
    }

    // add the icon label at the top
    add(new JLabel(" "), BorderLayout.NORTH);
    add(iconLabel, BorderLayout.CENTER);
    {
      // setup change cursor on mouseover
      final Color color = this.getForeground();
      // The color is read after the inactive check, so inactive panels start with blue labels.
      iconLabel.setForeground(color);
      final HoverCursorListener hoverListener = new HoverCursorListener(
          this,
          this);
      iconLabel.addMouseListener(hoverListener);

      // add the text label at the bottom
      final JPanel textPanel = new JPanel(new ScaledGridLayout(0, 1));
      textPanel.setBackground(Color.white);
      for (int i = 0; i < textLabels.length; i++) {
        textPanel.add(textLabels[i]);
        // setup change cursor on mouseover
        textLabels[i].setForeground(color);
        textLabels[i].addMouseListener(hoverListener);
      }
      add(textPanel, BorderLayout.SOUTH);
    }

    // bind the popup menu to the label
    setupMenu(menuItems);
    setFocusable(true);
    // setup the accessibility name
    ComponentStyles.setAccessibleNameOf(this, this.toString());

    // add a focus listener to show when the label has keyboard
    // focus
    addFocusListener(new FocusHighlightListener(this));
  }

  /**
   * Get the label name. 
   * @return the name of the label
   */
  @Override
  public String toString() {
    return text;
  }

  /** Breaks up the text into smaller parts. */
  void wrapText(final String text, final JLabel[] textLabels) {
    StringBuffer line = new StringBuffer();
    int lineNumber = 0;
    int used = 30;
    // Spaces come back as tokens too, so they count toward the 30-character line limit and are
    // kept in the text.
    final StringTokenizer st = new StringTokenizer(text, " ", true);
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if ((line.length() == 0) && (token.length() > used)) {
        line.append(token.substring(0, used));
        token = token.substring(used);
      }
      if ((line.length() + token.length()) <= used) {
        line.append(token);
        continue;
      }

      // The token does not fit: the current line is finished and shown, and the token starts the
      // next line.
      textLabels[lineNumber].setText(line.toString());
      textLabels[lineNumber].setHorizontalAlignment(SwingConstants.CENTER);
      measureWidth(line.toString());
      lineNumber++;
      // Both lines are full. The second line is cut to 27 characters plus "...", so it stays
      // within 30, and any remaining tokens are dropped. For example, a 29-character second line
      // becomes its first 27 characters followed by "...".
      if (lineNumber >= textLabels.length) {
        if (line.length() > (used - 3)) {
          line.setLength(used - 3);
        }
        textLabels[lineNumber - 1].setText(line.toString() +
                                            "...");
        return;
      } else {
        line = new StringBuffer(token);
      }
    }
    // Shows the last, partly filled line. An empty text leaves both labels blank.
    if (line.length() > 0) {
      if (line.length() > used) {
        line.setLength(used - 3);
        line.append("...");
      }
      textLabels[lineNumber].setText(line.toString());
      textLabels[lineNumber].setHorizontalAlignment(SwingConstants.CENTER);
      measureWidth(line.toString());
    }
  }

  /**
   * Sets maxWidth to size of longest line. */
  private void measureWidth(final String line) {
    // maxWidth only grows, so it never drops below its initial 100 pixels.
    final FontMetrics fm = iconLabel.getFontMetrics(iconLabel.getFont());
    final int width = fm.stringWidth(line);
    if (width > maxWidth) {
      maxWidth = width;
    }
  }

  /** Sets the active state of this label, shown by its text color.
   * @param isActive true of labels must be active */
  @Override
  public void setVisible(final boolean isActive) {
    // This does not call super.setVisible, so it never hides or shows the panel. It only switches
    // the text between active black and inactive blue.
    active = isActive;
    if (isActive) {
      setForeground(Color.black);
      textColor = Color.black;
    } else {
      setForeground(Color.blue);
      textColor = Color.blue;
    }
    for (int i = 0; i < textLabels.length; i++) {
      textLabels[i].setForeground(textColor);
    }
  }

  /** Toggle highlight.
   * @param selected true if this label should be selected 
   */
  public final void setSelected(final boolean selected) {
    this.selected = selected;
    if (true == selected) {
      // The highlight icon is made from currentIcon, so it includes any status overlay.
      if (selectedIcon == null) { // must generate highlight icon
        final Image selectedImg =
            createImage(new FilteredImageSource(currentIcon.getImage()
                .getSource(), disabledFilter));
        selectedIcon = new ImageIcon(selectedImg);
      }
      iconLabel.setIcon(selectedIcon);
      // Selection is shown in blue; unselecting restores the active or inactive text color.
      iconLabel.setForeground(Color.blue);
      for (int i = 0; i < textLabels.length; i++) {
        textLabels[i].setForeground(Color.blue);
      }
    } else {
      iconLabel.setIcon(currentIcon);
      iconLabel.setForeground(textColor);
      for (int i = 0; i < textLabels.length; i++) {
        textLabels[i].setForeground(textColor);
      }
    }
  }

  /** Sets the status of the label: 1 adds the ok overlay, 2 the error
   * overlay, anything else shows the plain icon.
   * @param value the current status of the label
   */
  public final void setStatus(final int value) {
    // currentIcon changes below, so a cached highlight icon would show the old status.
    selectedIcon = null; // clear cache
    status = value;

    // The overlay icons are static and shared by all panels. They are loaded on the first nonzero
    // status; a status of 0 never loads them.
    if (okOverlay == null && value != 0) {
      // load the overlays
      try {
        final Image bigOk =
            Platform.getImage("/overlay_ok.png");
        final Image bigError =
            Platform.getImage("/overlay_error.png");
        okOverlay = new ImageIcon(bigOk);
        errorOverlay = new ImageIcon(bigError);
        smallOkOverlay = DialogUtils.createScaledIcon(bigOk, 16);
        smallErrorOverlay = DialogUtils.createScaledIcon(bigError, 16);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }

    if (value == 1) {
      this.currentIcon = overlayIcon(normalIcon, okOverlay);
      currentSmallIcon = overlayIcon(normalSmallIcon, smallOkOverlay);
    } else if (value == 2) {
      this.currentIcon = overlayIcon(normalIcon, errorOverlay);
      currentSmallIcon = overlayIcon(normalSmallIcon, smallErrorOverlay);
    } else {
      currentIcon = normalIcon;
      currentSmallIcon = normalSmallIcon;
    }
    // This shows currentIcon even while the panel is selected; the highlight icon is rebuilt on
    // the next setSelected(true).
    iconLabel.setIcon(currentIcon);
  }

  /** Creates all menu items for this label.
   * @param menuItems the items to appear in the label's menu
   */
  private void setupMenu(final String[] menuItems) {
    // always listen for clicks and popup triggers
    final SelectionMouseAdapter mouseAdapter = new SelectionMouseAdapter(
        this,
        this);
    // Click and popup handling is added even when there is no menu, so selection and double click
    // work without one.
    iconLabel.addMouseListener(mouseAdapter);
    for (int i = 0; i < textLabels.length; i++) {
      textLabels[i].addMouseListener(mouseAdapter);
    }

    if ((menuItems == null) || (menuItems.length == 0)) {
      return;
    }

    popupMenu = new JPopupMenu();
    popupMenu.getAccessibleContext().setAccessibleName(this.toString());

    // add all menu items
    JMenuItem item;
    for (int i = 0; i < menuItems.length; i++) {
      // The string "separator" marks a menu separator, not an item name.
      if (menuItems[i].equals("separator")) {
        popupMenu.addSeparator();
      } else {
        item = new JMenuItem(menuItems[i]);
        item.addActionListener(new PopupMenuItemListener(this));
        popupMenu.add(item);
      }
    }
  }

  /** Changes the enable state of a menu item.
   *  @param enable the new enable state of the menu item
   *  @param itemName the item name whose state to change
   */ 
  final void setMenuItemEnabled(final boolean enable,
                                    final String itemName)
  {
    if (popupMenu == null) {
      return;
    }

    final MenuElement[] elements = popupMenu.getSubElements();
    for (int i = 0; i < elements.length; i++) {
      // getSubElements returns only MenuElements and separators are not, so each element here is
      // an item added by setupMenu.
      final JMenuItem temp = (JMenuItem) elements[i].getComponent();
      // Items are matched by visible text, and only the first item with that text is changed.
      if (true == temp.getText().equals(itemName)) {
        temp.setEnabled(enable);
        return;
      }
    }
  }

  /** Sets the cursor on the icon and text labels.*/
  @Override
  public void setCursor(final Cursor cursor) {
    // This does not call super.setCursor. The cursor is set on the icon and text labels, which
    // carry the mouse listeners.
    iconLabel.setCursor(cursor);
    for (int i = 0; i < textLabels.length; i++) {
      textLabels[i].setCursor(cursor);
    }
  }

  /** Required support method for ItemSelectable. */
  @Override
  public void addItemListener(final ItemListener l) {
    listenerList.add(ItemListener.class, l);
  }

  /** Required support method for ItemSelectable. */
  @Override
  public void removeItemListener(final ItemListener l) {
    listenerList.remove(ItemListener.class, l);
  }

  /** Returns the label text if selected.
   * @return array holding the label text, or null if not selected */
  @Override
  public Object[] getSelectedObjects() {
    if (false == selected) {
      return null;
    }

    final Object[] ret = new Object[1];
    // Returns the displayed, wrapped text of both labels joined without a separator, so a cut-off
    // text comes back with its "...".
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < textLabels.length; i++) {
      sb = sb.append(textLabels[i].getText());
    }
    ret[0] = sb.toString();
    return ret;
  }

  /** Send select/unselect events to listeners.*/
  protected final void fireItemEvent(final ItemEvent e) {
    // Guaranteed to return a non-null array
    final Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // The list alternates class and listener, so i steps by two and listeners[i + 1] is the
      // listener registered for listeners[i].
      if (listeners[i] == ItemListener.class) {
        ((ItemListener) listeners[i + 1]).itemStateChanged(e);
      }
    }
  }

  /** Overlays the given base image with the given overlay image */
  private static ImageIcon overlayIcon(final ImageIcon base,
                                       final ImageIcon icon)
  {
    // create the new image, canvas size is the size of the base image
    int w = base.getIconWidth();
    int h = base.getIconHeight();
    // The result has the base icon's size. An overlay larger than the base is clipped, and a
    // smaller one sits in the top left corner.
    final BufferedImage image = new BufferedImage(w, h,
        BufferedImage.TYPE_INT_ARGB);

    // paint both images, preserving the alpha channels
    final Graphics2D g = image.createGraphics();
    g.drawImage(base.getImage(), 0, 0, null);
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
    // The overlay is drawn over the base with its transparency, so the base shows through the
    // overlay's transparent pixels.
    g.drawImage(icon.getImage(), 0, 0, null);

    // return the result
    return new ImageIcon(image);
  }
}
