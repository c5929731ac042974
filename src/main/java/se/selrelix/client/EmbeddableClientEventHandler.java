/*
 * Callback handed to EmbeddableClient.getInstance; it is told the new roaming state.
 */
package se.selrelix.client;

public interface EmbeddableClientEventHandler {
	public final static int STATE_CONNECTED = 1;
	public final static int STATE_DISCONNECTED = 2;

	public void roamingStateChange(int newRoamingState);
}
