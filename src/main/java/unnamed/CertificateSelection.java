package unnamed;

/**
 * The value of a certificate field (field type 2) of the login dialog: the chosen certificate id.
 */
public class CertificateSelection {
    private String alias;
    private String label;

    public CertificateSelection(String alias, String label) {
        this.alias = alias;
        this.label = label;
    }

    /** What the login dialog's list shows: the certificate's name in its source. */
    public String toString() {
        return label;
    }

    public String getAlias() {
        return alias;
    }
}
