package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "client checks" and "software requirements": at start SystemVerify warns when the display
 * is not on this host; with ag_runclientchecks the GET_CHECKCMDS binaries are fetched and run and
 * each result goes to the gateway as a client attribute with GET_ROLES (last stdout line, else
 * the stderr line; no output or a failed download gives none; a short CHECKCMD line is skipped);
 * a CONFIG_CMP_SWREQ for the IP tunnel driver asks to install it: Cancel goes on, and so does OK
 * on Linux, where there is no installer to fetch.
 */
class ClientChecksTest {

    @Test
    @Timeout(120)
    void runsChecksAndAsksForSoftware() throws Exception {
        File files = new File(Files.createTempDirectory("checks").toFile(), "files");
        new File(files, "binary").mkdirs();
        script(files, "good.sh", "echo first; echo; echo last; echo ignored >&2");
        script(files, "err.sh", "echo; echo oops >&2");
        script(files, "cwd.sh", "echo \"$1\"");
        script(files, "quiet.sh", "true");
        ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops", "files " + files.getPath(),
                "checkcmd client.short", "checkcmd client.good - good.sh",
                "checkcmd client.err - err.sh", "checkcmd client.cwd - cwd.sh x%CD%",
                "checkcmd client.quiet - quiet.sh", "checkcmd client.miss - missing.sh",
                "config ops CONFIG_CMP_SWREQ needipt {IP tunnel driver} 1 iptd 1.0");
        System.setProperty("agc.display", "elsewhere:0");
        System.setProperty("agc.host", "here.example.com");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/ag_runclientchecks=yes", "127.0.0.1/ag_allowswinstall=yes")).start("127.0.0.1");
        try {
            ClientHarness.click(LoginSteps.waitForText("The SelreLix Client is not run locally."), "OK");
            LoginSteps.enterPassword("s3cret");
            Window ask = LoginSteps.waitForText("SelreLix IP Tunneling Driver");
            String roles = line(log, ">> GET_ROLES");
            assertTrue(roles.contains(" client.good {last}"), roles);
            assertTrue(roles.contains(" client.err {oops}"), roles);
            assertTrue(roles.contains(" client.cwd {x" + new File(".").getCanonicalPath() + "}"), roles);
            assertFalse(roles.contains("client.quiet") || roles.contains("client.miss")
                    || roles.contains("client.short") || roles.contains("client.av"), roles);

            ClientHarness.click(ask, "Cancel");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "will be closed");

            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            ClientHarness.click(LoginSteps.waitForText("SelreLix IP Tunneling Driver"), "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
        } finally {
            System.clearProperty("agc.display");
            System.clearProperty("agc.host");
            gw.stop();
        }
    }

    static void script(File files, String name, String body) throws Exception {
        Files.write(new File(files, "binary/" + name).toPath(), ("#!/bin/sh\n" + body + "\n").getBytes("UTF-8"));
    }

    /** The first line of the gateway log that holds the part. */
    static String line(ByteArrayOutputStream log, String part) {
        String[] lines = log.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(part)) {
                return lines[i];
            }
        }
        throw new AssertionError("no line " + part);
    }
}
