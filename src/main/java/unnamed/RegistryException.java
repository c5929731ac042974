/*
 * Checked failure from registry reads, constructible only within this package.
 */
package unnamed;

public final class RegistryException extends Exception
{
    RegistryException(String message) { super(message); }
}
