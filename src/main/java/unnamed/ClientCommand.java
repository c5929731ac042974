/*
 * Represents a command that runs a local program when a service starts. parse builds an instance
 * from raw fields. start picks the command line, runs it through runCommand, registers the
 * instance as a session attribute and notifies the context's listener, and stop removes that
 * attribute. runCommand reads the agstart and agexec prefixes: some forms (sleep, netuse, some url
 * cases) are handled in-process without starting anything, and others rewrite the line. It then
 * starts the process, splitting the line with tokenize on Windows and with parseArgs elsewhere,
 * and passes the process streams to logging.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A client command to be used when the corresponding service is started.
 */
public final class ClientCommand
    extends AdminModel
{
    /**
     * Default command line, taken from the fifth field. A changed command from the session
     * settings overrides it in start.
     */
    public String localCommand;


    private ClientCommand(final String name, final String desc, final boolean defaultFlag, final String lcmd)
    {
        super(name, desc, defaultFlag);
        localCommand = lcmd;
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
    public static ClientCommand parse(final String raw)
    {
        final String[] args = splitFields(raw);
        ClientCommand rc = null;
        // Needs at least five fields: 0 name, 1 description, 2 default flag, 4 command. A flag
        // that cannot be parsed yields null. Too few fields prints a message and also yields null.
        if ((args != null) && (args.length >= 5)) {
            try {
                final boolean defFlag = parseFlag(args[2]);
                rc = new ClientCommand(args[0], args[1], defFlag, args[4]);
            }
            catch (final Exception exc) {
                return null;
            }
        }
        else {
            System.err.println("FDSHClientCommand, Bad application service: " + raw);
        }
        return rc;
    }


    // ******************************************************** //
    //   M i s c e l l a n e o u s
    // ******************************************************** //

    @Override
    public final String getTypeName()
    {
        return "Client command";
    }

    @Override
    public final String toString()
    {
        return "ccmd: name=" + name + " desc=" + description + " lcmd={" + localCommand + "}";
    }


    // ******************************************************** //
    //   E x e c u t i n g   t h e   c a p a b i l i t y
    // ******************************************************** //

    @Override
    public final void start(final ClientSession conn, final AppContext ctx,
        final FdshService svc) throws IptProtocolException
    {
        final Runtime rt = Runtime.getRuntime();
        // Built once, so every failure in start reports the same headline naming this command's
        // description.
        String command = null, errMsg = Messages.format("fdsh.clientcommand.error1", description);
        if (rt == null) {
            throw new IptProtocolException(errMsg, Messages.getString("fdsh.clientcommand.error2"));
        }
        try {
            //  A changed command from the settings takes precedence over the default.
            command = ((conn.settings != null) && ((command = conn.settings.getChangedCommand(getName())) != null)) ? command : localCommand;
            command = command.trim();
        }
        catch (final Throwable thr) {
        }
        if ((command == null) || command.equals("")) {
            throw new IptProtocolException(errMsg, Messages.getString("fdsh.clientcommand.error4"));
        }
        try {
            command = StringUtils.replaceAllRecursive(command, "%%", "%");
            runCommand(command, rt, conn, ctx);
            // Registered only after runCommand returns normally. stop removes the attribute under
            // the same name.
            conn.putAttribute(name, this);
            ctx.messageListener.onWarning(conn.sessionId, name);
        }
        catch (final Throwable thr) {
            thr.printStackTrace();
            // Any failure, including one from the listener, is rethrown as a protocol error that
            // carries the command and its cause.
            throw new IptProtocolException(errMsg, Messages.format("fdsh.clientcommand.error3", new Object[]{command, thr}));
        }
    }


    @Override
    public final void stop(final ClientSession conn, final AppContext ctx,
        final FdshService svc, final boolean connError)
    {
        // Runs whether or not connError is set.
        conn.removeAttribute(name);
    }


    // ******************************************************** //
    //   A p p l y i n g   a   l o c a l   c o m m a n d
    // ******************************************************** //

    public static void runCommand(final String command, final Runtime rt) throws IOException
    {
        // With no session and no context, the agexec, atend and netuse forms return without
        // running anything, and nothing is logged.
        runCommand(command, rt, null, null);
    }


    public static void runCommand(final String command, final Runtime rt, final ClientSession conn) throws IOException
    {
        runCommand(command, rt, conn, null);
    }

    /**
     * Processes the given command.
     */
    private static void runCommand(String userCommand, final Runtime rt,
        final ClientSession conn, final AppContext ctx) throws IOException
    {
        userCommand = userCommand.trim();
        boolean isAgstart = false;
        final CommandTokenizer tok = new CommandTokenizer(userCommand);
        if (conn != null) {
            conn.log(2, "client command: " + userCommand);
        }
        // Holds only the leading tokens used for dispatch, not the arguments passed to exec.
        final String[] argv = new String[3];
        argv[0] = tok.nextToken();
        if (argv[0].equalsIgnoreCase("agstart") || argv[0].equalsIgnoreCase("agstart.exe")) {
            isAgstart = true;
            argv[1] = tok.nextToken();

            //  Special case: intercept "agstart sleep <millisecs>" and wait
            //  for the given number of milliseconds.
            if (argv[1].equalsIgnoreCase("sleep")) {
                try {
                    // The remainder must be a plain integer. If it is not, the stack trace is
                    // printed; in both cases nothing is executed.
                    final int millis = Integer.parseInt(tok.remainder);
                    if (conn != null) {
                        conn.log(2, "sleeping for " + millis + " msecs");
                    }
                    Thread.sleep(millis);
                }
                catch (final Throwable thr) {
                    thr.printStackTrace();
                }
                return;
            }
            else
            //  Special case: intercept "agstart atend <incommand>"...
            if (argv[1].equalsIgnoreCase("atend")) {
                //  Without a connection or a valid port the command is ignored.
                if (conn == null) {
                    return;
                }
                final int port = conn.getAtEndPort();
                if (port < 0) {
                    return;
                }
                // Example: "agstart atend foo bar" with port 4711 becomes "agstart atend:4711 foo
                // bar" and then runs as a normal agstart line.
                userCommand = argv[0] + " " + argv[1] + ":" + port + " " + tok.remainder;
            }
            else
            //  Special case: intercept "agstart iexplore"...
            if (argv[1].equalsIgnoreCase("iexplore") && Platform.isWindows()) {
                final String exeName = "iexplore.exe";
                String command = exeName;
                try {
                    final String regPath = "SOFTWARE\\Classes\\Applications\\iexplore.exe\\shell\\open\\command";
                    final String regCommand = RegistryAccess.getInstance().readMachineValue(regPath, "");
                    // The registry's open command is used only if it mentions iexplore.exe.
                    // Otherwise the bare executable name is run.
                    if (regCommand.toLowerCase().indexOf(exeName) != -1) {
                        command = regCommand;
                    }
                }
                catch (final Throwable thr) {
                }

                if (command.indexOf("%1") != -1) {
                    // The remainder, quoted, goes where the %1 placeholder was, or is appended
                    // when the command has no placeholder.
                    userCommand = command.replace("%1", "\"" + tok.remainder + "\"");
                }
                else {
                    userCommand = command + " \"" + tok.remainder + "\"";
                }
                boolean doKill = false;
                // If the program is already running, the user must confirm ending it. Declining
                // returns without starting anything.
                if (StringUtils.isProcessRunning(exeName)) {
                    doKill = Platform.confirm(Messages.getString("fdsh.clientcommand.iexplorekill.title"),
                        Messages.getString("fdsh.clientcommand.iexplorekill"), null);
                    if (!doKill) {
                        return;
                    }
                }
                if (doKill) {
                    if (conn != null) {
                        conn.log(2, "killing iexplore.exe");
                    }
                    StringUtils.killProcess(exeName);
                }
                // Cleared so the webstart branch below does not strip the first word, which is now
                // the browser path.
                isAgstart = false;
            }
            else
            //  Special case: intercept "agstart url"...
            if (argv[1].equalsIgnoreCase("url") && Platform.isMacOsX()) {
                userCommand = "open \"" + tok.remainder + "\"";
            }
            else
            //  Special case: intercept "agstart url"...
            if (argv[1].equalsIgnoreCase("url") && Platform.isLinux() && (ServerInformation.findBrowserCommand() != null)) {
                userCommand = ServerInformation.findBrowserCommand() + " \"" + tok.remainder + "\"";
            }
            else
            //  Special case: intercept "agstart url <URL>" when we are running in webstart...
            if (argv[1].equalsIgnoreCase("url") && Platform.isLaunchedByWebStart() && Platform.needsJavaUpgrade()) {
                String frame = "_blank";
                argv[2] = tok.peekToken();
                if (argv[2].equalsIgnoreCase("-frame")) {
                    tok.skipToken();
                    frame = tok.nextToken();
                }
                final String url = tok.remainder;
                if (conn != null) {
                    conn.log(2, "openUrl: url=" + url + ", frame=" + frame);
                }
                // When showDocument reports success nothing else runs. Otherwise the original
                // agstart line is executed.
                if ((url != null) && (Platform.showDocument(url))) {
                    return;
                }
            }
            else
            //  Special case: intercept "agstart netuse"...
            if (argv[1].equalsIgnoreCase("netuse")) {
                String user = null;
                String pw = null;
                String arg = tok.nextToken();
                // Options come first: -pw and -user each take a value, and any other dash option
                // is skipped alone. Then the drive, server and share follow in that order.
                // Example: "agstart netuse -user u1 X: srv data" gives user u1, drive X:, server
                // srv, share data.
                while ((arg != null) && arg.startsWith("-")) {
                    if (arg.equalsIgnoreCase("-pw")) {
                        pw = tok.nextToken();
                        arg = tok.nextToken();
                    }
                    else if (arg.equalsIgnoreCase("-user")) {
                        user = tok.nextToken();
                        arg = tok.nextToken();
                    }
                    else {
                        arg = tok.nextToken();
                    }
                }
                final String dl = arg;
                arg = tok.nextToken();
                final String server = arg;
                arg = tok.nextToken();
                final String share = arg;

                //  Without a connection or a context the command is ignored.
                if ((conn == null) || (ctx == null)) {
                    return;
                }
                final NetbiosMount mount = new NetbiosMount(conn.settings, conn.sessionId, server,
                    dl, share, ctx.getLmHostsFile());
                if (conn != null) {
                    // The password itself is never logged, only whether one was given.
                    conn.log(2, "agstart netuse " + dl + " " + server + " " + share + " pw: " + (pw != null ? "****" : null));
                }
                String status = mount.dismount(dl, true);
                if (status.equals("pending")) {
                    // A "pending" dismount is waited for here, so the mount is attempted only
                    // after it finishes.
                    status = (String)mount.mountWaiter.take(0L);
                }
                if (conn != null) {
                    conn.log(2, "agstart netuse: the dismount returned " + status);
                }
                // A failed mount is only logged. netuse always returns without starting a process.
                if (!mount.attemptMount(conn, "\\\\" + server + "\\" + share, pw, user)) {
                    status = mount.errorMessage;
                    if (status != null) {
                        if (conn != null) {
                            conn.log(2, "agstart netuse error: " + status);
                        }
                    }
                }
                return;
            }
        }
        else if (argv[0].equalsIgnoreCase("agexec")) {
            //  Replace the named binary by the path of its local copy.
            argv[1] = tok.nextToken();
            //  Without a connection the command is ignored.
            if (conn == null) {
                return;
            }
            final String md5File = conn.getMd5File(argv[1]);
            final File file = conn.getBinaryFile(argv[1], md5File);
            String path = file.getPath();
            try {
                path = new ShortPathResolver().getShortPath(file.getCanonicalPath());
            }
            catch (final Throwable thr) {
            }
            // The first occurrence of the binary name is replaced by its local path, using the
            // short form when it can be resolved. Example: "agexec tool.exe -x" becomes the
            // resolved path followed by " -x".
            userCommand = path + userCommand.substring(userCommand.indexOf(argv[1]) + argv[1].length());
            conn.log(2, "agexec: cmd = " + userCommand);
        }
        Process proc;
        if (Platform.isWindows()) {
            //  Special case: when running in webstart, the "agstart" command is
            //  replaced by the path of the agstart executable, if it is known.
            if (Platform.isLaunchedByWebStart() && isAgstart) {
                // Cuts the line from its first space onward, dropping the "agstart" word but
                // keeping the leading blank before the quoted path is prepended.
                userCommand = userCommand.substring(userCommand.indexOf(' '));
                final String exePath = NativeLibraryLoader.getAgstartPath();
                if (exePath != null) {
                    userCommand = "\"" + exePath + '"' + userCommand;
                }
            }
            if (conn != null) {
                conn.log(2, "exec: " + userCommand.trim());
            }
            proc = rt.exec(tokenize(userCommand));
        }
        else {
            proc = rt.exec(parseArgs(userCommand));
        }
        // runCommand does not wait for the process to exit.
        StringUtils.logProcessStreams(proc, userCommand);
    }


    /**
     * Splits up the given command line.
     * @param command the raw command
     * @return a newly allocated array of tokens
     */
    private static String[] parseArgs(final String command)
    {
        //  We fix up the command line before splitting it. In order to do
        //  so, we must handle three things, namely
        //
        //  (1) escaped single or double quotes,
        //  (2) quoted spaces, and
        //  (3) multiple blanks between arguments.
        String buf = "";
        // The first pass builds buf: quotes are removed, quoted blanks become a backslash-blank
        // pair, and runs of unquoted blanks shrink to one separator, each counted in argc.
        // Example: `a "b c"  d` gives buf `a b\ c d` with argc 3.
        int argc = 1;
        final int length = command.length();
        int k = 0;
        boolean inside = false;
        char saved = ' ';
        while (k < length) {
            char curr = command.charAt(k);
            if (curr == '\\' && k + 1 < length) {
                char next = command.charAt(k + 1);
                if (next == '"' || next == '\'') {
                    buf += next;
                    k++;
                }
                else if (next == ' ') {
                    // An escaped blank is kept as a backslash-blank pair so the second pass joins
                    // it into the current argument. A backslash before any other character is
                    // dropped.
                    buf = buf + '\\';
                    buf = buf + ' ';
                    k++;
                }
            }
            else if (!inside || (curr != saved)) {
                if (!inside && (curr == '"' || curr == '\'')) {
                    inside = true;
                    saved = curr;
                }
                else {
                    if (curr == ' ') {
                        if (inside) {
                            buf += '\\';
                        }
                        else {
                            argc++;
                            while (k + 1 < length && command.charAt(k + 1) == ' ') {
                                k++;
                            }
                        }
                    }
                    buf += curr;
                }
            }
            else {
                // Only the same quote character that opened the span closes it, so in "it's"
                // inside double quotes the apostrophe is kept.
                inside = false;
            }
            k++;
        }

        final String[] rc = new String[argc];
        // The trailing blank makes the loop below store the last argument. Continuing the example,
        // the result is ["a", "b c", "d"].
        buf = buf + ' ';
        int argIndex = 0;
        String currArg = "";
        k = 0;
        while (k < buf.length()) {
            final char curr = buf.charAt(k);
            if (curr == '\\' && k + 1 < buf.length()) {
                final char next = buf.charAt(k + 1);
                if (next == ' ') {
                    currArg += ' ';
                    k++;
                }
                else {
                    // A backslash not followed by a blank is kept as a literal character.
                    currArg += curr;
                }
            }
            else if (curr == ' ') {
                rc[argIndex++] = currArg;
                currArg = "";
            }
            else {
                currArg += curr;
            }
            k++;
        }
        return rc;
    }


    /**
     * Splits the command line at blanks and tabs, keeping quoted
     * parts together.
     */
    private static String[] tokenize(String command)
    {
        ArrayList tokens = new ArrayList();
        int k = 0;
        final int len = command.length();
        while (k < len) {
            final char firstChar = command.charAt(k);
            // Tokens that start with a quote run to the matching quote and keep both quotes.
            // Unquoted tokens may contain quoted spans with blanks. Example: `"C:\a b\x.exe" -p 'q
            // r'` gives three tokens: the quoted path, -p and 'q r'.
            if (firstChar == ' ' || firstChar == '\t') {
                k++;
                continue;
            }
            // A single character at the end of the line becomes its own token.
            if (k == len - 1) {
                tokens.add(command.substring(k));
                break;
            }
            int end = k + 1;
            if (firstChar != '\"' && firstChar != '\'') {
                char quote = ' ';
                for (; end != len; end++) {
                    final char ch = command.charAt(end);
                    if (quote != ' ') {
                        if (ch == quote) {
                            quote = ' ';
                        }
                    }
                    else {
                        if (ch == ' ' || ch == '\t') {
                            break;
                        }
                        if (ch == '\"' || ch == '\'') {
                            quote = ch;
                        }
                    }
                }
            }
            else {
                // The post-increment leaves end just past the closing quote, so the substring
                // includes it.
                while (end != len && command.charAt(end++) != firstChar) {
                }
            }
            tokens.add(command.substring(k, end));
            // Adding one skips the delimiter that ended the token.
            k = end + 1;
        }
        return (String[])tokens.toArray(new String[tokens.size()]);
    }
}
