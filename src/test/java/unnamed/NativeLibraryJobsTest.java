package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.Client;

/**
 * Jobs of the native library natagc, each in a process of its own that finds the library on
 * java.library.path as NativeLibraryLoader looks for it: a second client on the same settings is
 * stopped by the single-instance check.
 */
class NativeLibraryJobsTest {

    /** Runs the class's main; returns its exit status followed by its output. */
    static String run(File settings, Class main) throws Exception {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("--add-exports=java.desktop/sun.awt.shell=ALL-UNNAMED");
        cmd.add("-cp");
        cmd.add(StartProcessTest.classPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        cmd.add("-Daguser.settings=" + settings);
        cmd.add("-Dagc.debug.stderr=1");
        cmd.add(main.getName());
        File out = File.createTempFile("native", ".out");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        return p.exitValue() + "\n" + new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    @Test
    @Timeout(120)
    void secondClientIsStopped() throws Exception {
        ClientHarness h = new ClientHarness("gui_hidesplash=yes").start(null);
        String out = run(h.settingsDir, Client.class);
        assertTrue(out.startsWith("1\n"), out);
        assertTrue(out.contains("loaded library natagc"), out);
        assertTrue(out.contains("startup(): bringing existing instance to front"), out);
        assertTrue(h.main.isAlive());
    }
}
