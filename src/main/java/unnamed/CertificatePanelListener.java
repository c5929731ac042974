package unnamed;

/**
 * What the certificate-source dialog reports to its controller. The set*Enabled methods are the
 * user's ticks of a source box.
 */
public interface CertificatePanelListener {

    public void close();

    public void acceptAndClose();

    public void cancel();

    public void setNetscapeEnabled(boolean enabled);

    public void setWindowsNativeEnabled(boolean enabled);

    public void setSmartTrustEnabled(boolean enabled);

    public void setKrApiEnabled(boolean enabled);

    public void setPkcs11Enabled(boolean enabled);

    /**
     * A browser profile directory, or a profile name from the list.
     */
    public void setNetscapeProfile(String profileName);

    /**
     * The Windows store name to load.
     */
    public void setWindowsStore(String storeName);

    public void showCertificateInfo();

    /**
     * row is the source and column the certificate under it; -1, -1 when none is selected.
     */
    public void selectEntry(int row, int column);
}
