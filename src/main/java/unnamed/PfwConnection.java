/*
 * Keeps one connection to a daemon on the loopback address and drives its line-based command
 * protocol. Each exchange writes one command and reads one reply while holding the socket's
 * monitor, so replies stay paired with their commands. Construction connects, reads the daemon's
 * version, picks a protocol number from it and announces that number. The class also keeps the
 * client's rule sets. Deleting a set withdraws its selrelix and gn IP entries from the daemon,
 * then resends the remaining rules or reloads the saved ones. Most I/O failures close the
 * connection, which also stops the poller that PollTask runs through the shared pollThread,
 * pollRunning and ruleChangeListener fields.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;

/**
 * This is the (main) interface to the Personal Firewall Io class and a
 * container for the pfw
 * 
 */
public final class PfwConnection
{
	private Socket socket;
	/**
	 * Cleared by close. create builds a new instance whenever this is false, and several protocol
	 * methods return early while it is false.
	 */
	boolean connected = false;

	private static PfwConnection instance;
	Vector ruleSets; /* A vector of rule sets */

	private BufferedInputStream input;
	private OutputStream output;

	/**
	 * Dotted version reported by the daemon, e.g. {2, 1, 0, 1}; {0, 0} when it could not be read.
	 */
	int[] pfwVersion;
	boolean proxyEnabled = false;
	Thread pollThread;
	StateKeeperInterface stateKeeper;
	String lastError = null;

	static final int[] VERSION_2101 = { 2, 1, 0, 1 };

	static final int[] VERSION_12 = { 1, 2 };

	static final int[] VERSION_10 = { 1, 0 };

	volatile boolean pollRunning = false;
	ClientSession ruleChangeListener;

	public static PfwConnection getInstance()
	{
		return instance;
	}

	public static PfwConnection create(int port, boolean proxyEnabled,
			StateKeeperInterface pm)
	{
		// A stored instance is reused only while connected. One whose construction failed is still
		// stored, with connected false, and is replaced on the next call.
		if (instance == null || !instance.connected)
		{
			instance = new PfwConnection(port, proxyEnabled, pm);
		}
		return instance;
	}

	private PfwConnection(int port, boolean proxyEnabled, StateKeeperInterface pm)
	{

		int version;
		stateKeeper = pm;
		ruleSets = new Vector();

		try
		{
			socket = new Socket("127.0.0.1", port);
			// Set before the version exchange, because getPfwVersion and exchangeVersion return
			// early while it is false.
			connected = true;
			stateKeeper.messageDebug("Connected to agpfwd");

			input = new BufferedInputStream(socket.getInputStream());
			output = socket.getOutputStream();
			pfwVersion = getPfwVersion();

			this.proxyEnabled = proxyEnabled;

			if (isVersionAtLeast(pfwVersion, VERSION_2101))
			{
				version = 3;
			}
			else if (this.proxyEnabled && isVersionAtLeast(pfwVersion, VERSION_12))
			{
				version = 2;
			}
			else
			{
				version = 1;
			}

			if (exchangeVersion(version))
			{
				stateKeeper.messageDebug("Version OK.");
			}
			else
			{
				stateKeeper.messageDebug("Version not OK.");
				close();
			}
		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("Failed to connect to agpfwd: "
					+ e.getMessage());
			close();
		}
	}

	final String getTimeStamp()
	{
		try
		{
			String bfr = null;
			synchronized (socket)
			{
				writeLine("GET_TIMESTAMP");
				bfr = readLine();
			}
			if (bfr == null)
			{
				stateKeeper.messageDebug("getTimeStamp: got null line");
				return null;
			}
			if (bfr.startsWith("TIMESTAMP") == false)
			{
				stateKeeper.messageDebug("getTimeStamp: invalid reply '" + bfr + "'");
				return null;
			}
			// The prefix and the one separator after it are cut off, so "TIMESTAMP 42" yields
			// "42". Any throwable, including one from a reply that is just "TIMESTAMP", ends in
			// null.
			return bfr.substring("TIMESTAMP".length() + 1);
		}
		catch (Throwable e1)
		{
			e1.printStackTrace();
			stateKeeper.messageDebug("getTimeStamp: null");
			return null;
		}
	}

	public final void stopPollThread()
	{
		if (pollThread == null)
		{
			stateKeeper.messageDebug("stopPollThread: pollThread not running");
			return;
		}
		// The poll thread holds this monitor except while it waits, so this blocks until the
		// poller is waiting. wait clears the interrupt status when it throws, so the poller's exit
		// depends on pollRunning, which is set false here before the monitor it needs to resume is
		// released.
		synchronized (pollThread)
		{
			try
			{
				pollThread.interrupt();
			}
			catch (SecurityException e)
			{
				stateKeeper.messageDebug("stopPollThread failed: " + e.toString());
				e.printStackTrace();
			}
			pollRunning = false;
		}
	}

