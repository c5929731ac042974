package unnamed;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

import se.selrelix.agc.StateKeeperInterface;

/**
 * Token based authentication (RADIUS, SecurID, HOTP and similar) through
 * keyboard-interactive prompts. The HOTP prompts can show a QR code.
 */
public final class TokenAuthMethod extends AuthMethod implements DialogCallback {

	/**
	 * Authentication method, e.g. "securid" or "hotp".
	 */
	private String methodName;

	/**
	 * Do we also need a regular password for this auth type?
	 */
	private boolean needsPassword;

	/**
	 * The state keeper instance we will use as a connection manager.
	 */
	StateKeeperInterface stateKeeper;

	/**
	 * The server's settings.
	 */
	private ServerInformation settings;

	/**
	 * Whether to show a single combined PIN and code field.
	 */
	private boolean pinPlusCodeMode;

	/**
	 * Value entered in the input field, passed on to the prompt handler.
	 */
	private String pinValue;

	/**
	 * Whether this method is the server's configured PinSafe method.
	 */
	private boolean pinsafeMethod = false;

	/**
	 * Create an authentication method wrapper.
	 *
	 * @param name          name of this method (from config)
	 * @param bracketedSpec name of this method (raw spec)
	 * @param methodName    name of authentication method, e.g. "securid"
	 * @param lm            state keeper instance
	 * @param pinPlusCodeMode show a single combined PIN and code field
	 */
	public TokenAuthMethod(String name, String bracketedSpec,
						   String methodName, StateKeeperInterface lm, boolean pinPlusCodeMode) {
		this(name, bracketedSpec, methodName, null, lm, pinPlusCodeMode);
	}

	/**
	 * Create an authentication method wrapper.
	 *
	 * @param name          name of this method (from config)
	 * @param bracketedSpec name of this method (raw spec)
	 * @param methodName    name of authentication method, e.g. "securid"
	 * @param serverDetails server settings, if any
	 * @param lm            state keeper instance
	 * @param pinPlusCodeMode show a single combined PIN and code field
	 */
	public TokenAuthMethod(String name, String bracketedSpec,
						   String methodName, ServerInformation serverDetails,
						   StateKeeperInterface lm, boolean pinPlusCodeMode) {
		super(name, bracketedSpec);
		if (serverDetails != null) {
			if (serverDetails.getProperty("pinsafe_method") != null) {
				// Set only when the raw spec equals the configured pinsafe_method exactly.
				if (bracketedSpec.equals(serverDetails.getProperty("pinsafe_method"))) {
					pinsafeMethod = true;
				}
			}
		}
		this.methodName = methodName;
		stateKeeper = lm;
		settings = serverDetails;
		// RADIUS and SecurID need a password only when the default server enables it; casecurid
		// and hotp always do. The prefix match means "securid" does not cover "casecurid".
		// stateKeeper must be non-null here.
		needsPassword = (startsWithMethod(this.methodName, "radius") &&
				stateKeeper.getDefaultServer().getBoolean("gui_radiuspassword")) ||
				(startsWithMethod(this.methodName, "securid") &&
						stateKeeper.getDefaultServer().getBoolean("gui_securid_password")) ||
				startsWithMethod(this.methodName, "casecurid") ||
				startsWithMethod(this.methodName, "hotp");
		this.pinPlusCodeMode = pinPlusCodeMode;
	}

	private static boolean startsWithMethod(String methodName, String method) {
		// Case-insensitive prefix test: "SecurID-x" matches "securid". methodName must be
		// non-null.
		return methodName.toLowerCase().startsWith(method);
	}

	/**
	 * Get SecurID max PIN length, if it applies to the given method
	 */
	@Override
	public final int getMaxPinLength(String method) {
		// Case-sensitive test for "PIN"; other methods get 0.
		if (method.indexOf("PIN") != -1) {
			ServerInformation defaultServer = stateKeeper.getDefaultServer();
			return defaultServer.getInt("gui_securid_maxpinlength");
		}
		return 0;
	}

