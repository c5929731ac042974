package unnamed;

/**
 * Runs the diagnostic once on first use and returns its cached result.
 */
public final class StateHolder {

    private static NetbiosDiagnostic instance = null;

    /**
     * The first call runs the diagnostic; later calls return the same errorKey without rerunning
     * it.
     */
    public static String getState() {
        if (instance == null ) {
            instance = new NetbiosDiagnostic();
            instance.runDiagnostic();
        }
        return instance.errorKey;
    }
}
