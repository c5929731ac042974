/*
 * Stand-in for the screen-lock helper program (agc.aglock): its window. An undecorated,
 * always-on-top window over the whole screen. Blank, it shows who locked it and the last prompt;
 * a key or mouse press asks the client to lock (frame 1). The client then sends the dialog: its
 * fields (hidden unless the echo flag is set) with OK (frame 3 with the values) and Cancel
 * (frame 2, back to blank).
 */
package standin.aglock;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

final class LockWindow extends JFrame {
    private static final int BLANK = 0;
    private static final int WAITING = 1;
    private static final int DIALOG = 2;
    private static final int CHECKING = 3;

    private AgLock lock;
    private int state = BLANK;
    private CardLayout cards = new CardLayout();
    private JPanel content = new JPanel(cards);
    private JLabel prompt = label("");
    private JLabel title = label("");
    private JLabel message = label("");
    private JLabel info = label("");
    private JPanel fields = new JPanel(new GridBagLayout());
    private JTextField[] inputs = new JTextField[0];
    private JButton ok = new JButton("OK");
    private JButton cancel = new JButton("Cancel");

    LockWindow(AgLock owner, String user) {
        super("aglock");
        this.lock = owner;
        setUndecorated(true);
        setAlwaysOnTop(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds());

        JPanel blank = new JPanel(new GridBagLayout());
        blank.setBackground(Color.BLACK);
        JPanel blankText = new JPanel(new BorderLayout(0, 10));
        blankText.setOpaque(false);
        blankText.add(label("Locked by " + user + ". Press a key or click to unlock."), BorderLayout.NORTH);
        blankText.add(prompt, BorderLayout.SOUTH);
        blank.add(blankText);

        JPanel dialog = new JPanel(new GridBagLayout());
        dialog.setBackground(Color.BLACK);
        JPanel box = new JPanel(new BorderLayout(0, 10));
        box.setOpaque(false);
        JPanel head = new JPanel(new BorderLayout(0, 5));
        head.setOpaque(false);
        head.add(title, BorderLayout.NORTH);
        head.add(message, BorderLayout.SOUTH);
        box.add(head, BorderLayout.NORTH);
        fields.setOpaque(false);
        box.add(fields, BorderLayout.CENTER);
        JPanel foot = new JPanel(new BorderLayout());
        foot.setOpaque(false);
        foot.add(info, BorderLayout.NORTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        buttons.add(ok);
        buttons.add(cancel);
        foot.add(buttons, BorderLayout.SOUTH);
        box.add(foot, BorderLayout.SOUTH);
        dialog.add(box);

        content.add(blank, "blank");
        content.add(dialog, "dialog");
        setContentPane(content);
        getRootPane().setDefaultButton(ok);

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (state != DIALOG) {
                    return;
                }
                String[] values = new String[inputs.length];
                for (int i = 0; i < inputs.length; i++) {
                    values[i] = inputs[i].getText();
                }
                state = CHECKING;
                setDialogEnabled(false);
                info.setText("Checking...");
                lock.send(3, values);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                lock.send(2, null);
                showBlank(null);
            }
        });
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (state == BLANK && (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == MouseEvent.MOUSE_PRESSED)) {
                    state = WAITING;
                    prompt.setText("");
                    lock.send(1, null);
                }
            }
        }, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    /** Back to the blank screen; text (if any) is shown under it. */
    void showBlank(String text) {
        state = BLANK;
        prompt.setText(text == null ? "" : text);
        cards.show(content, "blank");
        setVisible(true);
        toFront();
        content.requestFocusInWindow();
    }

    void showDialog(String titleText, String messageText, String[] labels, boolean[] echo) {
        title.setText(titleText);
        message.setText(messageText);
        info.setText("");
        fields.removeAll();
        inputs = new JTextField[labels.length];
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < labels.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            fields.add(label(labels[i]), c);
            inputs[i] = echo[i] ? new JTextField(20) : new JPasswordField(20);
            c.gridx = 1;
            fields.add(inputs[i], c);
        }
        setDialogEnabled(true);
        state = DIALOG;
        cards.show(content, "dialog");
        validate();
        toFront();
        if (inputs.length > 0) {
            inputs[0].requestFocusInWindow();
        } else {
            ok.requestFocusInWindow();
        }
    }

    /** A message of the client; while checking, the dialog can be used again. */
    void showMessage(String text) {
        info.setText(text);
        if (state == BLANK || state == WAITING) {
            prompt.setText(text);
        } else if (state == CHECKING) {
            setDialogEnabled(true);
            state = DIALOG;
        }
    }

    private void setDialogEnabled(boolean enabled) {
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].setEnabled(enabled);
        }
        ok.setEnabled(enabled);
        cancel.setEnabled(enabled);
    }

    private static JLabel label(String text) {
        JLabel l = new JLabel(text, SwingConstants.LEFT);
        l.setForeground(Color.WHITE);
        return l;
    }
}