	/**
	 * Does this authentication method use usernames?
	 *
	 * @return true if you need a username to use this method, false
	 *         otherwise.
	 */
	@Override
	public final boolean usesUsername() {
		return true;
	}

	/**
	 * Create an appropriately configured authentication callback object.
	 *
	 * @param   n       the callback to prepare
	 * @param   lm      the current state keeper instance
	 * @param   portNo  the port key to use
	 * @param serverDetails the servers settings properties
	 */
	@Override
	protected final void prepareCallback(AuthCallback n, StateKeeperInterface lm, int portNo, ServerInformation serverDetails) {
		TokenPromptHandler pah;
		// A value saved by setInputValues is handed to the prompt handler; otherwise the
		// no-argument handler is used.
		if (pinValue != null) {
			pah = new TokenPromptHandler(this, pinValue);
		} else {
			pah = new TokenPromptHandler(this);
		}
		// Only the SecurID variants register this method with the handler.
		if (startsWithMethod(methodName, "securid") || startsWithMethod(methodName, "casecurid")) {
			pah.setAuthMethod(this);
		}
		KeyboardInteractiveAuthHandler kih = new KeyboardInteractiveAuthHandler(pah, null, methodName);
		n.addHandler("keyboard-interactive", kih);
	}

	/**
	 * @return number of input arguments
	 */
	@Override
	public final int getFieldCount() {
		return 3;
	}

	/**
	 * Create an authentication callback handler object.
	 */
	@Override
	protected final AuthCallback doAuthenticate(StateKeeperInterface lineManager,
											  int portNo, ServerInformation settings) {
		DelegatingAuthCallback n = new DelegatingAuthCallback(getUsername(settings), this);
		prepareCallback(n, lineManager, portNo, settings);
		return n;
	}

	/**
	 * Get all authentication input fields.
	 *
	 * @return an array with constants indicating field type.
	 */
	@Override
	public final AuthInputField[] getInputFields() {
		// Checks run in a fixed order: PIN+code mode wins, then PinSafe, then HOTP, then the plain
		// field.
		if (pinPlusCodeMode) {
			String l = getCustomPrompt();
			// Only the standard SecurID prompt is swapped; a custom prompt is kept.
			if (l.equals(Messages.getString("auth.method.securid"))) {
				l = Messages.getString("openconnection.auth.pinpluscode");
			}
			return new AuthInputField[]{
					new AuthInputField(l, 1)
			};
		}
		if (pinsafeMethod) {
			return new AuthInputField[]{new AuthInputField(getCustomPrompt(), 3, settings)};
		}
		if (getMethodType(super.methodSpec) == 10) {
			// Field type 4 for HOTP methods
			return new AuthInputField[]{
					new AuthInputField(getCustomPrompt(), 4)
			};
		}
		AuthInputField field = new AuthInputField(getCustomPrompt(), 0);
		// The plain field is hidden unless the method needs a password.
		if (!needsPassword) {
			field.hidden = true;
		}
		return new AuthInputField[]{field};
	}

	/**
	 * Sets the values of the authentication fields. This method saves
	 * what was typed in getInputFields.
	 *
	 * @param selections field values.
	 */
	@Override
	public final void setInputValues(Object[] selections) {
		// Exactly one value is accepted; anything else keeps the previous pinValue.
		if (selections != null && selections.length == 1) {
			pinValue = (String) selections[0];
		}
	}

	/**
	 * Renders the given URI as a 256x256 QR code, or returns null on failure.
	 */
	static BufferedImage makeQrCode(String qruri) {
		BufferedImage bufferedImage = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Hashtable hints = new Hashtable();
			// Error-correction level Q at 256x256 pixels. Any failure yields null, and the caller
			// then shows no image.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
			bufferedImage = MatrixToImageWriter.toBufferedImage(writer.encode(qruri, BarcodeFormat.QR_CODE, 256, 256, hints));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bufferedImage;
	}

}
