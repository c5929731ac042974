/*
 * Masked entry for type 3 that also offers a panel with a button to fetch an image from a URL in
 * the server settings, with %u replaced by the user name typed into the owning window; the image
 * is shown under the button and the window is repacked. getComponentFor must be called before the
 * button is pressed, because it supplies the window whose user name field and pack are used.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import se.selrelix.util.UnsafeConn;

public final class PinsafeField extends FieldComponent implements ActionListener {
    private JPasswordField passwordField;
    private JButton fetchButton;
    private JLabel iconLabel;
    private JPanel panel;
    private ServerInformation settings;
    private OpenConnectionWindow owner;

    protected PinsafeField(Object value) {
        // The value passed from the AuthInputField must be a ServerInformation; any other type
        // throws ClassCastException here.
        this.settings = (ServerInformation)value;
        this.passwordField = new SelectWordPasswordField("", 16);
        this.passwordField.setEchoChar('*');
        this.passwordField.setBackground(Color.white);
        this.fetchButton = new JButton(Messages.getString("pinsafe.get"));
        this.fetchButton.addActionListener(this);
        this.iconLabel = new JLabel();
        this.panel = new JPanel();
        // Axis 3 is BoxLayout.PAGE_AXIS, stacking the button above the image label.
        this.panel.setLayout(new BoxLayout(this.panel, 3));
        this.panel.add(this.fetchButton);
        this.panel.add(this.iconLabel);
    }

    @Override
    public final JComponent getComponent() {
        return this.passwordField;
    }

    @Override
    public final JComponent getComponentFor(OpenConnectionWindow owner) {
        this.owner = owner;
        return this.panel;
    }

    @Override
    public final Object getValue() {
        return new String(this.passwordField.getPassword());
    }

    @Override
    public final void requestFocus() {
        this.passwordField.requestFocus();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Only the fetch button's events are handled; other sources do nothing.
        if (event.getSource() == this.fetchButton) {
            // Build the image URL by replacing "%u" with the entered user name.
            String url = this.settings.getProperty("pinsafe_url");
            String imageUrl;
            // Three failures each show a message and stop: no URL set, a URL without %u, or an
            // empty user name after trimming.
            if (url != null && url.length() != 0) {
                int userIndex = url.indexOf("%u");
                if (userIndex == -1) {
                    Platform.showInfo(Platform.localize(Messages.getString("pinsafe.error")), Messages.getString("pinsafe.error.badurl"), false);
                    imageUrl = null;
                } else {
                    String username = this.owner.usernameField.getText().trim();
                    if (username.length() == 0) {
                        Platform.showInfo(Platform.localize(Messages.getString("pinsafe.error")), Messages.getString("pinsafe.error.nouser"), false);
                        imageUrl = null;
                    } else {
                        // Only the first %u is replaced: for a URL ending "?u=%u" and user
                        // "user1", the two characters of %u are cut out and "user1" put in their
                        // place, giving "?u=user1"; a later %u stays as it is.
                        imageUrl = url.substring(0, userIndex) + username + url.substring(userIndex + 2);
                    }
                }
            } else {
                Platform.showInfo(Platform.localize(Messages.getString("pinsafe.error")), Messages.getString("pinsafe.error.nourl"), false);
                imageUrl = null;
            }

            if (imageUrl == null) {
                return;
            }

            try {
                // With unsafe_image_load an https image is read without a check of the server's
                // certificate.
                Image image = this.settings.getBoolean("unsafe_image_load") && imageUrl.startsWith("https:")
                        ? ImageIO.read(UnsafeConn.open(new URL(imageUrl)))
                        : ImageLoader.fetchImage(this, imageUrl, true, false);
                this.iconLabel.setIcon(new ImageIcon(image));
                // pack resizes the window so the newly shown image fits.
                this.owner.pack();
            } catch (Exception e) {
                // Any exception from building the URL or reading or showing the image is reported
                // with its message rather than thrown out of the listener.
                Platform.showInfo(Platform.localize(Messages.getString("pinsafe.error")), Messages.format("pinsafe.error.getfail", e.getMessage()), false);
            }
        }
    }

    @Override
    public final void addKeyListener(KeyListener listener) {
        this.passwordField.addKeyListener(listener);
    }

    @Override
    public final void addMouseListener(MouseListener listener) {
        this.panel.addMouseListener(listener);
    }
}
