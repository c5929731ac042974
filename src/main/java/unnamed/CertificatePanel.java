package unnamed;

/**
 * The certificate-source dialog as CertificateController drives it. "Enabled" setters make a
 * source's box usable; "Checked" setters tick it.
 */
public interface CertificatePanel {

    /**
     * Lays out and shows the window with the given title; setProfiles must come first.
     */
    public void buildWindow(String title);

    public void closeWindow();

    public void setOkEnabled(boolean flag);

    public void setInfoEnabled(boolean flag);

    public void setBusy(boolean flag);

    public void setWindowsNativeEnabled(boolean flag);

    public void setWindowsNativeChecked(boolean flag);

    public void setLoadEnabled(boolean flag);

    public void setLoadPath(String storeName);

    public void setSmartTrustEnabled(boolean flag);

    public void setSmartTrustChecked(boolean flag);

    public void setKrapiAvailable(boolean flag);

    public void setKrapiChecked(boolean flag);

    public void setGenericPkcs11Enabled(boolean flag);

    public void setGenericPkcs11Checked(boolean flag);

    public void setNetscapeEnabled(boolean flag);

    public void setNetscapeChecked(boolean flag);

    /**
     * profileMode true shows the profiles in a list; false, a free directory field.
     */
    public void setProfiles(boolean profileMode, String[] profiles);

    public void setDirectoryEnabled(boolean flag);

    public void setNetscapeLocation(String location);

    public void setSources(String[] sources);

    public void setChildSources(int parent, String[] children);

    public void clearSources();
}
