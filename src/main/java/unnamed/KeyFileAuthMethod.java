/*
 * Authenticates with a private key file named by the ssh_privatekey setting. doAuthenticate
 * creates a delegating callback for the user name, and prepareCallback then loads the key pair,
 * asking for a passphrase as often as needed. It registers a signer holding that key under the
 * publickey handler name. getSuggestion offers a default path when the setting is absent, and the
 * method exposes no input fields.
 */
package unnamed;

import com.evtarex.ssh2.SSH2KeyPairFile;

import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.auth.AGSignatureException;

/**
 * Uses the default or configured public key file for authentication.
 *
 */
public final class KeyFileAuthMethod extends AuthMethod {

  public KeyFileAuthMethod(String authGroupName,
                          String customPrompt)
  {
    super(authGroupName, customPrompt);
  }

  @Override
  public final void setAttribute(ServerInformation settings,
                           String name,
                           String value)
  {
    settings.setProperty("ssh_privatekey", name);
  }

  /**
   * Searches in order: this server's own ssh_privatekey value, then the first server in the
   * frame's list that has one, then the user's AGC directory from the frame's environment.
   */
  @Override
  public final String getSuggestion(ServerInformation settings,
                                 StateKeeperInterface frame)
  {
    String devConfig = settings.getProperty("ssh_privatekey");
    if(devConfig != null) {
      return devConfig;
    }
    String value;
    Vector items = frame.getAllServers();
    for(int i = 0;i < items.size();i++) {
      ClientConfig srvInfo = (ServerInformation)items.get(i);
      if((value = srvInfo.getProperty("ssh_privatekey")) != null) {
        return value;
      }
    }
    return frame.getEnvironment().getUserAGCDir();
  }

  @Override
  public final int getFieldCount() {
      return 4;
  }

  @Override
  public final boolean usesUsername() {
    return true;
  }

  @Override
  protected final void prepareCallback(AuthCallback callback,
                                    StateKeeperInterface frame,
                                    int srvNbr,
                                    ServerInformation settings)
      throws AGSignatureException, AuthRequiredException, AuthCancelledException
  {
    // The key pair must be loaded before the signer is created, because its algorithm name comes
    // from the loaded file. The private key signs, and the public key is attached to the same
    // request.
    SSH2KeyPairFile keyPair = loadKeyPair(new PinCallback(),
                                          settings.getProperty("ssh_privatekey"));
    Request2 req = Request2.getInstance(keyPair.getAlgorithmName());
    req.initSign(keyPair.getKeyPair().getPrivate());
    req.setPublicKey(keyPair.getKeyPair().getPublic());
    callback.addHandler("publickey", new PublicKeyAuthHandler(req));
  }

  @Override
  protected final AuthCallback doAuthenticate(StateKeeperInterface frame,
                                            int srvNbr,
                                            ServerInformation settings)
      throws AGSignatureException, AuthRequiredException, AuthCancelledException
  {
    // The callback has to exist before prepareCallback runs, because that call adds the publickey
    // handler to it.
    AuthCallback cb = new DelegatingAuthCallback(getUsername(settings),
                                                 this);
    prepareCallback(cb, frame, srvNbr, settings);
    return cb;
  }

  /**
   * Every failure here surfaces as AGSignatureException: a null file name fails at once, and other
   * load errors are wrapped with a message naming the file.
   */
  private static SSH2KeyPairFile loadKeyPair(PinCallback pin, String fileName)
      throws AGSignatureException, AuthCancelledException
  {
    if(fileName == null) {
        throw new AGSignatureException(Messages.getString(
            "auth.pubkey.error1"), (String) null);
    }
    String errMsg = Messages.format("auth.pubkey.error2",
                                    new String[]{fileName});
    // The first load tries an empty passphrase. Only a PassphraseException leads to a prompt, and
    // each entered passphrase is retried in the next pass of the loop.
    String pass = "";
    do {
      try {
        SSH2KeyPairFile kp = new SSH2KeyPairFile();
        kp.load(fileName, pass);
        return kp;
      } catch(PassphraseException e) {
        String[] items = {Messages.getString("auth.pubkey.passwordprompt")};
        boolean[] hidden = {false};
        String[] result = pin.chooseItems(Platform.localize(
                Messages.getString("auth.pubkey.passdialog.title")),
            Messages.format("auth.pubkey.passdialog.text",
                            new String[]{fileName}),
            items, hidden);
        // An empty array from the dialog counts as cancelling, and an empty string is refused
        // rather than retried. The loop therefore ends only on a successful load or an exception.
        if(result.length == 0) {
          throw new AGSignatureException(Messages.getString(
              "auth.pubkey.cancelled.title"), Messages.format(
              "auth.pubkey.cancelled.text", new String[]{fileName}));
        }
        if(result[0].equals("")) {
          throw new AGSignatureException(Messages.getString(
              "auth.pubkey.error4"),
              Messages.format("auth.pubkey.error5",
                              new String[]{fileName}));
        }
        pass = result[0];
      } catch(Exception f) {
        throw new AGSignatureException(errMsg,
                                       Messages.format("auth.pubkey.error3",
            new Object[]{
            f}));
      }
    } while(true);
  }

  /**
   * Key file authentication has no input fields.
   * @return null
   */
  @Override
  public final AuthInputField[] getInputFields() {
    return null;
  }
}
