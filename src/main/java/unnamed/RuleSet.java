package unnamed;

import java.net.InetAddress;

/**
 * Equal address, port and portTo mean two sets share one selrelix entry.
 */
final class RuleSet
{
	int ruleSetId;
	String[] rules; // Strings containing the rules.
	InetAddress address;
	int port;
	int portTo;
	String gnIpAddress;

	RuleSet()
	{
	}

}
