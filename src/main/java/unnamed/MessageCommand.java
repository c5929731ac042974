package unnamed;

/**
 * A command entry that shows a message with a title.
 */
public final class MessageCommand extends BaseEntry
{

	/**
	 * Create a MessageCommand object.
	 * @param name The command element's name.
	 * @param description The command element's description.
	 * @param haltOnError The halt-on-error flag
	 * @param title The message's title
	 * @param message The message text itself
	 */
	private MessageCommand(final String name, final String description,
	   final boolean haltOnError, final String title, final String message)
	{
		super(name, description, haltOnError);
		this.title = title;
		this.message = message;
	}

	/**
	 * Creates and returns a MessageCommand from the specified string.
	 * @param str The entry's text to be parsed into an entry
	 * @return A MessageCommand, or null if the text could not be parsed.
	 */
	public static MessageCommand parse(final String str)
	{
		String	parts[];

		// Split it up
		parts = splitFields(str);
		// An entry needs at least five fields, in the order name, description, halt-on-error flag,
		// title and message. Fields beyond the fifth are ignored, and fewer fields make the whole
		// entry unparseable.
		if (parts == null || parts.length < 5)
			return null;
		boolean haltOnError;
		try
		{
		    // Any exception while reading the flag rejects the entry with null instead of
		    // propagating, so callers only need a null check.
		    haltOnError  = BaseEntry.parseFlag(parts[2]);
		}
		catch (Exception e)
		{
			return null;
		}
		return(new MessageCommand(parts[0], parts[1], haltOnError,
				parts[3], parts[4]));
	}

	/** Return the type of this command in a readable form */
	@Override
	public final String getTypeName()
	{
		return "Message";
	}

	/**
	 * Method to show the message.
	 * @param clientSession The instance of the "session handler" owning
	 * the connection we need to execute the command for.
	 * @param appContext The instance of the application's entry point
	 * @param fdshService The instance of FdshService associated with the command
	 */
	@Override
	public final void start(ClientSession clientSession,
	   		AppContext appContext, FdshService fdshService)
	{
		// This is the only visible effect of a message entry, because executeQuietly does nothing
		// for this type.
		Platform.showMessage(title, message);
	}

	/**
	 * Method to execute this command, not used for this type.
	 * @param clientSession The instance of the "session handler" owning
	 * the connection we need to execute the command for.
	 * @param appContext The instance of the application's entry point
	 * @param fdshService The instance of FdshService associated with the command
	 * @param checkOnly Unused
	 */
	@Override
	public final void stop(ClientSession clientSession,
	        AppContext appContext, FdshService fdshService,
			boolean checkOnly)
	{
		// Not used for message type
	}

	/** Method to return this object in a readable form */
	@Override
	public final String toString()
	{
		// The name and description fields come from BaseEntry.
		final StringBuffer buf = new StringBuffer();

		buf.append("msg: name=").append(name);
		buf.append(" desc=").append(description);
		buf.append(" title=").append(title);
		buf.append(" msg=").append(message);
		return buf.toString();
	}

	private String	title;
	private String	message;
}
