package unnamed;

/**
 * A capability to be used when the corresponding service is started.
 */
public final class Capability  extends AdminModel
{
    private Capability(final String name, final String desc, final boolean defaultFlag)
    {
        super(name, desc, defaultFlag);
    }

    // ******************************************************** //
    //   C r e a t i n g   a n   i n s t a n c e
    // ******************************************************** //

    /**
     * Produces an instance of this class from its string
     * representation.
     * @param raw the raw string
     * @return an instance initialized from the given string.
     */
    public static Capability parse(final String raw)
    {
        final String[] args = splitFields(raw);
        Capability rc = null;
        if ((args != null) && (args.length >= 4)) {
            try {
                final boolean defFlag = parseFlag(args[2]);
                rc = new Capability(args[0], args[1], defFlag);
            }
            catch (final Exception exc) {
                //  An unparsable flag yields no capability.
            }
        }
        return rc;
    }


    // ******************************************************** //
    //   E x e c u t i n g   t h e   c a p a b i l i t y
    // ******************************************************** //

    /**
     * Processes an activation request.
     * @param conn the underlying connection
     * @param ctx the proxy context
     * @param svc the service information
     */
    @Override
    public final void start(final ClientSession conn, final AppContext ctx,
        final FdshService svc)
    {
    }


    /**
     * Processes a de-activation request.
     * @param conn the underlying connection
     * @param ctx the proxy context
     * @param svc the service information
     * @param connError whether a connection problem is signaled
     */
    @Override
    public final void stop(final ClientSession conn, final AppContext ctx, final FdshService svc, final boolean connError)
    {
    }


    // ******************************************************** //
    //   M i s c e l l a n e o u s
    // ******************************************************** //

    @Override
    public final String getTypeName()
    {
        return "Capability";
    }

    @Override
    public final String toString()
    {
        return "cap: name=" + name + " desc=" + description;
    }
}
