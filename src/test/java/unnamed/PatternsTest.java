package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;

/**
 * Host patterns, port ranges and server lists as the gateway's configuration gives them.
 */
class PatternsTest {

    @Test
    void hostPatternForms() {
        HostPattern any = HostPattern.parse("*", "dns");
        assertTrue(any.wildcard);
        assertFalse(any.isPlainHost());
        assertEquals("*", any.toString());
        HostPattern sub = HostPattern.parse("*.Example.COM", "dns");
        assertTrue(sub.wildcard);
        assertEquals("example.com", sub.toString());
        assertNull(HostPattern.parse("web*.example.com", null));
        assertNull(HostPattern.parse("*example.com", null));
        HostPattern net = HostPattern.parse("10.0.0.0/8", "ip");
        assertTrue(net.hasPort);
        assertEquals(8, net.port);
        assertEquals("10.0.0.0/8", net.toString());
        assertNull(net.getFirstLabel());
        HostPattern web = HostPattern.parse("Web.Example.com", "noip");
        assertTrue(web.isPlainHost());
        assertEquals("web.example.com", web.host);
        assertEquals("web", web.getFirstLabel());
        assertEquals("noip", web.origin);
        assertNull(HostPattern.parse("localhost", null).getFirstLabel());
        try {
            HostPattern.parse("10.0.0.0/x", null);
            fail("port not numeric");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    void componentHostAndPortLists() throws Exception {
        HostPattern[] h = BaseEntry.parseHostPatterns("a.example.com, *.b.net 10.1.0.0/16", "dns,noip");
        assertEquals(3, h.length);
        assertEquals("a.example.com", h[0].toString());
        assertEquals("dns", h[0].origin);
        assertTrue(h[1].wildcard);
        assertEquals("10.1.0.0/16", h[2].toString());
        assertEquals(0, BaseEntry.parseHostPatterns("-").length);
        try {
            BaseEntry.parseHostPatterns("a*b");
            fail("bad host pattern");
        } catch (Exception expected) {
        }
        PortRange[] p = BaseEntry.parsePortRanges("80, 8000-8080");
        assertFalse(p[0].isRange);
        assertEquals(80, p[0].low);
        assertEquals("80", p[0].toString());
        assertTrue(p[1].isRange);
        assertEquals("8000-8080", p[1].toString());
        assertEquals(0, BaseEntry.parsePortRanges("-").length);
        try {
            BaseEntry.parsePortRanges("http");
            fail("port not numeric");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    void alternateServerListRoundTrip() {
        // VersionInfo records of the configuration: host, port (major), weight (minor)
        VersionInfo a = VersionInfo.parse("gw2.example.com 2222 5");
        VersionInfo b = VersionInfo.parse("{gw3} 22 1 extra");
        assertNull(VersionInfo.parse("gw4 22"));
        assertNull(VersionInfo.parse("gw4 ssh 1"));
        // stored in ssh_altservers as text and read back with parse; bad entries are dropped
        String text = new PortSpecList(new VersionInfo[] { a, b }).toString();
        assertEquals("5:gw2.example.com:2222,1:gw3:22", text);
        PortSpecList back = PortSpecList.parse(text + ",bad,1:h");
        assertEquals(2, back.entries.size());
        assertEquals(text, back.toString());
        assertNull(new PortSpecList("gw", 22).toString());
    }
}
