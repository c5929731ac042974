package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "FTP proxy": Start opens the proxy's local port; an FTP session through it reaches the FTP
 * server on this machine via the gateway's "-q host" channel: list, put and get in passive mode
 * (PASV replies rewritten to a local data port), list and get in active mode (PORT rewritten);
 * Stop closes the port.
 */
class FtpProxyTest {

    @Test
    @Timeout(120)
    void ftpSessionThroughProxy() throws Exception {
        File root = Files.createTempDirectory("ftproot").toFile();
        Files.write(new File(root, "readme.txt").toPath(), "served by FTP\n".getBytes());
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        int ftpPort = ServiceSteps.freePort();
        listener.setPort(ftpPort);
        int passive = ServiceSteps.freePort();
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassivePorts(Integer.toString(passive));
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("anna");
        user.setPassword("ftp pw");
        user.setHomeDirectory(root.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        int local = ServiceSteps.freePort();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE ftp {FTP} 0 0 1 <none> {ftpfwd}",
                "config staff CONFIG_CMP_FTP ftpfwd {FTP proxy} 1 0 " + local + " 127.0.0.1 " + ftpPort + " both");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,FTP");
            ServiceSteps.popup(h, "FTP", "Start");
            ServiceSteps.waitRunning(h, "ftpfwd", true);

            FTPClient c = new FTPClient();
            c.setDefaultTimeout(20000);
            c.connect("127.0.0.1", local);
            assertTrue(c.login("anna", "ftp pw"), c.getReplyString());
            c.enterLocalPassiveMode();
            assertEquals(Arrays.asList("readme.txt"), Arrays.asList(c.listNames()));
            // the PASV reply names the proxy's local data port, not the server's
            assertTrue(c.getPassivePort() != passive && c.getPassivePort() > 0);
            byte[] upload = new byte[100000];
            new java.util.Random(1).nextBytes(upload);
            assertTrue(c.setFileType(FTPClient.BINARY_FILE_TYPE));
            assertTrue(c.storeFile("up.bin", new ByteArrayInputStream(upload)), c.getReplyString());
            assertArrayEquals(upload, Files.readAllBytes(new File(root, "up.bin").toPath()));
            assertArrayEquals(upload, get(c, "up.bin"));

            c.enterLocalActiveMode();
            String[] names = c.listNames();
            Arrays.sort(names);
            assertEquals(Arrays.asList("readme.txt", "up.bin"), Arrays.asList(names));
            assertEquals("served by FTP\n", new String(get(c, "readme.txt")));
            c.logout();
            c.disconnect();

            ServiceSteps.popup(h, "FTP", "Stop");
            ServiceSteps.waitRunning(h, "ftpfwd", false);
            ServiceSteps.waitClosed(local);
        } finally {
            gw.stop();
            ftp.stop();
        }
    }

    private static byte[] get(FTPClient c, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(c.retrieveFile(name, out), c.getReplyString());
        return out.toByteArray();
    }
}
