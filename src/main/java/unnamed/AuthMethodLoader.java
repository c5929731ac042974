package unnamed;

/**
 * Handler of a chained method ("chained/N@vendor.example"): the request names the chain; the
 * server answers with a partial success listing the methods of the first step.
 */
public final class AuthMethodLoader {
    String methodSpec;

    public AuthMethodLoader(String methodSpec) {
        this.methodSpec = methodSpec;
    }
}
