package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job "certificates" from the certificate row of the server properties (Select): the window opens
 * over the disabled server properties, lists the sources (Netscape, switched on in the working
 * directory when no browser profile is found), keeps them in the edited server until the server
 * properties are saved (pki_certsources), and shows them again next time; Cancel enables the
 * server properties again.
 */
class CertificateDialogTest {

    @Test
    @Timeout(90)
    void savesCertificateSources() throws Exception {
        // with no browser profiles the dialog switches Netscape on at once, in the working directory
        String source = "AGNS(" + System.getProperty("user.dir") + ")";
        ClientHarness h = StartClientTest.start(new ClientHarness("gui_hidesplash=yes", "servers=127.0.0.1",
                "127.0.0.1/ag_authmethod=certificate"));
        OpenConnectionWindow login = StartClientTest.login();
        ConnectPropertyDialog props = ServerPropertiesTest.open(login);
        CertificateDialog d = open(props);
        assertFalse(props.isEnabled());
        assertTrue(((JCheckBox) ClientHarness.find(d, JCheckBox.class, "Netscape directory:")).isSelected());
        assertTrue(LoginSteps.text(d).contains(System.getProperty("user.dir")));
        ClientHarness.click(d, "Cancel");
        ServerPropertiesTest.waitClosed(d);
        assertTrue(props.isEnabled());
        ServerPropertiesTest.waitSetting(h, "127.0.0.1/pki_certsources", null);
        ClientHarness.click(props, "OK");
        ServerPropertiesTest.waitSetting(h, "127.0.0.1/pki_certsources", source);

        d = open(ServerPropertiesTest.open(login));
        assertTrue(((JCheckBox) ClientHarness.find(d, JCheckBox.class, "Netscape directory:")).isSelected());
        ClientHarness.click(d, "Cancel");
    }

    static javax.swing.tree.TreeNode sources(CertificateDialog d) {
        return (javax.swing.tree.TreeNode) d.sourceTree.getModel().getRoot();
    }

    /** Clicks Select in the certificate row; waits until the dialog lists its sources. */
    static CertificateDialog open(ConnectPropertyDialog props) throws Exception {
        ClientHarness.click(props, "Select");
        final CertificateDialog d = (CertificateDialog) ClientHarness.waitForWindow("Certificates");
        ClientHarness.waitUntil("sources", new ClientHarness.Check() {
            public boolean ok() {
                return sources(d).getChildCount() > 0 && "Netscape".equals(sources(d).getChildAt(0).toString());
            }
        });
        return d;
    }
}
