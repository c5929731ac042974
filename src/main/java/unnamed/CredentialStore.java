/*
 * Wraps a native credential API to write and delete named user credentials, reporting success as a
 * boolean. Any failure, including a native layer that did not load, prints a message to stderr and
 * yields false.
 */
package unnamed;

import se.selrelix.winsys.NativeCredAPI;

public final class CredentialStore {
    private NativeCredAPI nativeApi;

    public CredentialStore () {
        try {
            nativeApi = new NativeCredAPI();
        } catch (Throwable t) {
            nativeApi = null;
        }
    }

    public boolean writeCredential(String name, String user, String password) {
        try {
            return nativeApi.writeCred(name, user, password);
        } catch (Throwable t) {
            System.err.print("writeCred failed: " + t.getMessage());
            return false;
        }
    }

    public boolean deleteCredential(String name, String user) {
        try {
            return nativeApi.deleteCred(name, user);
        } catch (Throwable t) {
            System.err.print("deleteCred failed: " + t.getMessage());
            return false;
        }
    }
}
