package unnamed;

/**
 * Callback for a connection dialog: title, errors, credentials, answers and cancel.
 */
public interface ConnectionCallback
{
  public abstract void showError(String error);

  public abstract void cancel();

  public abstract void setTitleText(String title);

  public abstract void setUserName(String username);

  public abstract void setPassword(String password);

  public abstract void submitAnswers(String[] answers);

  public abstract void setAnswers(String[] answers);
}