	static boolean isVersionAtLeast(int[] versionFromPfwd, int[] requestedVersion)
	{
		// Parts are compared left to right over the shorter length, and the first difference
		// decides. An equal prefix goes to the version at least as long as the requested one. {2,
		// 2} against {2, 1, 0, 1} is true, {2, 1} against {2, 1, 0, 1} is false, and {1, 2, 5}
		// against {1, 2} is true.
		int iend = versionFromPfwd.length > requestedVersion.length ? requestedVersion.length
				: versionFromPfwd.length;
		for (int i = 0; i < iend; i++)
		{
			if (versionFromPfwd[i] > requestedVersion[i])
			{
				return true;
			}
			else if (versionFromPfwd[i] < requestedVersion[i])
			{
				return false;
			}
		}
		return versionFromPfwd.length >= requestedVersion.length;
	}

	boolean setGnIp(String gn_ip, boolean addIt)
	{
		try
		{
			String bfr = null;
			synchronized (socket)
			{
				// Sends "ADD_GN_IP <ip>" or "DELETE_GN_IP <ip>"; only a reply starting with OK
				// counts as success.
				writeLine((addIt ? "ADD_GN_IP" + " "
						: "DELETE_GN_IP" + " ")
						+ gn_ip);
				bfr = readLine();
			}
			if (bfr == null || bfr.startsWith("OK") == false)
			{
				return false;
			}
			return true;
		}
		catch (IOException e)
		{
			close();
			return false;
		}
	}

	public final void deleteRuleSet(int ruleSetId, boolean muteCallbacks)
	{
		RuleSet rs;
		// Only the first set with this id is handled; an unknown id does nothing.
		for (int i = 0; i < ruleSets.size(); i++)
		{
			rs = (RuleSet) ruleSets.get(i);
			if (rs.ruleSetId == ruleSetId)
			{
				// Removal must come before editSelreLix. Otherwise the set being deleted would
				// match itself and the daemon entry would never be deleted.
				ruleSets.remove(i);

				editSelreLix(rs.address, rs.port, rs.portTo, muteCallbacks, false);

				if (rs.gnIpAddress != null)
				{
					setGnIp(rs.gnIpAddress, false);
				}

				// With sets left, the rules of every remaining set are sent again; with none left,
				// the daemon reloads its saved rules.
				if (ruleSets.size() > 0)
				{
					addAllRules();
				}
				else
				{
					loadSavedRules();
					stateKeeper.messageDebug("deleteRuleSet: last set deleted.");
				}
				return;
			}
		}

	}

	boolean editSelreLix(InetAddress addr, int port, int portTo,
			boolean muteCallbacks, boolean addIt)
	{
		int ad = 0;
		RuleSet rs;
		/* if the address exists then return true */
		for (int i = 0; i < ruleSets.size(); i++)
		{
			rs = (RuleSet) ruleSets.get(i);
			if (rs.address.equals(addr) && rs.port == port && rs.portTo == portTo)
			{
				ad++;
			}
		}

		if (ad > 0)
		{
			stateKeeper.messageDebug("editSelreLix ["
					+ (addIt ? "add" : "delete") + "]: address exists");
			return true;
		}
		try
		{
			String bfr = null;
			synchronized (socket)
			{
				writeLine((addIt ? "ADD_SELRELIX" + " "
						: "DELETE_SELRELIX" + " ")
						+ addr.getHostAddress()
						+ " "
						+ port
						+ " "
						+ portTo
						+ " "
						+ (muteCallbacks ? "proxy"
								: "direct"));
				bfr = readLine();
				if (bfr != null && bfr.startsWith("OK"))
				{
					return true;
				}
			}
			stateKeeper.messageDebug("editSelreLix error: "
					+ (bfr == null ? "null" : bfr));
		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("editSelreLix IOException: " + e.getMessage());
		}

		// Any reply other than OK, as well as an I/O failure, closes the connection.
		close();
		return false;
	}

	/**
	 * Add rules in pfwd
	 */
	boolean addAllRules()
	{
		if (connected == false)
		{
			return false;
		}
		try
		{
			String line = null;
			synchronized (socket)
			{
				RuleSet rs;
				// Every set's rules go out in list order between RULES_START and RULES_END, and
				// the daemon answers the whole batch with one line.
				writeLine("RULES_START");
				for (int i = 0; i < ruleSets.size(); i++)
				{
					rs = (RuleSet) ruleSets.get(i);
					for (int j = 0; j < rs.rules.length; j++)
					{
						writeLine(rs.rules[j]);
					}
				}
				writeLine("RULES_END");
				line = readLine();
				if (line != null && line.startsWith("OK"))
				{
					return true;
				}
			}
			stateKeeper.messageDebug("addAllRules: not ok: "
					+ (line == null ? "null" : line));
			// Keeps the daemon's error text in lastError for callers.
			setLastError(line);

		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("addAllRules: IOException: " + e.getMessage());
			close();
		}
		return false;
	}

