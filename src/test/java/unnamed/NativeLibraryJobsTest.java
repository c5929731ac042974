package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.Client;
import se.selrelix.winsys.NativeEnvironment;
import se.selrelix.winsys.NativeNetbiosService;
import se.selrelix.winsys.NativeRegistry;
import se.selrelix.winsys.NativeStorage;

/**
 * Jobs of the native library natagc, each in a process of its own that finds the library on
 * java.library.path as NativeLibraryLoader looks for it: a second client on the same settings is
 * stopped by the single-instance check; the main methods of the wrappers print their results.
 */
class NativeLibraryJobsTest {

    /** Runs the class's main; returns its exit status followed by its output. */
    static String run(File settings, Class main, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("--add-exports=java.desktop/sun.awt.shell=ALL-UNNAMED");
        cmd.add("-cp");
        cmd.add(StartProcessTest.classPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        cmd.add("-Daguser.settings=" + settings);
        cmd.add("-Dagc.debug.stderr=1");
        cmd.add(main.getName());
        cmd.addAll(Arrays.asList(args));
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

    @Test
    @Timeout(120)
    void nativeMainsPrintTheirResults() throws Exception {
        File dir = Files.createTempDirectory("natagc").toFile();
        String lib = "Trying natagc64\nloaded library natagc\n";
        assertEquals("0\n" + lib + "/etc\n1\n", run(dir, NativeRegistry.class));
        assertEquals("0\n" + lib + "/tmp/a b\n", run(dir, NativeStorage.class, "/tmp/a b"));
        assertEquals("0\n" + lib + "HOME=" + System.getenv("HOME") + "\nNO_SUCH_NAME=null\n",
                run(dir, NativeEnvironment.class, "HOME", "NO_SUCH_NAME"));
        // no NetBIOS: no free, taken or network units, no printer resources
        assertEquals("0\n" + lib + "\n\n\n\n\n\n\n\nfalse\nfalse\n", run(dir, NativeNetbiosService.class));
    }
}
