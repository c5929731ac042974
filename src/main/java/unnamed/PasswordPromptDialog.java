/*
 * PinCallback used by PasswordAuthMethod to ask for a password. Both question methods pass their
 * arguments to PinCallback unchanged, so prompting works as in the parent, and the constructor
 * keeps the owning auth method.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;

final class PasswordPromptDialog extends PinCallback {

  private PasswordAuthMethod authMethod;

  public PasswordPromptDialog(PasswordAuthMethod authMethod,
                              int serverNbr,
                              StateKeeperInterface frame)
  {
    this.authMethod = authMethod;
  }

  @Override
  public final String getString(String question,
                          boolean echo)
      throws AuthCancelledException
  {
    return super.getString(question, echo);
  }

  @Override
  public final String[] chooseItems(String title,
                              String text,
                              String[] items,
                              boolean[] selection)
      throws AuthCancelledException
  {
    return super.chooseItems(title,text,items,selection);
  }
}
