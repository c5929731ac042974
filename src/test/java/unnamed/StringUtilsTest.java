package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Rules of StringUtils that settings, lists and messages rest on.
 */
class StringUtilsTest {

    @Test
    void formatSizeKeepsOneDecimalBelowTenUnits() {
        assertEquals("500 bytes", StringUtils.formatSize(500));
        assertEquals("1023 bytes", StringUtils.formatSize(1023));
        assertEquals("1.0 KB", StringUtils.formatSize(1024));
        assertEquals("1.5 KB", StringUtils.formatSize(1536));
        assertEquals("19 KB", StringUtils.formatSize(20000));
        assertEquals("10 MB", StringUtils.formatSize(10L << 20));
        assertEquals("overflow", StringUtils.formatSize(10L << 50));
    }

    @Test
    void joinSplitAndReplace() {
        assertEquals("a,b c", StringUtils.join(new String[] { "a", "b c" }));
        assertNull(StringUtils.join(new String[0]));
        assertNull(StringUtils.join(null));
        // each character of the separator splits; parts are trimmed and empty ones dropped
        assertArrayEquals(new String[] { "a", "b" }, StringUtils.splitToArray(" a , ,b", ","));
        assertArrayEquals(new String[] { "a", "b", "c" }, StringUtils.splitToArray("a, b,c", ", "));
        assertNull(StringUtils.splitToArray(null, ","));
        assertEquals("abc", StringUtils.stripWhitespace(" a b\tc\n"));
        assertEquals("a/b/c", StringUtils.replaceAll("a.b.c", ".", "/"));
        assertEquals("\\{x\\}", StringUtils.replaceAll(StringUtils.replaceAll("{x}", "{", "\\{"), "}", "\\}"));
        assertNull(StringUtils.replaceAll(null, "a", "b"));
    }

    @Test
    void expandEnvironmentReplacesOnlyBracedVariables() {
        String path = System.getenv("PATH");
        assertEquals(path + "/x", StringUtils.expandEnvironment("${PATH}/x"));
        assertEquals("a-b", StringUtils.expandEnvironment("a-${T2_NO_SUCH_VARIABLE}b"));
        assertEquals("$(PATH)/x", StringUtils.expandEnvironment("$(PATH)/x"));
        assertEquals("a${PATH", StringUtils.expandEnvironment("a${PATH"));
        assertNull(StringUtils.expandEnvironment(null));
        File sh = StringUtils.findInPath("sh");
        assertNotNull(sh);
        assertTrue(sh.exists());
        assertNull(StringUtils.findInPath("t2-no-such-program"));
    }

    @Test
    void addressesAndHex() {
        assertTrue(StringUtils.isIpAddress("10.1.2.3"));
        assertFalse(StringUtils.isIpAddress("10.1.2"));
        assertFalse(StringUtils.isIpAddress("www.example.co.uk"));
        assertEquals(0x0A000001, StringUtils.parseIpv4("10.0.0.1"));
        assertEquals(0xC0A80100, StringUtils.parseIpv4("192.168.1.0/24"));
        assertEquals(0, StringUtils.parseIpv4("10.1"));
        assertEquals("ff0a00", StringUtils.toHex(new byte[] { -1, 10, 0 }));
    }

    @Test
    void propertiesTextRoundTripsWithoutDateComment() {
        Properties p = new Properties();
        p.put("svc one", "8080");
        p.put("b", "x=y");
        String text = StringUtils.formatProperties(p);
        assertFalse(text.startsWith("#"));
        assertEquals(p, StringUtils.parseProperties(text));
        // server text such as gui_clientstrings keeps letters beyond Latin-1
        assertEquals("Po\u0142\u0105czenie", StringUtils.parseProperties("a=Po\u0142\u0105czenie").getProperty("a"));
        assertNull(StringUtils.formatProperties(new Properties()));
        assertTrue(StringUtils.parseProperties(null).isEmpty());
    }
}
