/*
 * Drives the certificate source dialog. The constructor probes which key store providers load and
 * whether the native store API exists, scans browser profile folders, builds the panel and fills
 * it from the config's pki_certsources list. Each checkbox, store or profile change is handed to a
 * SwingWorker that edits that list off the event thread and then calls refreshSources.
 * refreshSources rebuilds the enabled flags, the per-source certificate vectors and the details
 * map from the list and the auth method's attributes. A click sets selectedEntry through a worker,
 * and acceptAndClose writes it back to the settings dialog.
 */
package unnamed;

import java.awt.EventQueue;
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import se.selrelix.agc.AGCEnvironment;
import se.selrelix.agc.StateKeeperInterface;

public final class CertificateController implements CertificatePanelListener {

   private ClientUiFactory panelFactory;
   private ServerSettingsController settingsDialog;
   private SshSettingsView settings;
   ServerInformation config;
   private StateKeeperInterface stateKeeper;
   CertificatePanel certificatePanel;
   private MainWindowController mainWindow;
   private AuthMethod authMethod;
   /**
    * Which sources the current pki_certsources list turns on; refreshSources rewrites all five,
    * and the toggle workers compare against them and set them.
    */
   boolean netscapeEnabled;
   boolean windowsNativeEnabled;
   boolean smartTrustEnabled;
   boolean pkcs11Enabled;
   boolean krApiEnabled;
   /**
    * Store name placed inside AGIE(...) entries; it is "MY" unless the list or a store change sets
    * another.
    */
   String windowsStore;
   /**
    * Starts as the config's pki_certid; SelectEntryWorker then sets it to a certificate id built
    * in refreshSources, or to null when a click hits no certificate.
    */
   String selectedEntry;
   /**
    * One Vector per pki_certsources entry, in list order, holding that source's certificate ids;
    * SelectEntryWorker indexes it by row and then column.
    */
   Vector sourceCertificates;
   /**
    * Availability flags are fixed at construction; refreshSources never turns on or relabels a
    * source whose flag is false.
    */
   private boolean windowsAvailable;
   private boolean smartTrustAvailable;
   private boolean pkcs11Available;
   private boolean krApiAvailable;
   private boolean netscapeAvailable;
   /**
    * Display name of the default profile: the first discovered one after loadSources, and later
    * the name whose path matches defaultProfile, or "" when refreshSources finds none.
    */
   private String defaultEntry;
   /**
    * Profile path written inside AGNS(...) entries.
    */
   String defaultProfile;
   /**
    * Display names of discovered profiles, or null when none were found; null puts the panel into
    * free-text location mode.
    */
   String[] sourceIds = null;
   /**
    * sourceKeys holds display names and sourceLabels holds the matching paths at the same index,
    * because collectProfiles adds one of each per profile.
    */
   private Vector sourceKeys;
   private Vector sourceLabels;
   /**
    * Maps a certificate id to its details text, which is the third element of its attribute
    * triple; showCertificateInfo displays it.
    */
   private Hashtable detailsBySource;
   /**
    * Registry key under which each executable name below has a subkey with a Path value; the
    * arrays are indexed together, so suffix i pairs with executable i.
    */
   private static final String APP_PATHS_KEY = "SOFTWARE" + File.separator + "Microsoft" + File.separator + "Windows" + File.separator + "CurrentVersion" + File.separator + "App Paths";
   private static final String[] NETSCAPE_EXECUTABLES = new String[]{"Netscape.exe", "Netscp6.exe", "Netscp.exe"};
   private static final String[] USER_PROFILE_SUFFIXES = new String[]{".." + File.separator + ".." + File.separator + "Users", ".." + File.separator + "Users", ".." + File.separator + "Users"};

