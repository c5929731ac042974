/*
 * Added to every input field: only Enter submits, passing the texts of all fields in order, so a
 * press in any one field sends every answer.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SubmitEnterKeyListener extends KeyAdapter
{
  private MultiPromptWindow owner;

  SubmitEnterKeyListener(MultiPromptWindow owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void keyPressed(KeyEvent evt)
  {
    if (KeyEvent.VK_ENTER == evt.getKeyCode())
    {
      String[] answers = null;
      
      // A null field array leads to submit receiving null.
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
}
