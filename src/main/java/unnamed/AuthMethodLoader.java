package unnamed;

/**
 * Handler of a chained method ("chained/N@vendor.example"): the request names the chain; the
 * server answers with a partial success listing the methods of the first step.
 */
public final class AuthMethodLoader {
    /**
     * The chain is named by the method name the handler is added under, not by methodSpec.
     */
    public AuthMethodLoader(String methodSpec) {
    }
}
