package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "client command" (CONFIG_CMP_CCMD): a local command runs; "agexec bin args" first fetches
 * .bin.md5 and, unless the cached copy has that MD5, the binary (GET_BINARY), then runs it; a
 * binary the gateway can't send gives the code's error.
 */
class ClientCommandTest {

    @Test
    @Timeout(120)
    void runsLocalAndDownloadedCommands() throws Exception {
        File dir = Files.createTempDirectory("ccmd").toFile();
        final File out = new File(dir, "out");
        final File touched = new File(dir, "touched");
        new File(dir, "files/binary").mkdirs();
        Files.write(new File(dir, "files/binary/mark.sh").toPath(),
                ("#!/bin/sh\necho \"$*\" > " + out.getPath() + "\n").getBytes("UTF-8"));
        ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops", "files " + new File(dir, "files").getPath(),
                "config ops CONFIG_SERVICE mark {Mark} 0 0 1 <none> {markcmd}",
                "config ops CONFIG_CMP_CCMD markcmd {Mark} 1 - {agexec mark.sh one two}",
                "config ops CONFIG_SERVICE local {Local} 0 0 1 <none> {localcmd}",
                "config ops CONFIG_CMP_CCMD localcmd {Local} 1 - {touch " + touched.getPath() + "}",
                "config ops CONFIG_SERVICE gone {Gone} 0 0 1 <none> {gonecmd}",
                "config ops CONFIG_CMP_CCMD gonecmd {Gone} 1 - {agexec nothere.sh}");
        ClientHarness h = LoginSteps.connect(gw, "carol");
        try {
            h.context.startService(0, "local");
            waitForFile(touched);

            h.context.startService(0, "mark");
            waitForFile(out);
            assertEquals("one two\n", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
            assertEquals(1, count(log, ">> GET_BINARY .mark.sh.md5"));
            assertEquals(1, count(log, ">> GET_BINARY mark.sh"));

            // the cached copy has the gateway's MD5: only the .md5 file is fetched again
            out.delete();
            h.context.startService(0, "mark");
            waitForFile(out);
            assertEquals(2, count(log, ">> GET_BINARY .mark.sh.md5"));
            assertEquals(1, count(log, ">> GET_BINARY mark.sh"));

            // a changed cached copy no longer matches: it is fetched again
            File cached = new File(h.context.getEnvironment().getBinCacheDir(), "mark.sh");
            FileOutputStream o = new FileOutputStream(cached, true);
            o.write("exit 1\n".getBytes("UTF-8"));
            o.close();
            out.delete();
            h.context.startService(0, "mark");
            waitForFile(out);
            assertEquals(2, count(log, ">> GET_BINARY mark.sh"));

            h.context.startService(0, "gone");
            Window error = LoginSteps.waitForText("127.0.0.1: Failed to start component");
            ClientHarness.click(error, "Details >>");
            LoginSteps.waitForTextIn(error, "Could not start client command 'Gone'");
            LoginSteps.waitForTextIn(error, "Failed to download executable for client check command");
        } finally {
            gw.stop();
        }
    }

    /** "agstart url" under Web Start: a runtime of 1.7 or above, as this one, needs no upgrade. */
    @Test
    void webStartTakesThisRuntime() {
        System.setProperty("javawebstart.version", "javaws-11");
        try {
            assertFalse(Platform.needsJavaUpgrade(), System.getProperty("java.version"));
        } finally {
            System.clearProperty("javawebstart.version");
        }
    }

    static void waitForFile(final File f) throws Exception {
        ClientHarness.waitUntil(f.getName(), new ClientHarness.Check() {
            public boolean ok() {
                return f.length() > 0 || f.getName().equals("touched") && f.exists();
            }
        });
    }

    /** How often the line appears in the gateway log. */
    static int count(ByteArrayOutputStream log, String line) {
        String[] lines = log.toString().split("\n");
        int n = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].endsWith(line)) {
                n++;
            }
        }
        return n;
    }
}
