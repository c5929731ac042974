package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * FDSH record fields and the ROLE and CONFIG_SERVICE lines built on them.
 */
class RecordsTest {

    @Test
    void fieldsBracesEscapesAndFlags() throws Exception {
        assertArrayEquals(new String[] { "web", "Web pages", "", "a{b}\\c", "x\\y" },
                BaseRecord.splitFields("  web {Web pages} {} {a\\{b\\}\\\\c} x\\y "));
        assertNull(BaseRecord.splitFields("web {unclosed"));
        assertNull(BaseRecord.splitFields("   "));
        assertNull(BaseRecord.splitFields(null));
        assertArrayEquals(new String[] { "a", "b", "c" }, BaseRecord.splitList("a, b,c"));
        assertTrue(BaseRecord.parseFlag("1"));
        assertTrue(BaseRecord.parseFlag("Yes"));
        assertTrue(BaseRecord.parseFlag("true"));
        assertFalse(BaseRecord.parseFlag("0"));
        assertFalse(BaseRecord.parseFlag("no"));
        assertFalse(BaseRecord.parseFlag("FALSE"));
        try {
            BaseRecord.parseFlag("2");
            fail("bad flag");
        } catch (Exception expected) {
        }
    }

    @Test
    void roleLine() {
        RoleInfo staff = RoleInfo.parse("staff {Staff members} 1 0 normal");
        assertEquals("staff", staff.getName());
        assertEquals("Staff members", staff.getLabel());
        assertTrue(staff.persistent);
        assertFalse(staff.enabled);
        assertNull(staff.icon);
        RoleInfo admin = RoleInfo.parse("admin {} 0 1 normal admin.png extra");
        assertEquals("admin", admin.getLabel());
        assertFalse(admin.persistent);
        assertTrue(admin.enabled);
        assertEquals("admin.png", admin.icon);
        assertNull(RoleInfo.parse("staff Staff 1 0"));
    }

    @Test
    void serviceLineAndAvailability() {
        // name, description, autostart, hidden, enabled, icon, components
        FdshService mail = FdshService.parseService("mail {Mail access} 1 0 1 <none> {ftp1, web}");
        assertEquals("Mail access", mail.getDescription());
        assertTrue(mail.visible);
        assertNull(mail.iconName);
        assertEquals(Arrays.asList(new String[] { "ftp1", "web" }), mail.dependencies);
        mail.startItems = new BaseEntry[] { FtpProxy.parse("ftp1 {FTP} 1 0 2121 files.example.com 21 out") };
        assertTrue(mail.isAvailable());
        assertTrue(mail.isAuto());
        // a disabled component makes the service unavailable
        mail.startItems = new BaseEntry[] { FtpProxy.parse("ftp1 {FTP} 0 0 2121 files.example.com 21 out") };
        assertFalse(mail.isAvailable());
        assertFalse(mail.isAuto());
        FdshService hidden = FdshService.parseService("x {X} 0 1 1 x.png {}");
        hidden.startItems = new BaseEntry[0];
        assertFalse(hidden.visible);
        assertEquals("x.png", hidden.iconName);
        assertTrue(hidden.isAvailable());
        assertFalse(hidden.isAuto());
        assertNull(FdshService.parseService("x {X} 0 maybe 1 x.png {}"));
        assertNull(FdshService.parseService("x {X} 0 1 1 x.png"));
        FdshService chpw = FdshService.parseChangePasswordService("chpw {Change password} 1 <none> {}");
        assertFalse(chpw.visible);
        assertFalse(chpw.isAuto());
    }
}
