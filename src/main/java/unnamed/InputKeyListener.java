/*
 * On any key press, with no check for which key, copies the text of every input field of the
 * MultiPromptWindow, in order, into an array and submits it to the callback.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InputKeyListener extends KeyAdapter
{
  private MultiPromptWindow owner;

  InputKeyListener(MultiPromptWindow owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void keyPressed(KeyEvent evt)
  {
    String[] answers = null;
    
    // Before buildDialog creates the fields this is null, and submit then receives null.
    if (owner.inputFields != null)
    {
      answers = new String[owner.inputFields.length];

      for (int i = 0; i < owner.inputFields.length; i++)
      {
        answers[i] = owner.inputFields[i].getText();
      }
    }
    
    owner.listener.submit(answers);
  }
}
