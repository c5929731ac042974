package unnamed;

/**
 * Helpers for the client's own resources.
 */
final class ClientUtils {

    private ClientUtils() {
    }

    /** True when the named resource is on the class path, next to the client's classes. */
    static boolean resourceExists(String name) {
        return ClientUtils.class.getResource(name) != null
                || ClientUtils.class.getResource("/" + name) != null;
    }
}