	/**
	 * Tell pfwd to put it's in memory data into the rules.conf and passwd
	 * files.
	 * 
	 * @return True if pfwd reports back OK, false otherwise
	 */
	boolean saveLoadedRules()
	{
		if (connected == false)
		{
			return false;
		}
		try
		{
			String line = null;
			synchronized (socket)
			{
				writeLine("SAVE_LOADED");
				line = readLine();
			}
			if (line != null && line.startsWith("OK"))
			{
				return true;
			}
			stateKeeper.messageDebug("saveLoadedRules: not ok: "
					+ (line == null ? "null" : line));
			setLastError(line);
		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("saveLoadedRules: IOException: " + e.getMessage());
			close();
		}
		return false;
	}

	/**
	 * Tell pfwd to load the data from the rules.conf and passwd files. CAUTION:
	 * This method destroys all changes made since the last call to
	 * saveLoadedRules()
	 * 
	 * @return True if pfwd reports back OK, false otherwise
	 */
	private boolean loadSavedRules()
	{
		if (connected == false)
		{
			return false;
		}
		try
		{
			String line = null;
			synchronized (socket)
			{
				writeLine("LOAD_SAVED");
				line = readLine();
			}
			if (line != null && line.startsWith("OK"))
			{
				return true;
			}
			stateKeeper.messageDebug("loadSavedRules: not ok: "
					+ (line == null ? "null" : line));
			setLastError(line);
		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("loadSavedRules: IOException: "
					+ e.getMessage());
			close();
		}
		return false;
	}

	/**
	 * Inform the agpfwd process what version of agc we are.
	 */
	private boolean exchangeVersion(int versionnum)
	{
		if (connected == false)
		{
			return false;
		}
		try
		{
			synchronized (socket)
			{
				writeLine("VERSION" + " " + versionnum);
				String line = readLine();
				if (line != null && line.startsWith("OK"))
				{
					return true;
				}
				stateKeeper.messageDebug("Failed to exchange version with agpfwd: line = "
						+ (line == null ? "null" : line));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			stateKeeper.messageDebug("Failed to exchange version with agpfwd: "
					+ e.getMessage());
		}
		close();
		return false;
	}

	private int[] getPfwVersion()
	{
		int[] rc = new int[] { 0, 0 };
		if (connected == false)
		{
			return rc;
		}
		try
		{
			String tmp;
			String line = null;
			synchronized (socket)
			{
				writeLine("GET_PFW_VERSION");
				line = readLine();
			}
			if (line != null
					&& line.startsWith("PFW_VERSION"))
			{
				tmp = line.substring("PFW_VERSION".length() + 1);
				Vector vector = new Vector();
				for (;;)
				{
					int i = tmp.indexOf('.');
					if (i < 0)
					{
						vector.add(new Integer(tmp));
						break;
					}
					vector.add(new Integer(tmp.substring(0, i)));
					tmp = tmp.substring(i + 1);
				}
				int[] rcparsed = new int[vector.size()];
				for (int i = 0; i < vector.size(); i++)
				{
					rcparsed[i] = ((Integer) vector.get(i)).intValue();
				}
				return rcparsed;
			}
			stateKeeper.messageDebug("agpfwd doesn't understand version "
					+ "GET_PFW_VERSION" + " got '"
					+ (line == null ? "null" : line) + "' back");

		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("Failed to exchange version with agpfwd: "
					+ e.getMessage());
			close();
		}
		// Any other reply or an I/O failure gives {0, 0}, which the constructor treats as below
		// both version thresholds.
		return rc;
	}

	/** Close down the connection to the local agpfwd */
	public final void close()
	{
		stateKeeper.messageDebug("Closing PFW Connection");
		try
		{
			// stopPollThread only logs when there is no poll thread, so close can be called at any
			// time.
			stopPollThread();
			connected = false;
			if (socket != null)
				socket.close();
		}
		catch (IOException e)
		{
			stateKeeper.messageDebug("Got exception when closing PFW Connection: "
					+ e.getMessage());
		}
	}

	private void setLastError(String s)
	{
		// An "ERROR " prefix is stripped: "ERROR bad rule" gives "bad rule" and a bare "ERROR"
		// gives an empty string. Other replies, and null, are stored as they are.
		if (s != null && s.indexOf("ERROR") == 0)
		{
			lastError = s.substring(Math.min("ERROR".length() + 1, s.length()));
		}
		else
		{
			lastError = s;
		}
	}

	private String readLine() throws IOException
	{
		// Same line rules as LineProtocol.readLine, but on the raw byte stream, so each byte
		// becomes one char with no charset decoding.
		StringBuffer sb = new StringBuffer();
		boolean eatingCr = false;
		for (;;)
		{
			int c = input.read();
			switch (c)
			{
				case -1:
					return sb.length() == 0 ? null : sb.toString();

				case '\r':
					eatingCr = true;
					break;

				case '\n':
					return sb.toString();

				default:
					if (eatingCr)
					{
						eatingCr = false;
						sb.append('\r');
					}
					sb.append((char) c);
					break;
			}
		}
	}

	private void writeLine(String str) throws IOException
	{
		// Lines end in LF only and use the platform default charset, unlike the CR LF UTF-8 lines
		// of LineProtocol.
		output.write((str + "\n").getBytes());
	}

}
