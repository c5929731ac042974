package unnamed;

/**
 * Thrown by a ServiceControl when the Simple IP method cannot handle a service.
 */
public class ServiceCloseException extends Exception {}
