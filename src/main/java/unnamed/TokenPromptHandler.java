package unnamed;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Specialized PIN prompt handler for generating a QR code with HOTP
 * enrollment data.
 */
public final class TokenPromptHandler extends PinCallback {

	/**
	 * The token method these prompts belong to.
	 */
	private TokenAuthMethod tokenAuth;

	public TokenPromptHandler(TokenAuthMethod tAuth) {
		super();
		tokenAuth = tAuth;
	}
	public TokenPromptHandler(TokenAuthMethod tAuth, String pinValue) {
		super(pinValue);
		tokenAuth = tAuth;
	}

	@Override
	public final String[] handlePrompts(String title, String subtitle,
										String[] prompts, boolean[] unmasked)
			throws AuthCancelledException {
		JLabel addLabel = null;

		int htmldatapos;
		// The marker must not be at index 0. In `"base32">ABC<` the data is "ABC", between the
		// first ">" and the first "<" after the marker.
		if (subtitle != null && (htmldatapos = subtitle.indexOf("\"base32\"")) > 0) {
			int b32datastart = subtitle.indexOf(">", htmldatapos);
			int b32dataend = subtitle.indexOf("<", htmldatapos);
			if (b32datastart > 0 && b32dataend > 0) {
				// Show the base32 enrollment secret as a QR code
				String host = tokenAuth.stateKeeper.getDefaultServer().host;
				String ampusername = tokenAuth.stateKeeper.getDefaultServer().getProperty("ag_username");
				String b32data = subtitle.substring(b32datastart + 1, b32dataend);

				// Host is both the label prefix and the issuer. "%3A" is the URL-encoded colon
				// between host and user. Counter starts at 0.
				String qruri = "otpauth://hotp/" + host + "%3A" + ampusername + "?secret=" + b32data + "&issuer=" + host + "&counter=0&algorithm=sha1";
				BufferedImage qrimage;
				if ((qrimage = TokenAuthMethod.makeQrCode(qruri)) != null) {
					addLabel = new JLabel(new ImageIcon(qrimage));
				}
			}
		}
		// Replace the method name placeholder
		if (prompts != null && prompts.length > 0 && prompts[0].equals("____METHOD_NAME____")) {
			// Overwrites the caller's array in place.
			prompts[0] = tokenAuth.getCustomPrompt();
		}
		// The title passed in is replaced by the method's name.
		return super.handlePrompts(tokenAuth.name, subtitle, addLabel, prompts, unmasked);
	}

}
