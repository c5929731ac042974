/*
 * Reads values under the machine registry root through a native registry reader, and keeps a
 * one-entry cache of the last successful read. On success the native call returns a string
 * starting with "ok ", and the text after the first space is the value; any other reply counts as
 * a failure. loadMachineValue only reports whether a read succeeds and fills the cache.
 * readMachineValue returns the value or throws RegistryException.
 */
package unnamed;

import se.selrelix.winsys.NativeRegistry;

public final class NativeRegistryAccess extends RegistryAccess
{

    private NativeRegistry nativeRegistry;
    private String cachedRoot;
    private String cachedKey;
    private String cachedName;
    private String cachedValue;
    /**
     * Stays false until the first successful read, so the initial field values never count as a
     * cache hit.
     */
    private boolean cacheValid;

    public NativeRegistryAccess() {
        cachedRoot = "";
        cachedKey = "";
        cachedName = "";
        cachedValue = "";
        cacheValid = false;
        try {
            nativeRegistry = new NativeRegistry();
        } catch (Throwable t) {
            nativeRegistry = null;
        }
    }

    private boolean isCached(String root, String key, String name) {
        // Keys are compared by reference, so only the same String instances hit. Equal strings
        // built separately miss and cause a fresh native read.
        if (cachedRoot == root && cachedKey == key && cachedName == name) {
            return cacheValid;
        }
        return false;
    }

    private void updateCache(String root, String key, String name, String value) {
        cachedRoot = root;
        cachedKey = key;
        cachedName = name;
        cachedValue = value;
        cacheValid = true;
    }

    public boolean loadMachineValue(String keyName, String valueName) {
        if (isCached("machine", keyName, valueName)) {
            return true;
        }
        if (nativeRegistry == null) {
            return false;
        }
        String result;
        try {
            result = nativeRegistry.readRegistry("machine", keyName, valueName);
        }
        catch(Throwable t) {
            return false;
        }
        if (!result.startsWith("ok ")) {
            return false;
        }
        try {
            // Example: the reply "ok 1" leaves "1", which is then cached.
            result = result.substring(result.indexOf(" ") + 1);
        }
        catch(StringIndexOutOfBoundsException e) {}
        updateCache("machine", keyName, valueName, result);
        return true;
    }

    private String readRegistryValue(String root, String keyName, String valueName) throws RegistryException {
        if (isCached(root, keyName, valueName)) {
            return cachedValue;
        }
        if (nativeRegistry == null) {
            String err = Messages.getString("winsys.error9");
            throw new RegistryException(err);
        }
        String result;
        try {
            result = nativeRegistry.readRegistry(root, keyName, valueName);
        }
        catch(Throwable t) {
            String err = Messages.getString("winsys.error10");
            throw new RegistryException(err);
        }
        if (!result.startsWith("ok ")) {
            String err;
            try {
                // For an error reply, the message keeps its leading space. A reply with no space
                // makes indexOf return -1, so substring throws and the generic message is used
                // instead.
                err = result.substring(result.indexOf(" "));
            }
            catch(StringIndexOutOfBoundsException e) {
                err = Messages.getString("winsys.error11");
            }
            throw new RegistryException(err);
        }
        try {
            result = result.substring(result.indexOf(" ") + 1);
        }
        catch(StringIndexOutOfBoundsException e) {}
        // The cache is updated only after a successful reply, so failures are retried on the next
        // call.
        updateCache(root, keyName, valueName, result);
        return result;
    }

    public String readMachineValue(String keyName, String valueName)
        throws RegistryException
    {
        return readRegistryValue("machine", keyName, valueName);
    }
}
