/*
 * Button action listener that hands file browsing to a ConnectPropertyRow: each action event calls
 * row.browseFile on the LabeledInputPanel given at construction, which fills that panel with the
 * chosen path.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseActionListener2
	implements ActionListener
{
  //~ Instance variables
  
  private ConnectPropertyRow row;
  private LabeledInputPanel field;
  private String[] extraValues;

  //~ Constructors
  
  public BrowseActionListener2(ConnectPropertyDialog dialog, ConnectPropertyRow row, LabeledInputPanel field, String[] extra){
    this.row = row;
    this.field = field;
    extraValues = null;
  }

  //~ Methods
  
  @Override
  public final void actionPerformed(ActionEvent actionEvent)
  {
    row.browseFile(field);
  }
}
