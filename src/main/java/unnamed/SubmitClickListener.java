/*
 * On a click on the connect button whose modifiers include the 0x10 bit, gathers the texts of all
 * input fields in order and passes them to submit.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SubmitClickListener extends MouseAdapter
{
  private MultiPromptWindow owner;

  SubmitClickListener(MultiPromptWindow owner)
  {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void mouseClicked(MouseEvent evt)
  {
    if ((evt.getModifiers() & 0x00000010) != 0)
    {
      String[] answers = null;
      
      // If the fields are not built yet, submit receives null.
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
