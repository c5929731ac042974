/*
 * Looks up environment variables through a native reader. It falls back to values loaded by
 * StringUtils.loadEnvironment, and finally to an empty string.
 */
package unnamed;

import java.util.Properties;

import se.selrelix.winsys.NativeEnvironment;

/**
 * Read OS environment variables
 */
public final class EnvironmentReader {

    private NativeEnvironment nativeEnv;

    public EnvironmentReader () {
        try {
            nativeEnv = new NativeEnvironment();
        } catch (Throwable t) {
            nativeEnv = null;
        }
    }

    private static String getFallbackProperty(String name) {
        Properties env = null;
        try {
            // The fallback set is reloaded on every call; a load failure is printed and treated as
            // a missing name.
            env = StringUtils.loadEnvironment();
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
        if (env != null) {
            return env.getProperty(name);
        }
        return null;
    }

    /**
     * Get an OS environment variable.
     */
    public String getEnvironmentVariable(String name) {
        if (nativeEnv != null) {
            try {
                return nativeEnv.getEnv(name);
            } catch (Throwable ignore) {}
        }
        // Reached when the native reader failed to load or threw. A null returned by the native
        // call is passed back as is, without trying the fallback.
        String val = getFallbackProperty(name);
        if (val != null) {
            return val;
        }
        return "";
    }
}
