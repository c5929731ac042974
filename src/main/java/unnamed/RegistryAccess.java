/*
 * Abstract machine-registry reader with a lazily created shared instance; getInstance always
 * supplies the native-backed implementation, and later calls return that same object.
 */
package unnamed;

public abstract class RegistryAccess
{
    public abstract boolean loadMachineValue(String keyName, String valueName);

    public abstract String readMachineValue(String keyName, String valueName) throws RegistryException;

    private static RegistryAccess instance = null;

    public static RegistryAccess getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new NativeRegistryAccess();
        return instance;
    }
}
