package unnamed;

import se.selrelix.winsys.NativeStorage;

/**
 * Convert a long path to a short path
 */
public final class ShortPathResolver {

    private NativeStorage nativeStorage;

    public ShortPathResolver () {
        try {
            nativeStorage = new NativeStorage();
        } catch (Throwable t) {
            System.err.println("Loading native failed: " + t);
            nativeStorage = null;
        }
    }

    /**
     * Get the short path, or the long path if can't do short.
     */
    public String getShortPath(String longPath) {
        // Returns the input path unchanged when the native library did not load or the call fails,
        // logging to stderr.
        if (nativeStorage == null) {
            System.err.println("No native imp");
            return longPath;
        }
        try {
            return nativeStorage.getShortPathName(longPath);
        } catch (Throwable t) {
            System.err.println("Call failed: " + t);
            return longPath;
        }
    }
}
