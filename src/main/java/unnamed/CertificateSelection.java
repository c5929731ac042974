package unnamed;

/**
 * The value of a certificate field (field type 2) of the login dialog: the chosen certificate id.
 */
public class CertificateSelection {
    private String alias;

    public CertificateSelection(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
