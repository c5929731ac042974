/*
 * Stand-in for the SelreLix gateway server (test use only): the print spool. Each file dropped in
 * <printdir>/<user>/ is a print job of that user with one file. While the user's FDSH channel polls
 * (PRT_START_POLL), new files are announced as "PRT_JOB <job> <time> <copies> 1 0:<ext>:<size>
 * <title>" (job: a number counted up per gateway, time: the file's time in epoch seconds, title:
 * the file name). The exec command "#startprint# <job> <time> <index>" sends the job's bytes on
 * stdout and OK on stderr; PRT_REMOVE_JOB deletes the file.
 */
package standin.gateway;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.command.Command;

final class PrintSpool {
    private final File dir;
    private final Hashtable jobs = new Hashtable();     // "job time" -> File
    private final Hashtable keys = new Hashtable();     // File -> "job time"
    private int next = 1;

    PrintSpool(File dir) {
        this.dir = dir;
    }

    /** PRT_JOB lines of the user's files that are not in the announced ones; adds them there. */
    synchronized Vector newJobs(String user, Vector announced) {
        Vector lines = new Vector();
        File[] files = new File(dir, user).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File f = files[i];
            if (!f.isFile() || announced.contains(f))
                continue;
            String key = (String) keys.get(f);
            if (key == null) {
                key = (next++) + " " + f.lastModified() / 1000;
                jobs.put(key, f);
                keys.put(f, key);
            }
            announced.add(f);
            String name = f.getName();
            String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
            lines.add("PRT_JOB " + key + " 1 1 0:" + ext + ":" + f.length() + " " + name);
        }
        return lines;
    }

    /** Deletes the job's file; false if there is no such job. */
    synchronized boolean remove(String job, String time) {
        File f = (File) jobs.remove(job + " " + time);
        return f != null && keys.remove(f) != null && f.delete();
    }

    /** The command "#startprint# <job> <time> <index>". */
    Command command(final String command) {
        return new AbstractCommandSupport(command, null) {
            public void run() {
                String[] t = command.trim().split("\\s+");
                int code = 1;
                try {
                    File f;
                    synchronized (PrintSpool.this) {
                        f = t.length == 4 ? (File) jobs.get(t[1] + " " + t[2]) : null;
                    }
                    if (f == null || !t[3].equals("0")) {
                        getErrorStream().write("No such print job\n".getBytes("UTF-8"));
                    } else {
                        getOutputStream().write(Files.readAllBytes(f.toPath()));
                        getOutputStream().flush();
                        getErrorStream().write("OK\n".getBytes("UTF-8"));
                        code = 0;
                    }
                    getErrorStream().flush();
                } catch (IOException e) {
                    Gateway.log("-", "!!", command + ": " + e);
                }
                onExit(code);
            }
        };
    }
}
