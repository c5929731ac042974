package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "print a gateway's job to a printer" (mode 2): with a CUPS printer on this machine (a cupsd
 * of the test's own at $CUPS_SERVER, its printer a JetDirect socket the test listens on), the
 * print tab offers the printers, and the job's bytes reach the printer.
 */
class PrintToPrinterTest {

    @Test
    @Timeout(120)
    void printsToAPrinter() throws Exception {
        File cups = new File(System.getenv("CUPS_SERVER")).getParentFile();
        cups.mkdirs();
        Files.write(new File(cups, "cupsd.conf").toPath(), ("Listen " + System.getenv("CUPS_SERVER")
                + "\n<Location />\nOrder allow,deny\nAllow all\n</Location>\n").getBytes("UTF-8"));
        Files.write(new File(cups, "cups-files.conf").toPath(), ("ServerRoot " + cups + "\nRequestRoot " + cups
                + "\nTempDir " + cups + "\nCacheDir " + cups + "\nStateDir " + cups + "\nErrorLog " + cups
                + "/error_log\nAccessLog " + cups + "/access_log\nPageLog " + cups + "/page_log\n").getBytes("UTF-8"));
        Process cupsd = new ProcessBuilder("cupsd", "-f", "-c", cups + "/cupsd.conf", "-s", cups + "/cups-files.conf")
                .inheritIO().start();
        ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        File dir = Files.createTempDirectory("print").toFile();
        final File spool = new File(dir, "carol");
        spool.mkdirs();
        Files.write(new File(spool, "page.txt").toPath(), "a page for the printer\n".getBytes("UTF-8"));
        Gateway gw = ClientHarness.startGateway(dir, "user carol s3cret - staff", "printdir " + dir);
        try {
            // cupsd may not listen yet; a printer that can't be made fails with lpadmin's reason
            for (int tries = 1;; tries++) {
                Process lpadmin = new ProcessBuilder("lpadmin", "-p", "lab", "-E", "-v", "socket://127.0.0.1:"
                        + printer.getLocalPort(), "-m", "raw").redirectErrorStream(true).start();
                String reason = new String(lpadmin.getInputStream().readAllBytes(), "UTF-8");
                if (lpadmin.waitFor() == 0) {
                    break;
                }
                assertTrue(tries < 50, "no printer: " + reason);
                Thread.sleep(200);
            }
            ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept",
                    "127.0.0.1/print_pollint=1", "127.0.0.1/print_showatstart=yes")).start("127.0.0.1");
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            final PrintPanel panel = PrintJobsTest.waitForJobs(LoginSteps.mainWindow("Connected to 127.0.0.1"), 1);
            assertEquals("lab", ((PrinterItem) panel.printerCombo.getSelectedItem()).name);
            PrintJobsTest.print(panel, "page.txt", "Print");

            Socket job = printer.accept();
            InputStream in = job.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;) {
                data.write(b, 0, n);
            }
            job.close();
            assertEquals("a page for the printer\n", data.toString("UTF-8"));
            ClientHarness.waitUntil("job done", new ClientHarness.Check() {
                public boolean ok() {
                    return !new File(spool, "page.txt").exists() && panel.jobs.isEmpty();
                }
            });
        } finally {
            gw.stop();
            printer.close();
            cupsd.destroy();
        }
    }
}
