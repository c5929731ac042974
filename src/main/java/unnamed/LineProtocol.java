/*
 * Runs a text request/reply protocol over a pair of streams, with lines encoded as UTF-8 and
 * ending in CR LF. A caller thread registers a pending request, writes the command and blocks on
 * that request. Another thread reads reply lines with readLine and passes them to sendAndCollect
 * or sendOneLine. Those match each reply to the first fitting pending request, store the result
 * and wake the caller. The shared pendingRequests vector is the only link between the two sides,
 * and static helpers split reply lines into tokens.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class LineProtocol
{
	private InputStream input;
	private BufferedReader reader;
	private OutputStream output;
	private LogListener logger = null;
	private boolean active = false;
	private int timeoutMs;
	/**
	 * Requests waiting for a reply, in the order they were sent; every access is guarded by the
	 * vector's own monitor.
	 */
	protected Vector pendingRequests;

	LineProtocol(InputStream in, OutputStream out, LogListener logListener,
			int timeout_ms)
	{
		try
		{
			// Lines are read through this reader; the raw stream is kept only so closeStreams can
			// close it.
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		}
		catch (Exception e)
		{
		}
		input = in;
		output = out;
		timeoutMs = timeout_ms;
		pendingRequests = new Vector();
		logger = logListener;
	}

	protected final void closeStreams()
	{
		// Each stream is closed in its own try, so a failure on one still lets the others close.
		try
		{
			input.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			reader.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			output.close();
		}
		catch (Exception e)
		{
		}
	}

	protected synchronized final boolean isActive()
	{
		return active;
	}

	protected synchronized final void setActive(boolean yes)
	{
		active = yes;
	}

	protected final void write(String data)
	{
		try
		{
			// Unlike sendRequest, this writes without registering a request or logging, so nothing
			// waits for a reply.
			output.write((data + "\r\n").getBytes("UTF-8"));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow(undeclared$);
		}
	}// write

	private String[] sendRequest(String s_out, String replyType,
			String tag, String extra)
	{
		PendingRequest pr;
		pr = new PendingRequest(replyType, tag, extra);
		// Make sure this is in the list before we send the command, as the
		// response might be sent by another thread before we get the chance to
		// add it!
		synchronized (pendingRequests)
		{
			pendingRequests.add(pr);
		}
		// The caller holds the request's monitor from the write until wait releases it.
		// deliverReply must take the same monitor to notify, so it cannot signal before the wait
		// starts and the wake-up is never lost.
		synchronized (pr)
		{
			try
			{
				if (s_out.toUpperCase().startsWith("MOUNT "))
				{
					StringTokenizer st;
					st = new StringTokenizer(s_out, " ,\n\r");
					// For a three-token MOUNT line only the first two tokens are logged, splitting
					// on space, comma, CR and LF; "MOUNT a,b" logs ">>> MOUNT a".
					if (st.countTokens() == 3)
					{
						log(3, ">>> " + st.nextToken() + " "
								+ st.nextToken());
					}
					else
					{
						log(3, ">>> " + s_out);
					}
				}
				else
				{
					log(3, ">>> " + s_out);
				}
				output.write((s_out + "\r\n").getBytes("UTF-8"));
				// A positive timeout bounds the wait; zero or less waits until a reply is
				// delivered. If the wait ends without a delivery, the request's result field is
				// returned as it was.
				if (timeoutMs > 0)
				{
					pr.wait(timeoutMs);
				}
				else
				{
					pr.wait();
				}

			}
			catch (IOException ex)
			{
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Now the request is either interrupted or finished, remove it from the
		// queue
		synchronized (pendingRequests)
		{
			// This removal covers a timeout or interrupt; a reply arriving afterwards finds no
			// match and is logged as skipped by deliverReply.
			pendingRequests.remove(pr); // in case...
		}

		// Print the result to the log
		if (((logger != null) ? logger.isReady() : false))
		{
			log(3, "<<< " + pr);
		}

		// return the result
		return pr.result;
	}

	protected final String[] sendTagged(String command, String type,
			String tag)
	{
		return sendRequest(command, type, tag, null);
	}

	protected final String[] sendCommand(String command, String type)
	{
		return sendRequest(command, type, null, null);
	}

	protected final String sendForValue(String command, String type,
			String tag, String extra)
	{
		// Only the first line of the reply is returned, and null when no result array was
		// delivered.
		String[] res = sendRequest(command, type, tag, extra);
		if (res != null)
		{
			return res[0];
		}
		return null;
	}

	protected final String requestValue(String type, String tag)
	{
		// The arguments shift one place: type is sent as the command line, tag fills the
		// reply-type slot, and the last two slots are null.
		return sendForValue(type, tag, null, null);
	}

	protected final String requestValueTagged(String type, String tag,
			String extra)
	{
		// Here type becomes the command, tag the reply type and extra the tag, with no extra
		// value.
		return sendForValue(type, tag, extra, null);
	}

	protected final void sendAndCollect(String command, String replyType,
			String tag, Vector lines)
	{
		String str;
		int i = 0;
		// The lines are copied to an array and the vector is emptied before delivery, so the
		// reader can start filling it with the next reply.
		String result[] = new String[lines.size()];
		for (Enumeration e = lines.elements(); e.hasMoreElements(); i++)
		{
			str = (String) e.nextElement();
			result[i] = str;
		}

		lines.removeAllElements();

		deliverReply(command, replyType, tag, result);
	}

	protected final void sendOneLine(String command, String replyType,
			String tag, String line)
	{
		String result[] = new String[1];
		result[0] = line;
		deliverReply(command, replyType, tag, result);
	}

	private void deliverReply(String command, String replyType,
			String tag, String[] result)
	{
		PendingRequest pr = null;
		boolean useit = false;
		synchronized (pendingRequests)
		{ // ok to add and remove content
			// The scan runs in sending order and takes the first request that meets two tests. Its
			// type must be a prefix of command. It must also have no tag, or a tag equal to
			// replyType with either no extra or an extra equal to tag. That request is removed so
			// a second reply cannot match it.
			for (Enumeration e = pendingRequests.elements(); e.hasMoreElements();)
			{
				pr = (PendingRequest) e.nextElement();
				if (command.startsWith(pr.type))
				{
					// test tag
					if ((pr.tag == null)
							|| (pr.tag.equals(replyType) && (pr.extra == null || pr.extra
									.equals(tag))))
					{
						useit = true;
					}
				}
				if (useit)
				{
					// Remove it from queue
					pendingRequests.remove(pr);
					break;
				}
			}
		}
		if (useit)
		{
			// Result and notify happen under the request's monitor, so the waiting caller sees the
			// result once its wait returns.
			synchronized (pr)
			{
				pr.result = result;
				pr.notify(); // wake up waiting thread, if no waiting thread
								// has passed using it
			}
		}
		else
		{
			log(1, "ProcotolBase::addLine, skipped: "
					+ command + ", " + replyType + ", " + tag);
		}
	}

	protected final String readLine()
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			// A CR is held back. CR LF ends a line without the CR, a CR followed by another
			// character is kept, and a CR before end of input is dropped. For example "a\rb\r\n"
			// yields "a\rb", and several CRs in a row before a character come back as one.
			boolean eatingCr = false;
			do
			{
				int c = reader.read();
				switch (c)
				{
					case -1:
						// At end of input a partial line is still returned; null only when nothing
						// was read.
						return sb.length() == 0 ? null : sb.toString();

					case 13: // '\r'
						eatingCr = true;
						break;

					case 10: // '\n'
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
			while (true);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow(undeclared$);
		}
	}

	protected static String[] tokenize(String s)
	{
		return tokenizeLimit(s, 0x7fffffff);
	}

	protected static String[] tokenizeLimit(String s,
			int maxTokens)
	{
		// Returns null for null input or a string with no tokens, never an empty array. Splitting
		// is on whitespace and tokens past maxTokens are dropped, so "a b c" with a limit of 2
		// gives ["a", "b"].
		if (s == null)
			return null;
		StringTokenizer st = new StringTokenizer(s);
		if (maxTokens > st.countTokens())
			maxTokens = st.countTokens();
		if (maxTokens == 0)
			return null;
		String tokens[] = new String[maxTokens];
		for (int i = 0; i < maxTokens; i++)
			tokens[i] = st.nextToken();
		return tokens;
	}

	protected final void log(int level, String msg)
	{
		try
		{
			// Any exception from the listener is swallowed, so logging never disturbs the
			// protocol.
			if (logger != null)
			{
				logger.log(level, msg);
			}
		}
		catch (Exception e)
		{
		}
	}

	protected static String skipTokens(String s, int noLeftTokens)
	{
		// Skips noLeftTokens space-separated tokens and returns the text after the single space
		// following the last one; "CMD x rest of line" with 2 gives "rest of line". Returns null
		// when a skipped token runs to the end or only that space follows. Extra spaces are kept,
		// so "A  B" with 1 gives " B". A count of zero or less acts like one.
		int p = 0;
		char c[] = s.toCharArray();
		for (;;)
		{
			while (p < c.length && c[p] == ' ')
				p++;
			for (; p < c.length && c[p] != ' '; p++)
				;
			if (p >= c.length)
				return null;
			if (--noLeftTokens <= 0)
			{
				p++;
				if (p >= c.length)
					return null;
				return s.substring(p);
			}
		}
	}

	// Rethrows any throwable unchecked, without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T
	{
		// T is inferred as RuntimeException at each call site, so callers declare nothing. The
		// erased cast does nothing at run time, and an IOException from write or readLine
		// propagates as it is.
		throw (T) thrown;
	}
}
