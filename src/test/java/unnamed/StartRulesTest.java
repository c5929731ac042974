package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The saved servers as the start reads them (AppContext over the settings file): the recent
 * servers' order and the default server with its fall-back.
 */
class StartRulesTest {

    @Test
    void recentServersAreMostRecentFirstAndCutToTen() throws Exception {
        new ClientHarness("servers=s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12");
        AppContext context = new AppContext(null, 1);
        assertEquals(12, context.getServerNames().length);
        assertEquals("[s1, s2, s3, s4, s5, s6, s7, s8, s9, s10]", Arrays.toString(context.getServerNames(10)));
        context.moveServerToTop(context.findServer("s12"));
        // a new server goes last until it is used
        context.findServer("s13", true);
        String[] names = new AppContext(null, 1).getServerNames();
        assertEquals("s12", names[0]);
        assertEquals("s1", names[1]);
        assertEquals("s13", names[12]);
    }

    @Test
    void defaultServerFallsBackToGlobalSettings() throws Exception {
        new ClientHarness("servers=gw1", "ag_username=glob", "gw1/ag_username=one", "ag_servername=gone");
        AppContext context = new AppContext(null, 1);
        // the default names no saved server: the global settings over the shipped defaults
        ServerInformation global = context.getDefaultServer();
        assertEquals("glob", global.getProperty("ag_username"));
        assertFalse(global.getBoolean("ag_autoconnect"));
        assertEquals("0 0 500 400", global.getProperty("gui_position"));

        context.setDefaultServerName("gw1");
        assertEquals("one", context.getDefaultServer().getProperty("ag_username"));
        // a new server starts from the default server, with the port its name gives
        ServerInformation gw2 = context.findServer("gw2:2022", true);
        assertEquals("one", gw2.getProperty("ag_username"));
        assertEquals(2022, gw2.getInt("ssh_serverport"));
        assertSame(gw2, context.findServer(" gw2:2022 x"));
        assertEquals("[gw1, gw2]", Arrays.toString(context.getServerNames()));
    }
}
