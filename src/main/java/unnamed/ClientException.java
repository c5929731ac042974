package unnamed;

/**
 * An exception that is thrown when an error occurs at the client side.
 */
public class ClientException extends Exception {};
