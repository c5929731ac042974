/*
 * Borderless splash frame driven through the ServiceDialogActions methods: confirm loads the image
 * and lays the frame out, cancel queues showing it, and reset queues disposing it. confirm must
 * run first, since cancel does nothing unless the image loaded.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class SplashWindow extends JFrame implements ServiceDialogActions {
    public SplashWindow(String splashPath) {
        splashFilename = splashPath;
        if (splashFilename == null) {
            splashFilename = "/splash.png";
        }
        setUndecorated(true);
    }

    @Override
    public final void confirm() {
        Image myImage;

        try {
            myImage = ImageLoader.load(this, splashFilename);
            JLabel myLabel = new JLabel(new ImageIcon(myImage));
            setTitle(Messages.getString("client.splash.title"));
            add(myLabel, 0);
            setBounds(200, 200, 339, 339);
            // pack resizes the frame to the label's preferred size, replacing the size just set by
            // setBounds.
            pack();
            validate();
            repaint();
            imageOK = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void cancel() {
        if (!imageOK) {
            return;
        }

        try {
            // visible is set before the show is queued, so a reset arriving before the show task
            // runs still queues the dispose.
            visible = true;
            setLocationRelativeTo(null);
            EventQueue.invokeLater(new SplashShowTask(this));
        } catch (Exception e) {
            visible = false;
            System.err.println(new StringBuilder("SplashWindow: ").append(e).toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void reset() {
        if (visible) {
            visible = false;
            EventQueue.invokeLater(new SplashDisposeTask(this));
        }
    }

    private String splashFilename = null;
    private boolean imageOK = false;
    private boolean visible;
}
