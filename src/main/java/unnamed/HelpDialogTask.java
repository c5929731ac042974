/*
 * Runnable holding a title, message and detail, which it shows through Platform.showError with the
 * MultiPromptWindow as owner; MultiPromptWindow.showHelp starts it on its own thread.
 */
package unnamed;

final class HelpDialogTask implements Runnable
{
  private String title;
  private String message;
  private String detail;
  private MultiPromptWindow dialog;

  HelpDialogTask(MultiPromptWindow dialog,
                        String title,
                        String message,
                        String detail)
  {
    this.dialog = dialog;
    this.title = title;
    this.message = message;
    this.detail = detail;
  }

  @Override
  public final void run()
  {
    Platform.showError(dialog.dialog,
      title,
      message,
      detail,
      null,
      true,
      false,
      null);
  }
}
