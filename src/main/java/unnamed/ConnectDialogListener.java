/*
 * One listener class serves the connection settings frame in several roles, each instance holding
 * an action code fixed at construction. Clicks and Enter presses run runAction, window closing
 * asks the presenter to disconnect, and resize events keep the frame at the dialog's savedSize
 * unless its autoSize flag lets the new size be recorded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConnectDialogListener
	extends WindowAdapter
	implements ActionListener, ComponentListener, KeyListener
{
  //~ Instance variables
  
  private int action;
  private ConnectPropertyDialog dialog;

  //~ Constructors
  
  public ConnectDialogListener(ConnectPropertyDialog dialog, int action) {
    super();
    this.dialog = dialog;
    this.action = action;
  }
  //~ Methods

  @Override
  public final void componentHidden(ComponentEvent componentEvent)
  {
  }

  @Override
  public final void componentMoved(ComponentEvent componentEvent)
  {
  }

  @Override
  public final void componentShown(ComponentEvent componentEvent)
  {
  }

  @Override
  public final void keyReleased(KeyEvent keyEvent)
  {
  }

  @Override
  public final void keyTyped(KeyEvent keyEvent)
  {
  }

  /**
   * Dispatches on the constructor's action code, whose values are wired in
   * ConnectPropertyDialog.setServerAddress; dialog.self is the dialog itself.
   */
  private void runAction()
  {
    ConnectPropertyDialog self;
    switch (action) {
    case 1:
      self = dialog.self;
      String[] cname = new String[self.rows.length];
      String[] option = new String[self.rows.length];
      // Values and options share indexes with rows. A base row gives null for both, so with the
      // single initial row both arrays are {null}.
      for (int i = 0; i < self.rows.length; ++i) {
        cname[i] = self.rows[i].getValue();
        option[i] = self.rows[i].getOption();
      }
      self.presenter.saveSettings(
          self.serverNameField.getText(), 
          self.portField.getSelectedItem().toString(),
          cname,option);
      break;

    case 2:
      self = dialog.self;
      self.presenter.cancel();
      break;

    case 3:
      dialog.presenter.confirmDelete();
      break;

    case 4:
      self = dialog.self;
      self.presenter.startTunnel();
      break;

    case 5:
      self = dialog.self;
      self.presenter.initAsync();
      break;

    case 6:
      dialog.controller.setTooltip("client.usage.props");
      break;

    default:
      // Unknown codes only print a message and change nothing.
      System.out.println("ConnectPropertyWinDialog: Could not invoke method in ConnectWinEvent: " + action);
      break;
    }
  }

  @Override
  public final void componentResized(ComponentEvent componentEvent)
  {
    // When autoSize is false the frame is forced back to savedSize. When it is true the new size
    // becomes savedSize and autoSize is cleared, so exactly one resize after relayoutOptions' pack
    // is accepted.
    if (null != dialog.savedSize) {
      if (!dialog.self.autoSize) {
        dialog.self.setSize(dialog.savedSize.width, dialog.savedSize.height);
        return;
      }
      dialog.self.savedSize = dialog.self.getSize();
      dialog.autoSize = false;
    }
  }

  @Override
  public final void keyPressed(KeyEvent keyEvent)
  {
    // 10 is KeyEvent.VK_ENTER; other keys do nothing.
    if (10 == keyEvent.getKeyCode())
      runAction();
  }

  @Override
  public final void actionPerformed(ActionEvent actionEvent)
  {
    runAction();
  }

  @Override
  public final void windowClosing(WindowEvent windowEvent)
  {
    dialog.presenter.disconnect();
  }
}
