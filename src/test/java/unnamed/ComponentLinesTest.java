package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Record splitting of the CONFIG lines of commands, messages, folders and the kept entries: the
 * minimum field counts, braced fields with spaces, flags, and lines that are dropped.
 */
class ComponentLinesTest {

    @Test
    void splitsComponentLines() {
        assertEquals("scmd: name=top desc=Process list tty=true", ServerCommand.parse("top {Process list} 1 - 1").toString());
        assertEquals("scmd: name=x desc=X tty=false", ServerCommand.parse("x X 0 - 0 extra").toString());
        assertFalse(ServerCommand.parse("x X 0 - 0").isEnabled());
        assertNull(ServerCommand.parse("x X 1 -"));
        assertNull(ServerCommand.parse("x X 1 - maybe"));

        assertEquals("agexec note.sh {a b}", ClientCommand.parse("n {Note} 1 - {agexec note.sh \\{a b\\}}").localCommand);
        assertNull(ClientCommand.parse("n {Note} 1 -"));

        assertEquals("msg: name=m desc=M title=A title msg=Two words", MessageCommand.parse("m M 1 {A title} {Two words}").toString());
        assertNull(MessageCommand.parse("m M 1 {A title}"));

        FolderEntry f = FolderEntry.parse("tools {My tools} 1 {a, b}");
        assertEquals("My tools", f.getLabel());
        assertFalse(f.visible);
        assertNull(FolderEntry.parse("tools {My tools} 0"));

        assertTrue(AdminEntry.parse("a A 1 -").isEnabled());
        assertNull(AdminEntry.parse("a A 1"));
        assertNull(LogAnalysisRule.parse("l L 1"));
        assertFalse(Capability.parse("c C 0 -").isEnabled());
        assertNull(Capability.parse("c C x -"));
        assertEquals("msg: name=s desc=S sw=iptd minver=1.0", SoftwareRequirement.parse("s S 1 iptd 1.0").toString());
        assertNull(SoftwareRequirement.parse("s S 1 iptd"));

        VersionInfo alt = VersionInfo.parse("gw-b.test 2222 3");
        assertEquals("gw-b.test", alt.name);
        assertEquals(2222, alt.major);
        assertEquals(3, alt.minor);
        assertNull(VersionInfo.parse("gw-b.test 2222"));
        assertNull(VersionInfo.parse("gw-b.test port 3"));
    }
}
