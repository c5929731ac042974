package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "at-end helpers": a client command "agstart atend <command>" starts the helper on the
 * session's at-end port, where POLL is answered POLLOK while the session lives; once the session
 * is closed the helper runs its command.
 */
class AtEndHelperTest {

    @Test
    @Timeout(120)
    void commandRunsWhenTheSessionEnds() throws Exception {
        File dir = Files.createTempDirectory("atend").toFile();
        final File ran = new File(dir, "ran");
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE atend {Clean up at end} 0 0 1 <none> {cleanup}",
                "config staff CONFIG_CMP_CCMD cleanup {Clean up} 1 - {agstart atend touch " + ran + "}");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept")).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            ClientSession session = h.context.getConnection(0);
            h.context.startService(0, "atend");
            Socket poll = new Socket("127.0.0.1", session.getAtEndPort());
            poll.getOutputStream().write("POLL\r\nPOLL\r\n".getBytes("US-ASCII"));
            BufferedReader in = new BufferedReader(new InputStreamReader(poll.getInputStream(), "US-ASCII"));
            assertEquals("POLLOK", in.readLine());
            assertEquals("POLLOK", in.readLine());
            // the helper polls once a second; a failed poll would run the command at once
            Thread.sleep(3000);
            assertFalse(ran.exists());

            h.context.closeConnection(0);
            assertEquals(null, in.readLine());
            ClientHarness.waitUntil("at-end command run", new ClientHarness.Check() {
                public boolean ok() {
                    return ran.exists();
                }
            });
        } finally {
            gw.stop();
        }
    }
}
