package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Line handling of the hosts-file editors (ConfigFile): entries go after the leading comment
 * lines, once per name, and the client's own lines are removed again per server.
 */
class HostsFileTest {

    @TempDir
    File dir;

    private static final String TAG = "   #added by Vantrel Agent";

    @Test
    void entriesAreInsertedOnceAndRemovedPerServer() throws Exception {
        System.setProperty("aguser.settings", dir.getPath());
        ServerInformation.setSettingsStore(new SettingsStore(new File(dir, "settings.properties")));
        ServerInformation gw1 = new ServerInformation();
        gw1.setServerName("gw1");
        ServerInformation gw2 = new ServerInformation();
        gw2.setServerName("gw2");
        File f = new File(dir, "lmhosts");
        Files.write(f.toPath(), Arrays.asList(new String[] { "# header", "", "10.9.9.9 printer" }));
        LmHostsEditor editor = new LmHostsEditor(false);
        editor.file = f;
        assertTrue(editor.addEntry("10.0.0.5", "files", gw1));
        assertTrue(editor.addEntry("10.0.0.5", "files", gw1));
        assertTrue(editor.addEntry("10.0.0.6", "docs", gw2));
        assertEquals(Arrays.asList(new String[] { "# header", "", "127.0.0.1 localhost" + TAG,
                "10.0.0.6 docs" + TAG + " for gw2", "10.0.0.5 files" + TAG + " for gw1", "10.9.9.9 printer" }),
                lines(f));
        editor.removeLinesAdded("gw1");
        assertEquals(Arrays.asList(new String[] { "# header", "", "127.0.0.1 localhost" + TAG,
                "10.0.0.6 docs" + TAG + " for gw2", "10.9.9.9 printer" }), lines(f));
        editor.removeLinesAdded(null);
        assertEquals(Arrays.asList(new String[] { "# header", "", "10.9.9.9 printer" }), lines(f));
    }

    private static List lines(File f) throws Exception {
        return Files.readAllLines(f.toPath());
    }
}
