package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * GET_CONFIG lines as the session reads them into ServerConfig: a service is available only when
 * it is enabled and all its components are there and enabled; a service naming a missing
 * component is dropped with a warning; hidden services and folders without an available member
 * are not drawn; folder members are resolved, unknown names left out.
 */
class ServerConfigLinesTest {

    @Test
    @Timeout(120)
    void readsServicesAndFolders() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_CMP_SCMD offcmd {Off} 0 - 0",
                "config staff CONFIG_SERVICE broken {Broken} 0 0 1 <none> {nosuch}",
                "config staff CONFIG_SERVICE hidden {Hidden} 0 1 1 <none> {fileaccess}",
                "config staff CONFIG_SERVICE off {Off} 0 0 0 <none> {fileaccess}",
                "config staff CONFIG_SERVICE mixed {Mixed} 0 0 1 <none> {fileaccess, offcmd}",
                "config staff CONFIG_FOLDER sub {Sub} 0 {off, mixed}",
                "config staff CONFIG_FOLDER _root {Services} 0 {files, sub, hidden, broken, gone}");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept"))
                .start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            Window warning = LoginSteps.waitForText("Service 'Broken' will not be available");
            ClientHarness.click(warning, "Details >>");
            LoginSteps.waitForTextIn(warning, "The component 'nosuch' is missing.");
            ClientHarness.click(warning, "OK");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.waitForItems(LoginSteps.mainWindow("Connected to 127.0.0.1"), "Files");

            ServerConfig config = h.context.getConfig(0);
            assertNull(config.getService("broken"));
            assertTrue(config.getService("files").isAvailable());
            assertFalse(config.getService("off").isAvailable());
            assertFalse(config.getService("mixed").isAvailable());
            assertEquals("files,sub,hidden", names(((FolderEntry) config.folders.get("_root")).members));
            FolderEntry sub = (FolderEntry) config.folders.get("sub");
            assertEquals("off,mixed", names(sub.members));
            assertFalse(sub.available);
            assertEquals("/Sub", sub.getPath());
        } finally {
            gw.stop();
        }
    }

    private static String names(BaseRecord[] records) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < records.length; i++) {
            sb.append(i > 0 ? "," : "").append(records[i].getName());
        }
        return sb.toString();
    }
}