   public CertificateController(ClientUiFactory panelFactory, ServerSettingsController settingsDialog, SshSettingsView settings, MainWindowController mainWindow, StateKeeperInterface stateKeeper, ServerInformation config, AuthMethod authMethod) {
      this.panelFactory = panelFactory;
      this.settingsDialog = settingsDialog;
      this.settings = settings;
      this.config = config;
      this.mainWindow = mainWindow;
      this.stateKeeper = stateKeeper;
      this.authMethod = authMethod;
      this.netscapeAvailable = true;
      this.detailsBySource = new Hashtable();

      // Each provider counts as available only if getInstance returns non-null; any Throwable from
      // the attempt leaves it unavailable.
      try {
         KeyStoreWrapper wrapper;
         if ((wrapper = KeyStoreWrapper.getInstance("AGSmartTrust", this.config)) != null) {
            this.smartTrustAvailable = true;
         }
      } catch (Throwable e) {
         this.smartTrustAvailable = false;
      }

      try {
         KeyStoreWrapper wrapper;
         if ((wrapper = KeyStoreWrapper.getInstance("AGKRAPI", this.config)) != null) {
            this.krApiAvailable = true;
         }
      } catch (Throwable e) {
         this.krApiAvailable = false;
      }

      try {
         KeyStoreWrapper wrapper;
         if ((wrapper = KeyStoreWrapper.getInstance("AGPKCS11", this.config)) != null) {
            this.pkcs11Available = true;
         }
      } catch (Throwable e) {
         this.pkcs11Available = false;
      }

      CertificateStore store;
      // The native store counts as usable only when CertificateStore obtained a native API object.
      this.windowsAvailable = (store = new CertificateStore()).nativeApi != null;
      this.windowsStore = "MY";
      // Profiles must be loaded before the panel is built, because sourceIds decides below whether
      // the panel offers a profile list or a free-text location.
      this.loadSources();
      this.certificatePanel = this.panelFactory.createCertificateView(this.settings, this.mainWindow, this);
      boolean netscapeToggled = false;
      // With no profiles found, a resolved default path turns the AGNS source on through a worker.
      // That worker's done() clears the busy state, so the end of the constructor leaves busy set.
      if (this.sourceIds == null) {
         this.defaultProfile = this.resolveDefaultPath();
         this.certificatePanel.setProfiles(false, (String[])null);
         if (this.defaultProfile != null) {
            netscapeToggled = true;
            this.setNetscapeEnabled(true);
         }
      } else {
         this.defaultProfile = this.labelForKey(this.defaultEntry);
         this.certificatePanel.setProfiles(true, this.sourceIds);
      }

      this.certificatePanel.setNetscapeEnabled(this.netscapeAvailable);
      this.certificatePanel.setWindowsNativeEnabled(this.windowsAvailable);
      this.certificatePanel.setSmartTrustEnabled(this.smartTrustAvailable);
      this.certificatePanel.setKrapiAvailable(this.krApiAvailable);
      this.certificatePanel.setGenericPkcs11Enabled(this.pkcs11Available);
      // Checked states and location fields are reset here, then set from the config by
      // refreshSources.
      this.certificatePanel.setNetscapeChecked(false);
      this.certificatePanel.setWindowsNativeChecked(false);
      this.certificatePanel.setDirectoryEnabled(false);
      this.certificatePanel.setLoadEnabled(false);
      this.certificatePanel.setLoadPath("");
      this.certificatePanel.setNetscapeLocation("");
      this.certificatePanel.buildWindow("Certificates");
      // Busy stays on while refreshSources fills the panel.
      this.certificatePanel.setBusy(true);
      this.refreshSources();
      this.selectedEntry = this.config.getProperty("pki_certid");
      // OK stays disabled until the user picks a certificate, even though a saved id was just
      // loaded.
      this.certificatePanel.setOkEnabled(false);
      if (!netscapeToggled) {
         this.certificatePanel.setBusy(false);
      }

   }

   /**
    * Returns the path stored for a display name. A missing name gives index -1, and the exception
    * that follows, like one from null vectors, yields "".
    */
   final String labelForKey(String key) {
      String label = "";

      try {
         label = (String)this.sourceLabels.get(this.sourceKeys.indexOf(key));
      } catch (Throwable e) {
         label = "";
      }

      return label;
   }

