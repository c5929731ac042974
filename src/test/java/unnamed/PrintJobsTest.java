package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "printing of the gateway's print jobs": files dropped in the gateway's spool appear in the
 * print tab while the client polls; printed by command (mode 0) the data reaches the command and
 * the job goes on both sides, Remove drops one, a command that can't run shows the error, Stop ends
 * a running job and keeps it; a job printed to a file (mode 1) lands there. Closing the connection
 * ends polling and the tab; a gateway that refuses polling gives the warning and the login goes on.
 */
class PrintJobsTest {

    @Test
    @Timeout(180)
    void printsTheGatewaysJobs() throws Exception {
        File dir = Files.createTempDirectory("print").toFile();
        final File spool = new File(dir, "carol");
        spool.mkdirs();
        Files.write(new File(spool, "a.txt").toPath(), "alpha\n".getBytes("UTF-8"));
        Files.write(new File(spool, "b.txt").toPath(), "beta\n".getBytes("UTF-8"));
        final File out = new File(dir, "out.txt");
        Gateway gw = ClientHarness.startGateway(dir, "user carol s3cret - staff", "printdir " + dir);
        Gateway refusing = ClientHarness.startGateway(dir, "user carol s3cret - staff",
                "reply PRT_START_POLL 1 failed No spooler");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept",
                "127.0.0.1/print_pollint=1", "127.0.0.1/print_showatstart=yes",
                "127.0.0.1/print_commands=tee " + out, "127.0.0.1/print_defaultcommand=tee " + out)).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            final PrintPanel panel = waitForJobs(main, 2);

            print(panel, "a.txt", "Print");
            ClientHarness.waitUntil("job printed", new ClientHarness.Check() {
                public boolean ok() throws Exception {
                    return out.isFile() && "alpha\n".equals(new String(Files.readAllBytes(out.toPath()), "UTF-8"))
                            && !new File(spool, "a.txt").exists() && panel.jobs.size() == 1;
                }
            });

            print(panel, "b.txt", "Remove");
            ClientHarness.waitUntil("job removed", new ClientHarness.Check() {
                public boolean ok() {
                    return !new File(spool, "b.txt").exists() && panel.jobs.isEmpty();
                }
            });

            Files.write(new File(spool, "c.txt").toPath(), "gamma\n".getBytes("UTF-8"));
            waitForJobs(main, 1);
            setPrinter(panel, new File(dir, "no-such-command").getPath());
            print(panel, "c.txt", "Print");
            Window failed = LoginSteps.waitForText("Print job failed");
            ClientHarness.click(failed, "OK");
            ClientHarness.waitUntil("failed job removed", new ClientHarness.Check() {
                public boolean ok() {
                    return !new File(spool, "c.txt").exists() && panel.jobs.isEmpty();
                }
            });

            byte[] big = new byte[8000000];
            Files.write(new File(spool, "d.bin").toPath(), big);
            final File slow = new File(dir, "slow.bin");
            setPrinter(panel, "dd of=" + slow + " bs=1");
            waitForJobs(main, 1);
            print(panel, "d.bin", "Print");
            ClientHarness.waitUntil("printing", new ClientHarness.Check() {
                public boolean ok() {
                    return slow.length() > 0;
                }
            });
            ClientHarness.click(panel, "Stop");
            ClientHarness.waitUntil("job stopped", new ClientHarness.Check() {
                public boolean ok() {
                    return "".equals(((PrintJob3) panel.jobs.get(0)).printer);
                }
            });
            assertTrue(new File(spool, "d.bin").exists());
            assertTrue(slow.length() < big.length);

            // mode 1 as the print manager asks for it where it prints to devices: the data goes to the file
            final File device = new File(dir, "device.bin");
            PrintJob2 job = (PrintJob2) h.controller.fileTransfer.jobs.get(0);
            assertTrue(h.controller.addPrintJob(job.printerId, job.pageNo, job.timestamp, job.priority, device.getPath(), 1));
            ClientHarness.waitUntil("printed to a file", new ClientHarness.Check() {
                public boolean ok() {
                    return device.length() == 8000000 && panel.jobs.isEmpty();
                }
            });
            assertFalse(new File(spool, "d.bin").exists());

            final javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) ClientHarness.find(main,
                    javax.swing.JTabbedPane.class, null);
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    tabs.setSelectedIndex(0);
                }
            });
            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "will be closed");
            assertNull(ClientHarness.find(main, PrintPanel.class, null));

            h.context.findServer("127.0.0.1").setSshServerPort(refusing.getPort());
            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            Window warning = LoginSteps.waitForText("Failed to start printer polling");
            ClientHarness.click(warning, "Details >>");
            LoginSteps.waitForTextIn(warning, "No spooler");
            ClientHarness.click(warning, "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            assertEquals(null, ClientHarness.find(main, PrintPanel.class, null));
        } finally {
            gw.stop();
            refusing.stop();
        }
    }

    /** Waits for the print tab with the given number of jobs. */
    static PrintPanel waitForJobs(final Window main, final int count) throws Exception {
        final PrintPanel[] panel = new PrintPanel[1];
        ClientHarness.waitUntil(count + " print jobs", new ClientHarness.Check() {
            public boolean ok() {
                panel[0] = (PrintPanel) ClientHarness.find(main, PrintPanel.class, null);
                return panel[0] != null && panel[0].jobs.size() == count;
            }
        });
        return panel[0];
    }

    /** Selects the job with the description and clicks the button. */
    static void print(final PrintPanel panel, final String description, String button) throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < panel.jobs.size(); i++)
                    if (((PrintJob3) panel.jobs.get(i)).description.equals(description))
                        panel.table.setRowSelectionInterval(i, i);
            }
        });
        ClientHarness.click(panel, button);
    }

    /** Types a print command into the printer box, as the user does. */
    private static void setPrinter(final PrintPanel panel, final String command) throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                panel.printerCombo.setSelectedItem(command);
            }
        });
    }
}
