package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.EmbeddableClient;
import se.selrelix.client.ServerCommandInfo;
import standin.gateway.Gateway;

/**
 * Job "server command" through the API for other programs: EmbeddableClient connects, lists the
 * server commands of the configuration and starts one the way the server tab does.
 */
class EmbeddedServerCommandTest {

    @Test
    @Timeout(90)
    void listsAndStartsServerCommands() throws Exception {
        ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops");
        new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept"));
        try {
            final EmbeddableClient client = EmbeddableClient.getInstance();
            final boolean[] connected = new boolean[1];
            Thread connect = new Thread(new Runnable() {
                public void run() {
                    connected[0] = client.connect("127.0.0.1");
                }
            });
            connect.start();
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            connect.join(ClientHarness.WAIT);
            assertTrue(connected[0]);

            ServerCommandInfo[] commands = client.listServerCommands();
            String[] names = new String[commands.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = commands[i].getName() + "=" + commands[i].getDescription();
            }
            Arrays.sort(names);
            assertEquals("[kickcmd=End the session, tmpclean=Clear temporary files]", Arrays.asList(names).toString());

            client.startServerCommand("tmpclean");
            LoginSteps.waitForLog(log, "<< CMD tmpclean ok");
            assertTrue(LoginSteps.answer("Message", "OK").contains("Temporary files cleared."));
            client.disconnect();
            assertTrue(!client.isConnected());
        } finally {
            EmbeddableClient.exit();
            gw.stop();
        }
    }
}