   /**
    * Appends a display name to names and its canonical path to paths, in step. Under three browser
    * roots, each child folder ending in .slt inside a profile folder adds an entry using that
    * child's path. Under two further roots, each subfolder is a profile. On macOS a Security
    * subfolder is appended. Any exception, including one from File.list returning null, stops the
    * scan but keeps the entries already added.
    */
   public static void collectProfiles(StateKeeperInterface stateKeeper, Vector names, Vector paths) {
      String[] browsers = new String[]{"Mozilla", "Firefox", "Phoenix"};

      try {
         AGCEnvironment environment = stateKeeper.getEnvironment();

         for(int browser = 0; browser < 3; ++browser) {
            File baseDir;
            if ((baseDir = new File(environment.getProfileDir(browsers[browser]))).exists()) {
               String[] profiles = baseDir.list();

               for(int profile = 0; profile < profiles.length; ++profile) {
                  File profileDir;
                  if ((profileDir = new File(baseDir, profiles[profile])).isDirectory()) {
                     String[] children = profileDir.list();

                     for(int child = 0; child < children.length; ++child) {
                        File saltDir;
                        if ((saltDir = new File(profileDir, children[child])).isDirectory() && children[child].endsWith(".slt")) {
                           // The first browser name keeps its own label, and the other two share
                           // the second label.
                           names.add((browsers[browser].equals("Mozilla") ? "Mozilla" : "Firefox") + " - " + profiles[profile]);
                           String path = saltDir.getCanonicalPath();
                           if (Platform.isMacOsX()) {
                              path = path + File.separator + "Security";
                           }

                           paths.add(path);
                        }
                     }
                  }
               }
            }
         }

         File firefoxDir;
         if ((firefoxDir = new File(environment.getProfileDir("Mozilla" + File.separator + "Firefox"))).exists()) {
            String[] profiles = firefoxDir.list();

            for(int index = 0; index < profiles.length; ++index) {
               File profileDir;
               if ((profileDir = new File(firefoxDir, profiles[index])).isDirectory()) {
                  // 46 is '.', and the name is the part after the first dot: "ab12.work" gives
                  // "work". A leading "default" is kept, so "default.ab12" gives "default". A name
                  // with no dot is used whole.
                  int dot = profiles[index].indexOf(46);
                  String name = profiles[index].substring(dot + 1);
                  if (dot > 0 && profiles[index].substring(0, dot).equals("default")) {
                     name = profiles[index].substring(0, dot);
                  }

                  names.add("Firefox - " + name);
                  String path = profileDir.getCanonicalPath();
                  if (Platform.isMacOsX()) {
                     path = path + File.separator + "Security";
                  }

                  paths.add(path);
               }
            }
         }

         File netscapeDir;
         if ((netscapeDir = new File(environment.getProfileDir("Netscape" + File.separator + "NSB"))).exists()) {
            String[] profiles = netscapeDir.list();

            for(int index = 0; index < profiles.length; ++index) {
               File profileDir;
               if ((profileDir = new File(netscapeDir, profiles[index])).isDirectory()) {
                  int dot = profiles[index].indexOf(46);
                  String name = profiles[index].substring(dot + 1);
                  if (dot > 0 && profiles[index].substring(0, dot).equals("default")) {
                     name = profiles[index].substring(0, dot);
                  }

                  names.add("Netscape - " + name);
                  String path = profileDir.getCanonicalPath();
                  if (Platform.isMacOsX()) {
                     path = path + File.separator + "Security";
                  }

                  paths.add(path);
               }
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Rebuilds the profile vectors. defaultEntry is cleared just before, so whenever profiles exist
    * the first discovered one becomes the default and defaultProfile takes its path.
    */
   private void loadSources() {
      this.sourceIds = null;
      this.sourceKeys = new Vector();
      this.sourceLabels = new Vector();
      this.defaultEntry = null;
      collectProfiles(this.stateKeeper, this.sourceKeys, this.sourceLabels);
      int count;
      if ((count = this.sourceKeys.size()) > 0) {
         this.sourceIds = new String[count];

         for(int index = 0; index < count; ++index) {
            this.sourceIds[index] = (String)this.sourceKeys.get(index);
         }

         if (this.defaultEntry == null) {
            this.defaultEntry = this.sourceIds[0];
         }
      }

      if (this.defaultEntry != null) {
         this.defaultProfile = this.labelForKey(this.defaultEntry);
      }

   }

   /**
    * Returns "" without registry access. Otherwise it returns the canonical path built from the
    * first executable whose Path value loads, joined with the matching suffix and the JVM user
    * name, or null if none works.
    */
   private String findRegistryDefault() {
      RegistryAccess registry;
      if ((registry = RegistryAccess.getInstance()) == null) {
         return "";
      } else {
         for(int index = 0; index < 3; ++index) {
            if (registry.loadMachineValue(APP_PATHS_KEY + File.separator + NETSCAPE_EXECUTABLES[index], "Path")) {
               try {
                  String path = registry.readMachineValue(APP_PATHS_KEY + File.separator + NETSCAPE_EXECUTABLES[index], "Path") + File.separator + USER_PROFILE_SUFFIXES[index] + File.separator + this.stateKeeper.getJVMUser();
                  return (new File(path)).getCanonicalPath();
               } catch (Throwable e) {
               }
            }
         }

         return null;
      }
   }

   /**
    * Picks the default profile path: first an AGNS(...) entry at the start of the auth method's
    * prompt, then the working directory, which on Windows is replaced by a non-empty registry
    * result.
    */
   final String resolveDefaultPath() {
      String registryPath = null;
      String prompt;
      int end;
      if ((prompt = this.authMethod.getPrompt(this.config, this.stateKeeper)) != null) {
         String profile = null;
         if ((end = prompt.indexOf("),")) != -1) {
            // Only the text up to and including the ')' of the first ")," is checked, so the
            // prompt "AGNS(/p),AGIE" yields "/p". A prompt without that separator, or not starting
            // with AGNS(, falls through.
            profile = extractPrefixed(prompt.substring(0, end + 1), "AGNS");
         }

         if (profile != null && !profile.equals("")) {
            return profile;
         }
      }

      String path = System.getProperty("user.dir");
      if (Platform.isWindows()) {
         registryPath = this.findRegistryDefault();
      }

      if (registryPath != null && registryPath.length() != 0) {
         path = registryPath;
      }

      return path;
   }

   /**
    * Returns the text between prefix( and the final ')', so "AGIE(X)" with prefix AGIE gives "X";
    * any other shape gives "".
    */
   private static String extractPrefixed(String value, String prefix) {
      return value.startsWith(prefix + "(") && value.endsWith(")") ? value.substring(prefix.length() + 1, value.length() - 1) : "";
   }

   /**
    * Derives the panel state from pki_certsources. The flags are cleared first, so sources missing
    * from the list end up unchecked. Each recognised entry sets its flag and is relabelled in the
    * array for display, and matching attribute triples fill sourceCertificates and
    * detailsBySource.
    */
   final void refreshSources() {
      String[] sources = this.config.getList("pki_certsources");
      String[] attributes = this.authMethod.getRequiredAttributes(this.config);
      this.netscapeEnabled = false;
      this.windowsNativeEnabled = false;
      this.smartTrustEnabled = false;
      this.pkcs11Enabled = false;
      this.krApiEnabled = false;
      this.certificatePanel.clearSources();
      this.detailsBySource.clear();
      if (sources != null) {
         this.sourceCertificates = new Vector(sources.length);

         for(int index = 0; index < sources.length; ++index) {
            // The raw code is kept before relabelling, because attribute keys are matched against
            // it rather than against the display label.
            String source = sources[index];
            Vector certificates = new Vector();
            this.sourceCertificates.add(certificates);
            // A bare AGIE entry selects the "MY" store, while AGIE(name) selects the named store.
            if (this.windowsAvailable && sources[index].equals("AGIE")) {
               this.windowsStore = "MY";
               this.windowsNativeEnabled = true;
               sources[index] = "Windows Native";
            } else if (this.windowsAvailable && sources[index].startsWith("AGIE(")) {
               this.windowsStore = extractPrefixed(sources[index], "AGIE");
               this.windowsNativeEnabled = true;
               sources[index] = "Windows Native";
            } else if (this.netscapeAvailable && sources[index].startsWith("AGNS")) {
               // Any entry starting with AGNS sets defaultProfile to its bracketed path.
               this.defaultProfile = extractPrefixed(sources[index], "AGNS");
               this.netscapeEnabled = true;
               sources[index] = "Netscape";
            } else if (this.smartTrustAvailable && sources[index].equals("AGSmartTrust")) {
               this.smartTrustEnabled = true;
               sources[index] = "SmartTrust";
            } else if (this.pkcs11Available && sources[index].equals("AGPKCS11")) {
               this.pkcs11Enabled = true;
               sources[index] = "Generic PKCS11";
            } else if (this.krApiAvailable && sources[index].equals("AGKRAPI")) {
               this.krApiEnabled = true;
               sources[index] = "KrAPI";
            }

            // attributes come in triples: name, source-prefixed key, details
            if (attributes != null && attributes.length > 0) {
               // A key matches when it starts with the raw source code plus a comma. Source
               // AGPKCS11, key "AGPKCS11,s1" and name "c1" give the id "AGPKCS11,s1,c1". Elements
               // left over beyond a multiple of three are ignored.
               for(int entry = 0; entry < attributes.length / 3; ++entry) {
                  String name = attributes[entry * 3];
                  String key;
                  if ((key = attributes[entry * 3 + 1]).startsWith(source + ",")) {
                     String id = key + "," + name;
                     certificates.add(id);
                     this.detailsBySource.put(id, attributes[entry * 3 + 2]);
                  }
               }
            }

            // With AGNS on and profiles known, defaultEntry becomes the display name whose path
            // equals defaultProfile, or stays "" when none matches.
            if (this.netscapeEnabled && this.sourceIds != null) {
               this.defaultEntry = "";

               for(int entry = 0; entry < this.sourceIds.length; ++entry) {
                  String label;
                  if ((label = this.labelForKey(this.sourceIds[entry])) != null && label.equals(this.defaultProfile)) {
                     this.defaultEntry = this.sourceIds[entry];
                     break;
                  }
               }
            }
         }

         // Labels go to the panel in list order, so a panel row index equals the index into
         // sourceCertificates.
         this.certificatePanel.setSources(sources);

         for(int index = 0; index < sources.length; ++index) {
            Vector certificates;
            if (!(certificates = (Vector)this.sourceCertificates.get(index)).isEmpty()) {
               String[] entryNames = new String[certificates.size()];

               for(int entry = 0; entry < entryNames.length; ++entry) {
                  String id = (String)certificates.get(entry);
                  entryNames[entry] = Messages.getString("certificate.unknown");
                  int commas = 0;

                  // The display name is the text after the second comma, so "AGPKCS11,s1,c1" gives
                  // "c1". An id with fewer commas, or whose second comma is its last character,
                  // keeps the unknown-certificate text.
                  for(int pos = 0; pos < id.length() - 1; ++pos) {
                     if (id.charAt(pos) == ',') {
                        ++commas;
                     }

                     if (commas == 2) {
                        entryNames[entry] = id.substring(pos + 1);
                        break;
                     }
                  }
               }

               this.certificatePanel.setChildSources(index, entryNames);
            }
         }
      } else {
         // With no list, an empty vector is kept so row lookups in SelectEntryWorker find nothing.
         this.sourceCertificates = new Vector();
      }

      this.certificatePanel.setNetscapeChecked(this.netscapeEnabled);
      this.certificatePanel.setWindowsNativeChecked(this.windowsNativeEnabled);
      this.certificatePanel.setSmartTrustChecked(this.smartTrustEnabled);
      this.certificatePanel.setGenericPkcs11Checked(this.pkcs11Enabled);
      this.certificatePanel.setKrapiChecked(this.krApiEnabled);
      this.certificatePanel.setDirectoryEnabled(this.netscapeEnabled);
      this.certificatePanel.setLoadEnabled(this.windowsNativeEnabled);
      this.certificatePanel.setLoadPath(this.windowsStore);
      // In free-text mode the location shows the path. In profile mode it shows the matching
      // display name, and it is left unchanged while AGNS is off.
      if (this.sourceIds == null) {
         if (this.netscapeEnabled) {
            this.certificatePanel.setNetscapeLocation(this.defaultProfile);
         } else {
            this.certificatePanel.setNetscapeLocation("");
         }
      } else if (this.netscapeEnabled) {
         this.certificatePanel.setNetscapeLocation(this.defaultEntry);
      }

   }

   @Override
   public final void selectEntry(int row, int column) {
      // The row picks the source and the column picks the certificate within it; the worker stores
      // the result and then updates the buttons.
      SelectEntryWorker worker;
      (worker = new SelectEntryWorker(this, row, column)).execute();
   }

   @Override
   public final void cancel() {
      this.close();
   }

   @Override
   public final void acceptAndClose() {
      this.certificatePanel.closeWindow();
      // The id is stored in the settings dialog's config before CertApplier is queued, so
      // CertApplier runs with it already saved; clearing monitor matches close().
      ServerSettingsController dialog = this.settingsDialog;
      String entry = this.selectedEntry;
      dialog.monitor = null;
      dialog.config.setPkiCertId(entry);
      EventQueue.invokeLater(new CertApplier(dialog, entry));
   }

   @Override
   public final void close() {
      this.certificatePanel.closeWindow();
      this.settingsDialog.monitor = null;
   }

   @Override
   public final void showCertificateInfo() {
      // Takes the third comma-separated token of selectedEntry as the name; with fewer tokens the
      // exception is swallowed, name stays null and only the details are shown.
      StringTokenizer tokenizer = new StringTokenizer(this.selectedEntry, ",");
      String name = null;

      try {
         tokenizer.nextToken();
         tokenizer.nextToken();
         name = tokenizer.nextToken();
      } catch (Throwable e) {
      }

      String info;
      if ((info = (String)this.detailsBySource.get(this.selectedEntry)) == null) {
         info = Messages.getString("certificate.noinformation");
      }

      if (name != null) {
         info = name + "\n\n" + info;
      }

      Platform.showDialog(Platform.localize(Messages.getString("certificate.info.title")), info, false);
   }

   private void setBusy(boolean busy) {
      // The busy change is posted to the event queue instead of being applied to the panel
      // directly.
      EventQueue.invokeLater(new BusyStateRunnable(this, true));
   }

   @Override
   public final void setNetscapeEnabled(boolean enabled) {
      // Each toggle marks the panel busy and lets a worker edit pki_certsources off the event
      // thread; the worker's done() clears busy again.
      this.setBusy(true);
      NetscapeToggleWorker worker;
      (worker = new NetscapeToggleWorker(this, enabled)).execute();
   }

   @Override
   public final void setWindowsNativeEnabled(boolean enabled) {
      this.setBusy(true);
      WindowsNativeToggleWorker worker;
      (worker = new WindowsNativeToggleWorker(this, enabled)).execute();
   }

   @Override
   public final void setSmartTrustEnabled(boolean enabled) {
      this.setBusy(true);
      SmartTrustToggleWorker worker;
      (worker = new SmartTrustToggleWorker(this, enabled)).execute();
   }

   @Override
   public final void setKrApiEnabled(boolean enabled) {
      this.setBusy(true);
      KrApiToggleWorker worker;
      (worker = new KrApiToggleWorker(this, enabled)).execute();
   }

   @Override
   public final void setPkcs11Enabled(boolean enabled) {
      this.setBusy(true);
      Pkcs11ToggleWorker worker;
      (worker = new Pkcs11ToggleWorker(this, enabled)).execute();
   }

   @Override
   public final void setWindowsStore(String storeName) {
      // Store and profile changes follow the same pattern of busy, worker and done as the toggles.
      this.setBusy(true);
      WindowsStoreWorker worker;
      (worker = new WindowsStoreWorker(this, storeName)).execute();
   }

   @Override
   public final void setNetscapeProfile(String profileName) {
      this.setBusy(true);
      NetscapeProfileWorker worker;
      (worker = new NetscapeProfileWorker(this, profileName)).execute();
   }
}
