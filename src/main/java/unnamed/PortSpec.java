/*
 * Holds a protocol number, address and port; toString gives "protocol:address:port", e.g.
 * "1:host:80".
 */
package unnamed;

final class PortSpec
{
	public String address;
	public int port;
	public int protocol;
	
	public PortSpec(int protocol, String address, int port)
	{
		this.protocol = protocol;
		this.address = address;
		this.port = port;
	}
	
	@Override
	public final String toString()
	{
		return protocol+":"+address+":"+port;
	}
}
