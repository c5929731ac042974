/*
 * Base for all authentication methods, chosen by the lowercased prefix of a method spec string.
 * create maps a spec to a type with getMethodType, gets a localized display name with
 * getMethodName, then builds the matching subclass in createForType. authenticate is the entry
 * point callers use: it runs the subclass's doAuthenticate and turns every failure into a dialog
 * and a null result. Subclasses must provide doAuthenticate, prepareCallback, getFieldCount and
 * getInputFields. The other hooks default to no-ops or fixed answers.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.auth.AGSignatureException;

public abstract class AuthMethod
{
    /**
     * Raw spec string; its lowercased prefix decides the method type in createForType and
     * isInteractive, and equals compares it.
     */
    public String methodSpec;

    /**
     * Display name, used by toString, getCustomPrompt and equals.
     */
    String name;

    protected AuthMethod(String name, String methodSpec) {
        this.name = name;
        this.methodSpec = methodSpec;
    }

    /**
     * Type codes returned by getMethodType and switched on by createForType, getMethodName and
     * isInteractive.
     */
    public static final int
        METHOD_TYPE_PASSWD = 1,
        METHOD_TYPE_PUBKEY = 2,
        METHOD_TYPE_SECURID = 3,
        METHOD_TYPE_CRYPTOCARD = 4,
        METHOD_TYPE_RADIUS = 5,
        METHOD_TYPE_CERT = 6,
        METHOD_TYPE_CASECURID = 7,
        METHOD_TYPE_KERBEROS = 8,
        METHOD_TYPE_CHAINED = 9,
        METHOD_TYPE_HOTP = 10;

    /**
     * Example: "RADIUS/1" is lowercased to "radius/1", giving type 5 and the name from key
     * auth.method.radius; createForType then derives the type from the spec again.
     */
    public static AuthMethod create(String authMethodSpec, StateKeeperInterface stateKeeper, ServerInformation serverInfo) {
        int authMethodType = getMethodType(authMethodSpec);
        String authMethodName = getMethodName(authMethodType);

        return createForType(authMethodName, authMethodSpec, stateKeeper, serverInfo);
    }

    public static AuthMethod createForType(String name, String methodSpec, StateKeeperInterface stateKeeper, ServerInformation serverInfo) {
        // Read once here, but only the two token variants at METHOD_TYPE_SECURID and
        // METHOD_TYPE_CASECURID receive it; the other token types are built with false.
        boolean autoSubmit = serverInfo.getBoolean("gui_securid_separatepinprompt");

        AuthMethod authMethod;
        switch (getMethodType(methodSpec)) {
            case AuthMethod.METHOD_TYPE_PUBKEY:
                authMethod = new KeyFileAuthMethod(name, methodSpec);
                break;

            case AuthMethod.METHOD_TYPE_CERT:
                authMethod = new PkiAuthMethod(name, methodSpec, stateKeeper, serverInfo);
                break;

            case AuthMethod.METHOD_TYPE_SECURID:
                authMethod = new TokenAuthMethod(name, methodSpec, "securid", stateKeeper, autoSubmit);
                break;

            case AuthMethod.METHOD_TYPE_CASECURID:
                authMethod = new TokenAuthMethod(name, methodSpec, "casecurid", stateKeeper, autoSubmit);
                break;

            case AuthMethod.METHOD_TYPE_CRYPTOCARD:
                authMethod = new TokenAuthMethod(name, methodSpec, "cryptocard", stateKeeper, false);
                break;

            case AuthMethod.METHOD_TYPE_HOTP:
                authMethod = new TokenAuthMethod(name, methodSpec, "hotp", stateKeeper, false);
                break;

            case AuthMethod.METHOD_TYPE_RADIUS:
                // Unlike the other token types, this branch passes the whole spec as the third
                // argument and also hands over serverInfo.
                authMethod = new TokenAuthMethod(name, methodSpec, methodSpec, serverInfo, stateKeeper, false);
                break;

            case AuthMethod.METHOD_TYPE_KERBEROS:
                authMethod = new KerberosAuthMethod(name, methodSpec);
                break;

            case AuthMethod.METHOD_TYPE_CHAINED:
                authMethod = new ChainedAuthMethod(name, methodSpec, serverInfo, stateKeeper);
                break;

            // Unmatched codes build a password method; getMethodType already maps unknown specs to
            // METHOD_TYPE_PASSWD, so this only matters for codes passed in some other way.
            default:
            case AuthMethod.METHOD_TYPE_PASSWD:
                authMethod = new PasswordAuthMethod(name, methodSpec);
                break;
        }

        return authMethod;
    }

    /**
     * Case-insensitive prefix match. No prefix here is itself a prefix of another, so the order of
     * tests does not change the result. For example, "Kerberos/x" gives 8, and "foo" falls through
     * to METHOD_TYPE_PASSWD. A null spec throws on toLowerCase.
     */
    public static int getMethodType(String methodSpec) {
        methodSpec = methodSpec.toLowerCase();
        if (methodSpec.startsWith("password")) {
            return AuthMethod.METHOD_TYPE_PASSWD;
        }
        if (methodSpec.startsWith("publickey")) {
            return AuthMethod.METHOD_TYPE_PUBKEY;
        }
        if (methodSpec.startsWith("securid")) {
            return AuthMethod.METHOD_TYPE_SECURID;
        }
        if (methodSpec.startsWith("cryptocard")) {
            return AuthMethod.METHOD_TYPE_CRYPTOCARD;
        }
        if (methodSpec.startsWith("radius")) {
            return AuthMethod.METHOD_TYPE_RADIUS;
        }
        if (methodSpec.startsWith("hotp")) {
            return AuthMethod.METHOD_TYPE_HOTP;
        }
        if (methodSpec.startsWith("certificate")) {
            return AuthMethod.METHOD_TYPE_CERT;
        }
        if (methodSpec.startsWith("casecurid")) {
            return AuthMethod.METHOD_TYPE_CASECURID;
        }
        if (methodSpec.startsWith("kerberos")) {
            return AuthMethod.METHOD_TYPE_KERBEROS;
        }
        if (methodSpec.startsWith("chained")) {
            return AuthMethod.METHOD_TYPE_CHAINED;
        }

        return AuthMethod.METHOD_TYPE_PASSWD;
    }

    /**
     * Each name is looked up in Messages; type codes with no case here get the password name.
     */
    public static String getMethodName(int methodType) {
        String methodName;
        switch (methodType) {
            case AuthMethod.METHOD_TYPE_PUBKEY:
                methodName = Messages.getString("auth.method.publickey");
                break;

            case AuthMethod.METHOD_TYPE_CERT:
                methodName = Messages.getString("auth.method.certificate");
                break;
	
            case AuthMethod.METHOD_TYPE_CRYPTOCARD:
                methodName = Messages.getString("auth.method.cryptocard");
                break;
	
            case AuthMethod.METHOD_TYPE_HOTP:
                methodName = Messages.getString("auth.method.hotp");
                break;
	
            case AuthMethod.METHOD_TYPE_SECURID:
                methodName = Messages.getString("auth.method.securid");
                break;

            case AuthMethod.METHOD_TYPE_CASECURID:
                methodName = Messages.getString("auth.method.casecurid");
                break;

            case AuthMethod.METHOD_TYPE_RADIUS:
                methodName = Messages.getString("auth.method.radius");
                break;

            case AuthMethod.METHOD_TYPE_KERBEROS:
                methodName = Messages.getString("auth.method.kerberos");
                break;

            case AuthMethod.METHOD_TYPE_CHAINED:
                methodName = Messages.getString("auth.method.chained");
                break;

            default:
            case AuthMethod.METHOD_TYPE_PASSWD:
                methodName = Messages.getString("auth.method.password");
                break;
        }

        return methodName;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Decided from the spec, not overridden by subclasses since it is final; METHOD_TYPE_CHAINED
     * has no case and reaches the final return false.
     */
    public final boolean isInteractive() {
        switch (getMethodType(methodSpec)) {
            case AuthMethod.METHOD_TYPE_PASSWD:
            case AuthMethod.METHOD_TYPE_CRYPTOCARD:
            case AuthMethod.METHOD_TYPE_SECURID:
            case AuthMethod.METHOD_TYPE_HOTP:
            case AuthMethod.METHOD_TYPE_RADIUS:
                return true;

            case AuthMethod.METHOD_TYPE_PUBKEY:
            case AuthMethod.METHOD_TYPE_CERT:
            case AuthMethod.METHOD_TYPE_CASECURID:
            case AuthMethod.METHOD_TYPE_KERBEROS:
                return false;
        }

        return false;
    }

    public boolean isAutoSubmit() {
        return false;
    }

    public String getTitle() {
        return "";
    }

    /**
     * Default hooks: no attributes are accepted or required, and proceed and cancel notifications
     * are ignored unless a subclass overrides them.
     */
    public void setAttribute(ServerInformation serverInfo, String attribName, String attribValue) {
    }

    public String[] getRequiredAttributes(ServerInformation serverInfo) {
        return new String[0];
    }

    public void onProceed(boolean success) {
    }

    public void onCancel() {
    }


     /**
      * Either returns the callback that drives authentication or throws; AuthCancelledException
      * signals that the user backed out.
      */
     protected abstract AuthCallback doAuthenticate(StateKeeperInterface stateKeeper, int serverIndex, ServerInformation serverInfo) throws AGSignatureException, AuthRequiredException, AuthCancelledException;

     /**
      * Looks up the server's information by index, then runs doAuthenticate. A cancel returns null
      * with no dialog; every other failure shows a dialog titled with the server's ag_authmethod
      * property and returns null, so callers only have to check for null.
      */
     public final AuthCallback authenticate(StateKeeperInterface stateKeeper, int serverIndex) {
        ServerInformation serverInfo = stateKeeper.getServerInformation(serverIndex);
        AuthCallback callback = null;

        try {
            callback = this.doAuthenticate(stateKeeper, serverIndex, serverInfo);
        } catch (AuthCancelledException e) {
            return null;
        } catch (AuthException e) {
            // Signature exceptions add their details as the dialog's third argument; other
            // AuthExceptions pass null there.
            Platform.showInfo(
                Platform.localize(Messages.format(
                    "auth.base.error.title",
                    new String[] { serverInfo.getProperty("ag_authmethod") }
                )),
                e.getMessage(),
                e instanceof AGSignatureException ? ((AGSignatureException)e).getDetails() : null,
                false
            );

            return null;
        } catch (UnsatisfiedLinkError e) {
            Platform.showInfo(
                Platform.localize(Messages.format(
                    "auth.base.error.title",
                    new String[] { serverInfo.getProperty("ag_authmethod") }
                )),
                Messages.getString("auth.base.error.linkerror"),
                e.getMessage(),
                false
            );

            return null;
        } catch (Throwable e) {
            Platform.showInfo(
                Platform.localize(Messages.format(
                    "auth.base.error.title",
                    new String[] { serverInfo.getProperty("ag_authmethod") }
                )),
                Messages.getString("auth.base.error.linkerror"),
                e.getMessage(),
                false
            );

            return null;
        }

        return callback;
    }

    /**
     * Registers this method's handlers on a callback; ChainedAuthMethod also calls it on each
     * child as the chain advances.
     */
    protected abstract void prepareCallback(AuthCallback callback, StateKeeperInterface stateKeeper, int serverIndex, ServerInformation serverInfo) throws AGSignatureException, AuthRequiredException, AuthCancelledException;

    public abstract int getFieldCount();

    public String getPrompt(ServerInformation serverInfo, StateKeeperInterface stateKeeper) {
        return null;
    }

    public String getSuggestion(ServerInformation serverInfo, StateKeeperInterface stateKeeper) {
        return null;
    }

    public boolean usesUsername() {
        return true;
    }

    /**
     * Default username comes from the server's ag_username property.
     */
    public String getUsername(ServerInformation serverInfo) {
        return serverInfo.getProperty("ag_username");
    }

    public abstract AuthInputField[] getInputFields();

    public void setInputValues(Object[] values) {
    }
    public boolean isValid() {
        return true;
    }


    /**
     * Lowercases the name and replaces every character other than a-z, 0-9, '-' and '.' with '_'.
     * For example, "My PIN!" becomes "my_pin_".
     */
    private String sanitizedName() {
        char tk[] = name.toLowerCase().toCharArray();
        for (int i = 0; i < tk.length; i++) {
            if (!(((tk[i] >= 'a') && (tk[i] <= 'z')) || ((tk[i] >= '0') && (tk[i] <= '9')) || (tk[i] == '-') || (tk[i] == '.'))) {
                tk[i] = '_';
            }
        }

        return new String(tk);
    }

    /**
     * With the name "My PIN!", the key is "auth.custom.my_pin_.prompt"; if Messages has no such
     * key, the unchanged name is returned.
     */
    public final String getCustomPrompt() {
        String propname = "auth.custom." + sanitizedName() + ".prompt";
        String prompt;
        if (Messages.hasKey(propname)) {
            prompt = Messages.getString(propname);
        }
        else {
            prompt = name;
        }

        return prompt;
    }

    public String toString() {
        return name;
    }

    /**
     * Requires the exact same runtime class, so instances of different subclasses are never equal
     * even when name and spec match.
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!obj.getClass().equals(this.getClass())) return false;

        AuthMethod that = (AuthMethod) obj;
        return this.name.equals(that.name) && this.methodSpec.equals(that.methodSpec);
    }
}
