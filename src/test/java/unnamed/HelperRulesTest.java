package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import standin.aggnd.Aggnd;
import standin.agpfwd.Agpfwd;

/**
 * The rules the helper jobs rest on: hosts and LMHOSTS entries are reference-counted by name and
 * a name keeps its address; a firewall rule set equal to one loaded (address, port, portTo)
 * shares its gateway entry; the firewall version is chosen from the daemon's version and the
 * tunnel.
 */
class HelperRulesTest {

    @Test
    void entriesAreCountedByName() throws Exception {
        File dir = Files.createTempDirectory("aggnd").toFile();
        File hosts = new File(dir, "hosts");
        File lmhosts = new File(dir, "lmhosts");
        Aggnd aggnd = Aggnd.start(0, hosts, lmhosts);
        System.setProperty("aguser.settings", dir.getPath());
        AppContext context = new AppContext(null, 1);
        try {
            AggnConnection aggn = AggnConnection.getInstance(context, aggnd.getPort());
            aggn.addHostsEntry("0.0.0.0", "10.0.0.5", "files.test");
            aggn.addHostsEntry("0.0.0.0", "10.0.0.5", "files.test");
            aggn.addHostsEntry("0.0.0.0", "10.0.0.9", "10.0.0.8");
            assertEquals(Collections.singletonList("10.0.0.5 files.test\t#aggnd"), Files.readAllLines(hosts.toPath()));
            try {
                aggn.addHostsEntry("0.0.0.0", "10.0.0.6", "files.test");
                throw new AssertionError("a second address for a name");
            } catch (IptProtocolException e) {
                assertTrue(e.detail.startsWith("Conflicting hosts entry found: 10.0.0.5 != 10.0.0.6."));
            }
            aggn.removeHostsEntry("0.0.0.0", "0.0.0.0", "files.test");
            assertEquals(1, Files.readAllLines(hosts.toPath()).size());
            aggn.removeHostsEntry("0.0.0.0", "0.0.0.0", "files.test");
            assertEquals(0, Files.readAllLines(hosts.toPath()).size());

            LmHostsEditor lm = LmHostsEditor.create(context, null);
            ServerInformation server = new ServerInformation();
            assertTrue(lm.addEntry("10.0.0.7", "AG01_FILESERVER", server));
            assertTrue(lm.addEntry("10.0.0.7", "AG01_FILESERVER", server));
            assertFalse(lm.addEntry("10.0.0.8", "AG01_FILESERVER", server));
            lm.removeEntry("AG01_FILESERVER", server);
            assertEquals(Collections.singletonList("10.0.0.7 AG01_FILESERVER\t#PRE #aggnd"),
                    Files.readAllLines(lmhosts.toPath()));
            lm.removeEntry("AG01_FILESERVER", server);
            assertEquals(0, Files.readAllLines(lmhosts.toPath()).size());
        } finally {
            aggnd.stop();
        }
    }

    @Test
    void equalRuleSetsShareTheGatewayEntry() throws Exception {
        File dir = Files.createTempDirectory("agpfwd").toFile();
        File rules = new File(dir, "rules.conf");
        Files.write(rules.toPath(), Collections.singletonList("permit tcp any any 22"));
        Agpfwd pfwd = Agpfwd.start(0, rules, "2.1.0.1");
        System.setProperty("aguser.settings", dir.getPath());
        AppContext context = new AppContext(null, 1);
        try {
            PfwConnection pfw = PfwConnection.create(pfwd.getPort(), false, context);
            InetAddress gw = InetAddress.getByName("127.0.0.1");
            assertTrue(pfw.editSelreLix(gw, 2222, 40000, false, true));
            assertTrue(pfw.saveLoadedRules());
            pfw.ruleSets.add(ruleSet(1, gw, "permit tcp any 10.1.0.0/16 80"));
            assertTrue(pfw.addAllRules());
            // a second session through the same gateway address and ports
            assertTrue(pfw.editSelreLix(gw, 2222, 40000, false, true));
            pfw.ruleSets.add(ruleSet(2, gw, "permit udp any any 53"));
            assertTrue(pfw.addAllRules());
            assertEquals("protocol 3\ngateway 127.0.0.1 2222 40000 direct\n"
                    + "rule permit tcp any 10.1.0.0/16 80\nrule permit udp any any 53\n", pfwd.state());

            pfw.deleteRuleSet(1, false);
            assertEquals("protocol 3\ngateway 127.0.0.1 2222 40000 direct\nrule permit udp any any 53\n", pfwd.state());
            pfw.deleteRuleSet(2, false);
            assertEquals("protocol 3\nrule permit tcp any any 22\n", pfwd.state());
            pfw.close();
        } finally {
            pfwd.stop();
        }
    }

    @Test
    void firewallVersionFollowsDaemonAndTunnel() throws Exception {
        assertTrue(PfwConnection.isVersionAtLeast(new int[] { 2, 2 }, PfwConnection.VERSION_2101));
        assertFalse(PfwConnection.isVersionAtLeast(new int[] { 2, 1 }, PfwConnection.VERSION_2101));
        assertTrue(PfwConnection.isVersionAtLeast(new int[] { 1, 2, 0 }, PfwConnection.VERSION_12));
        assertFalse(PfwConnection.isVersionAtLeast(new int[] { 1, 1, 9 }, PfwConnection.VERSION_12));

        File dir = Files.createTempDirectory("agpfwd").toFile();
        System.setProperty("aguser.settings", dir.getPath());
        AppContext context = new AppContext(null, 1);
        String[] versions = { "2.1.0.1", "1.2", "1.2", "1.1" };
        boolean[] tunnel = { false, true, false, true };
        int[][] parsed = { { 2, 1, 0, 1 }, { 1, 2 }, { 1, 2 }, { 1, 1 } };
        String[] chosen = { "protocol 3\n", "protocol 2\n", "protocol 1\n", "protocol 1\n" };
        for (int i = 0; i < versions.length; i++) {
            Agpfwd pfwd = Agpfwd.start(0, new File(dir, "rules" + i), versions[i]);
            try {
                PfwConnection pfw = PfwConnection.create(pfwd.getPort(), tunnel[i], context);
                assertTrue(pfw.connected);
                assertArrayEquals(parsed[i], pfw.pfwVersion);
                assertEquals(chosen[i], pfwd.state());
                pfw.close();
            } finally {
                pfwd.stop();
            }
        }
    }

    private static RuleSet ruleSet(int id, InetAddress gw, String rule) {
        RuleSet set = new RuleSet();
        set.ruleSetId = id;
        set.address = gw;
        set.port = 2222;
        set.portTo = 40000;
        set.rules = new String[] { rule };
        return set;
    }
}
