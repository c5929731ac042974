/*
 * Stand-in for the SelreLix gateway server (test use only): the simple file commands that the
 * client sends as exec commands, run as real processes in the sftp root. #dd# of="path" writes
 * the channel's input to the file, #dd# if="path" sends the file; errors of both come on stderr.
 * #list#path lists (ls -l), #mkdir#path makes a folder, #rm#path removes a file or folder; their
 * output and errors come on stdout, where the client reads its answer. Paths are taken below the
 * root ("/" is the root); one with ".." is refused.
 */
package standin.gateway;

import java.io.File;

final class FileCommands {
    private FileCommands() {
    }

    /** The shell command that runs the file command, or null if the command is none. */
    static String shell(String command, File root) {
        String c = command.trim();
        String run;
        String path;
        if (c.startsWith("#dd# ") && c.length() > 10 && c.endsWith("\"") && c.substring(5, 9).matches("(of|if)=\"")) {
            run = "dd status=none " + c.substring(5, 8);
            path = c.substring(9, c.length() - 1);
        } else if (c.startsWith("#list#")) {
            run = "ls -l 2>&1 -- ";
            path = c.substring(6);
        } else if (c.startsWith("#mkdir#")) {
            run = "mkdir 2>&1 -- ";
            path = c.substring(7);
        } else if (c.startsWith("#rm#")) {
            run = "rm -r 2>&1 -- ";
            path = c.substring(4);
        } else {
            return null;
        }
        String rel = path.replaceAll("^/+", "");
        if (("/" + rel + "/").indexOf("/../") >= 0)
            return "echo " + quote("Access denied: " + path) + (run.startsWith("dd") ? " >&2" : "") + "; exit 1";
        return "cd " + quote(root.getAbsolutePath()) + " && " + run + quote(rel.length() == 0 ? "." : rel);
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
