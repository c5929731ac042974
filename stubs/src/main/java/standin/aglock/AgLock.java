/*
 * Stand-in for the screen-lock helper program that the client starts through the system property
 * agc.aglock (an outside program that can't be had), started by stubs/aglock/aglock with
 * "-aguser USER@HOST -mode blank". It talks to ScreenLockerConnection on stdin/stdout in frames of
 * an int32 length (excluding itself), a type byte and a body; strings are an int32 length and
 * UTF-8 bytes. From the client: 4 dialog (title, message, int n, n x (label, echo flag byte)),
 * 5 message, 6 close, 7 prompt. To the client: 1 request lock, 2 cancel, 3 values (int n, n
 * strings). It ends on frame 6 or at the end of its input.
 */
package standin.aglock;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

public final class AgLock {
    private OutputStream out;
    private LockWindow window;

    private AgLock(OutputStream out, String user) {
        this.out = out;
        this.window = new LockWindow(this, user);
    }

    public static void main(String[] args) throws Exception {
        String user = "";
        for (int i = 0; i + 1 < args.length; i++) {
            if ("-aguser".equals(args[i])) {
                user = args[++i];
            }
        }
        OutputStream protocol = new FileOutputStream(FileDescriptor.out);
        // Nothing else may write to the protocol stream.
        System.setOut(System.err);
        final AgLock lock = new AgLock(protocol, user);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                lock.window.showBlank(null);
            }
        });
        try {
            lock.read(new DataInputStream(new BufferedInputStream(System.in)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void read(DataInputStream in) throws IOException {
        for (;;) {
            int len;
            try {
                len = in.readInt();
            } catch (EOFException e) {
                return;
            }
            byte[] body = new byte[len];
            in.readFully(body);
            DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
            int type = b.readUnsignedByte();
            switch (type) {
            case 4:
                final String title = readString(b);
                final String message = readString(b);
                final String[] labels = new String[b.readInt()];
                final boolean[] echo = new boolean[labels.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = readString(b);
                    echo[i] = b.readUnsignedByte() != 0;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        window.showDialog(title, message, labels, echo);
                    }
                });
                break;
            case 5:
                final String text = readString(b);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        window.showMessage(text);
                    }
                });
                break;
            case 6:
                return;
            case 7:
                final String prompt = readString(b);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        window.showBlank(prompt);
                    }
                });
                break;
            default:
                System.err.println("aglock: unexpected message " + type);
                break;
            }
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    /** Sends one frame; values is null for frames without a body. */
    synchronized void send(int type, String[] values) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(body);
            d.writeByte(type);
            if (values != null) {
                d.writeInt(values.length);
                for (int i = 0; i < values.length; i++) {
                    byte[] s = values[i].getBytes("UTF-8");
                    d.writeInt(s.length);
                    d.write(s);
                }
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            new DataOutputStream(frame).writeInt(body.size());
            body.writeTo(frame);
            // One write, so the client reads the whole frame at once.
            out.write(frame.toByteArray());
            out.flush();
        } catch (IOException e) {
            System.exit(0);
        }
    }
}
