package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Per-server settings (ServerInformation) over a settings file of their own.
 */
class SettingsTest {

    @TempDir
    File dir;
    File file;
    SettingsStore store;

    @BeforeEach
    void newStore() {
        System.setProperty("aguser.settings", dir.getPath());
        file = new File(dir, "settings.properties");
        store = new SettingsStore(file);
        ServerInformation.setSettingsStore(store);
    }

    private static ServerInformation server(String name) {
        ServerInformation si = new ServerInformation();
        si.setServerName(name);
        return si;
    }

    @Test
    void valueOfHostThenGlobalThenShippedDefault() {
        ServerInformation gw1 = server("gw1");
        ServerInformation gw2 = server("gw2");
        assertEquals(0, gw1.getInt("ssh_keepalive"));
        assertNull(gw1.getRawProperty("ssh_privatekey"));
        store.set(null, "ssh_keepalive", "30");
        gw1.setInt("ssh_keepalive", 60);
        assertEquals(60, gw1.getInt("ssh_keepalive"));
        assertEquals(30, gw2.getInt("ssh_keepalive"));
        gw1.setProperty("ssh_keepalive", null);
        assertEquals(30, gw1.getInt("ssh_keepalive"));
        gw1.setProperty("ag_username", "alice");
        assertEquals("alice", new SettingsStore(file).get("gw1", "ag_username"));
        assertEquals("", new SettingsStore(file).get("gw2", "ag_username"));
    }

    @Test
    void booleanIntListAndKnownKeys() {
        ServerInformation si = server("gw1");
        si.setBoolean("ssh_x11", true);
        assertEquals("yes", si.getRawProperty("ssh_x11"));
        String[] words = { "TRUE", "On", "yes", "1", "off" };
        boolean[] values = { true, true, true, false, false };
        for (int i = 0; i < words.length; i++) {
            si.setProperty("ssh_compression", words[i]);
            assertEquals(values[i], si.getBoolean("ssh_compression"), words[i]);
        }
        assertFalse(si.getBoolean("pki_filename"));
        si.setProperty("tcp_nodelay", "yes");
        try {
            si.getTcpNoDelay();
            fail("not a number");
        } catch (NumberFormatException expected) {
        }
        si.setList("print_devices", new String[] { "lp0", "lp1" });
        assertEquals("lp0,lp1", si.getRawProperty("print_devices"));
        assertNull(si.getList("print_commands"));
        // the environment is expanded on reading, not on storing
        si.setProperty("pki_filename", "${PATH}/k");
        assertEquals(System.getenv("PATH") + "/k", si.getProperty("pki_filename"));
        assertEquals("${PATH}/k", si.getRawProperty("pki_filename"));
        assertTrue(ClientConfig.isKnownKey("authmethod_chained@2"));
        assertFalse(ClientConfig.isKnownKey("AG_USERNAME"));
    }

    @Test
    void serverNameWithPort() {
        assertEquals("gw.example.com", ServerInformation.normalizeHost("  gw.example.com  other"));
        assertNull(ServerInformation.normalizeHost(null));
        ServerInformation si = server(" gw1:2222 x");
        assertEquals("gw1", si.host);
        assertEquals(2222, si.getInt("ssh_serverport"));
        assertArrayEquals(new String[] { "22", "2222" }, si.getList("ssh_altports"));
        assertEquals("gw1:2222", si.getDisplayAddress());
        si.setBoolean("gui_hideport", true);
        assertEquals("gw1", si.getDisplayAddress());
        ServerInformation zero = server("gw2:0");
        assertEquals("gw2", zero.host);
        assertEquals(22, zero.getInt("ssh_serverport"));
        assertEquals("gw2", zero.getDisplayAddress());
        assertEquals("gw3", server("gw3:ssh").host);
    }

    @Test
    void guiPositionFallsBackOnBadValue() {
        ServerInformation si = server("gw1");
        assertArrayEquals(new int[] { 0, 0, 500, 400 }, si.getGuiPosition());
        si.setGuiPosition("10 20 300 200");
        assertArrayEquals(new int[] { 10, 20, 300, 200 }, si.getGuiPosition());
        si.setGuiPosition("wide");
        assertArrayEquals(new int[] { 0, 0, 500, 400 }, si.getGuiPosition());
        assertEquals("0 0 500 400", si.getRawProperty("gui_position"));
    }

    @Test
    void copyForHostCarriesMainSettings() {
        ServerInformation src = server("gw1:2222");
        src.setUsername("alice");
        src.setBoolean("ssh_compression", true);
        src.setProxyTypeId(2);
        src.setProxyAuthData("bob:pw");
        assertNotEquals("bob:pw", src.getRawProperty("proxy_authdata"));
        assertEquals("bob:pw", src.getProxyAuthData());
        src.setAuthMethod("certificate/opts");
        ServerInformation copy = src.copyForHost("gw2");
        assertEquals("gw2", copy.host);
        assertEquals("alice", copy.getProperty("ag_username"));
        assertEquals(2222, copy.getInt("ssh_serverport"));
        assertTrue(copy.getBoolean("ssh_compression"));
        assertEquals(2, copy.getProxyTypeId());
        assertEquals("bob:pw", copy.getProxyAuthData());
        // a method with options is not copied
        assertEquals("password", copy.getProperty("ag_authmethod"));
        src.setAuthMethod("publickey");
        assertEquals("publickey", src.copyForHost("gw3").getProperty("ag_authmethod"));
    }

    @Test
    void iptPortsAreAllocatedFromTheBase() {
        ServerInformation si = server("gw1");
        si.setInt("ipt_baseport", 14000);
        si.setIptPortBase(14000);
        assertEquals(14000, si.allocateIptPort());
        assertEquals(14001, si.allocateIptPort());
        si.setIptPortBase(14010);
        assertEquals(14010, si.allocateIptPort());
        si.setIptPortBase(13000);
        assertEquals(14000, si.allocateIptPort());
    }

    @Test
    void userChoicesOverrideServiceDefaults() {
        ServerInformation si = server("gw1");
        FdshService mail = FdshService.parseService("mail {Mail} 1 0 1 <none> {}");
        mail.startItems = new BaseEntry[0];
        assertTrue(mail.isAutoFor(si));
        assertTrue(mail.isVisibleFor(si));
        si.setChangedAuto("mail", Boolean.FALSE);
        si.setChangedVisible("mail", Boolean.FALSE);
        assertFalse(mail.isAutoFor(si));
        assertFalse(mail.isVisibleFor(si));
        assertNull(server("gw2").getChangedVisible("mail"));
        si.setChangedVisible("mail", null);
        assertTrue(mail.isVisibleFor(si));
    }
}
