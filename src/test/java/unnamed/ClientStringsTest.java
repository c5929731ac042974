package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job "the client's own texts from the settings": gui_clientstrings (properties text) replaces
 * the texts it names in menus and dialogs (Messages.setOverrides); the others keep theirs.
 */
class ClientStringsTest {

    @Test
    @Timeout(60)
    void clientStringsReplaceTheTextsTheyName() throws Exception {
        ClientHarness h = StartClientTest.start(new ClientHarness("gui_hidesplash=yes",
                "gui_clientstrings=main.filemenu=Session\nopenconnection.server=Gateway"));
        JFrame main = h.mainFrame();
        assertEquals("Session", main.getJMenuBar().getMenu(0).getText());
        assertEquals("Help", main.getJMenuBar().getMenu(1).getText());
        OpenConnectionWindow login = StartClientTest.login();
        assertNotNull(ClientHarness.find(login, JLabel.class, "Gateway"));
        assertNotNull(ClientHarness.find(login, JLabel.class, "User name"));
    }
}
