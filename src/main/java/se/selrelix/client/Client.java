package se.selrelix.client;

import javax.swing.UIManager;

import unnamed.AppContext;
import unnamed.Messages;
import unnamed.MainWindowController;
import unnamed.ServerInformation;
import unnamed.SwingUiFactory;

/** Main java class for running the SelreLix Client GUI.
 */
public class Client {
    /**
     * Start execution
     * @param args args[1] optionally names the server to connect to;
     *             anything after its first space is ignored
     */
    public static void main(String[] args) {
        try {
            AppContext mgr = new AppContext(null, 1);
            Messages.initEnvironment();

            String name = null;
            if (args.length > 1) {
                name = args[1].equals("") ? null : args[1];
            }

            if (name != null) {
                int i = name.indexOf(' ');
                if (i != -1) {
                    name = name.substring(0, i);
                }
            }

            try {
                if (name == null) {
                    ServerInformation sc = mgr.getDefaultServer();
                    if (sc.getBoolean("ag_autoconnect")) {
                        /*
                        *  If the application is not given a server as command parameter,
                        *  check if autoconnect is enabled and if so, use the default
                        *  server as parameter.
                        */
                        name = mgr.getDefaultServerName();
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                // if we encounter errors here then just skip doing anything
            }

            {
                /* Look and feel setup, done before creating the main class. */
                UIManager.put("Synthetica.license.info",
                              new String[]{"Licensee=Example Corp",
                                           "LicenseRegistrationNumber=000000",
                                           "Product=Synthetica",
                                           "LicenseType=Enterprise Site License",
                                           "ExpireDate=--.--.----",
                                           "MaxVersion=2.19.999"
                              });

                UIManager.put("Synthetica.license.key",
                              "LICENSE-KEY-PLACEHOLDER");
                UIManager.installLookAndFeel("Synthetica", "de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel");
                UIManager.installLookAndFeel("Dramelia", "de.dramelia.lib.laf.LookAndFeel");
                // Don't scale the swing app.
                System.setProperty("sun.java2d.dpiaware", "false");
            }
            SwingUiFactory uiFactory= new SwingUiFactory(mgr);
            MainWindowController mainwin = new MainWindowController(uiFactory);
            mgr.mainController = mainwin;
            mainwin.startSession(name, mgr, false);
        } catch(Throwable ex) {
            ex.printStackTrace();
            System.exit(1);
        }

        System.exit(0);
    }
}
