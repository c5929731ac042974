/*
 * Ordered list of port specs. It is built empty, from VersionInfo entries, from one host and port,
 * or by parsing a comma-separated "protocol:address:port" string; parse drops malformed entries.
 */
package unnamed;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class PortSpecList
{
	Vector entries;
	int index = -1;
	private boolean single = false;
	
	public PortSpecList()
	{
		entries = new Vector();
	}
	
	public PortSpecList(VersionInfo[] available)
	{
		entries = new Vector();
		for(int i=0; i<available.length; i++)
		{
			// Each VersionInfo maps minor to protocol, name to address and major to port.
			add(new PortSpec(available[i].minor, available[i].name, available[i].major));
		}
	}
	
	public PortSpecList(String host, int port)
	{
		single = true;
		entries = new Vector();
		add(new PortSpec(1, host, port));
	}
	
	private void add(PortSpec spec)
	{
		entries.add(spec);
	}
	
	public static PortSpecList parse(String s)
	{
		PortSpecList ret = new PortSpecList();
		StringTokenizer st = new StringTokenizer(s, ",");
		while(st.hasMoreTokens())
		{
			PortSpec spec; 
			if((spec=parseEntry(st.nextToken())) != null)
				ret.add(spec);
		}
		return ret;
	}
	
	@Override
	public final String toString()
	{
		String ret = "";
		// A list built from a single host and port prints as null.
		if(single)
			return null;
		for(Enumeration e = entries.elements(); e.hasMoreElements(); )
		{
			ret += (PortSpec) e.nextElement() + (e.hasMoreElements() ? "," : "");
		}
		return ret;
	}
	
	private static PortSpec parseEntry(String s)
	{
		StringTokenizer st = new StringTokenizer(s, ":");
		try
		{
			// Too few parts or a non-numeric number makes the entry null; "1:a:80" gives protocol
			// 1, address a, port 80.
			int minor = Integer.parseInt(st.nextToken());
			String address = st.nextToken();
			int major = Integer.parseInt(st.nextToken());
			return new PortSpec(minor, address, major);
		} catch(Exception e)
		{
			return null;
		}
	}
}
