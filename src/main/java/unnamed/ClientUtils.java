package unnamed;

/**
 * Helpers for the client's own resources.
 */
final class ClientUtils {

    private ClientUtils() {
    }

    /** True when the named resource is at the root of the class path. */
    static boolean resourceExists(String name) {
        return ClientUtils.class.getResource("/" + name) != null;
    }
}
