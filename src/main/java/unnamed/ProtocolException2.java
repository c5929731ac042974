package unnamed;

/**
 * Thrown by a ServiceControl when the Simple IP method cannot handle a service.
 */
public class ProtocolException2 extends Exception {}
