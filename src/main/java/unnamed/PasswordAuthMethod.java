/*
 * Authenticates with a password. doAuthenticate creates a delegating callback for the user name,
 * and prepareCallback adds a handler under password that asks through PasswordPromptDialog using
 * the custom prompt. A password supplied earlier through setInputValues is placed in that
 * handler's value beforehand.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;

public final class PasswordAuthMethod extends AuthMethod {

  private String password;

  public PasswordAuthMethod(String authGroupName,
                            String customPrompt)

  {
    super(authGroupName, customPrompt);
  }

  @Override
  protected final void prepareCallback(AuthCallback callback,
                                    StateKeeperInterface frame,
                                    int srvNbr,
                                    ServerInformation settings)
  {
    String userName = settings.getProperty("ag_username");
    PromptCallback passwordPrompt = new PromptCallback(
         new PasswordPromptDialog(
           this,
           srvNbr,
           frame), getCustomPrompt());
    // A null or empty stored password leaves the prompt's value untouched.
    if(this.password != null && !this.password.equals("")) {
      passwordPrompt.value = this.password;
    }
    callback.addHandler("password",passwordPrompt);
  }

  @Override
  public final int getFieldCount() {
    return 2;
  }

  /**
   * Get password input field descriptions
   * @return AuthInputField
   */
  @Override
  public final AuthInputField[] getInputFields() {
    // A single field labelled with the custom prompt; setInputValues expects its value back in a
    // one-element array.
    return new AuthInputField[]{new AuthInputField(getCustomPrompt(), 0)};
  }

  /**
   * Set password input field settings
   * @param inputValues Object[]
   */
  @Override
  public final void setInputValues(Object[] inputValues) {
    // A null array, or an array of any other length, leaves the stored password as it was.
    if (inputValues != null && inputValues.length == 1) {
      password = (String) inputValues[0];
    }
  }

  @Override
  public final boolean usesUsername() {
    return true;
  }

  @Override
  protected final AuthCallback doAuthenticate(StateKeeperInterface frame,
                                            int srvNbr,
                                            ServerInformation settings)
  {
    AuthCallback cb = new DelegatingAuthCallback(getUsername(settings),
                                                 this);
    prepareCallback(cb,frame,srvNbr,settings);
    return cb;
  }
}
