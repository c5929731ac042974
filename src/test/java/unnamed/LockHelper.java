package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

/**
 * Test double of the lock helper (agc.aglock) for the screen-lock tests: asks to lock at once,
 * logs every frame the client sends (one line each, fields split by '|'), and answers each dialog
 * (4) or message (5) with the next of its answers: "cancel" sends 2 and asks to lock again (1),
 * anything else is sent as the entered value (3). It ends on frame 6 or the end of its input.
 */
final class LockHelper {

    private LockHelper() {
    }

    /** Writes a script that starts this helper with the log file and answers; returns its path. */
    static String script(File dir, File log, String... answers) throws Exception {
        StringBuffer sh = new StringBuffer("#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '"
                + StartProcessTest.classPath() + "' " + LockHelper.class.getName() + " '" + log + "'");
        for (int i = 0; i < answers.length; i++) {
            sh.append(" '").append(answers[i]).append("'");
        }
        File file = new File(dir, "aglock.sh");
        Files.write(file.toPath(), sh.append(" \"$@\"\n").toString().getBytes("UTF-8"));
        file.setExecutable(true);
        return file.getPath();
    }

    static String log(File log) throws IOException {
        return log.isFile() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    public static void main(String[] args) throws Exception {
        PrintWriter log = new PrintWriter(new FileWriter(args[0], true), true);
        int next = 1;
        while (!args[next].equals("-aguser")) {
            next++;
        }
        String[] answers = new String[next - 1];
        System.arraycopy(args, 1, answers, 0, answers.length);
        log.println("start|" + args[next + 1]);
        DataInputStream in = new DataInputStream(System.in);
        java.io.OutputStream out = new java.io.FileOutputStream(java.io.FileDescriptor.out);
        send(out, 1, null);
        int answer = 0;
        while (true) {
            byte[] body;
            try {
                body = new byte[in.readInt()];
            } catch (EOFException e) {
                log.println("eof");
                return;
            }
            in.readFully(body);
            DataInputStream b = new DataInputStream(new java.io.ByteArrayInputStream(body));
            int type = b.readByte();
            StringBuffer line = new StringBuffer().append(type);
            if (type == 4) {
                line.append('|').append(string(b)).append('|').append(string(b));
                for (int n = b.readInt(); n > 0; n--) {
                    line.append('|').append(string(b)).append(':').append(b.readByte());
                }
            } else if (type == 5 || type == 7) {
                line.append('|').append(string(b));
            }
            log.println(line);
            if (type == 6) {
                return;
            }
            if ((type == 4 || type == 5) && answer < answers.length) {
                if (answers[answer].equals("cancel")) {
                    send(out, 2, null);
                    send(out, 1, null);
                } else {
                    send(out, 3, answers[answer]);
                }
                answer++;
            }
        }
    }

    private static String string(DataInputStream in) throws IOException {
        byte[] s = new byte[in.readInt()];
        in.readFully(s);
        return new String(s, "UTF-8");
    }

    /** A frame in one write: length of what follows, the type, then (for 3) one value. */
    private static void send(java.io.OutputStream out, int type, String value) throws IOException {
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(frame);
        byte[] v = value == null ? null : value.getBytes("UTF-8");
        d.writeInt(v == null ? 1 : 9 + v.length);
        d.writeByte(type);
        if (v != null) {
            d.writeInt(1);
            d.writeInt(v.length);
            d.write(v);
        }
        out.write(frame.toByteArray());
        out.flush();
    }
}
