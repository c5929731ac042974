/*
 * Menu that a server tab drives. ServerTabPresenter rebuilds it with clearMenu, then addItem for
 * services and addEntry for folders, then setItemOrder and endUpdate, and later changes single
 * items by their integer index.
 */
package unnamed;

import java.awt.Image;

public interface ServerTabMenuView
{

  void setServicesVisible(boolean showServices);


  void clearMenu();


  void addItem(int itemIndex, boolean isVisible, boolean isAvailable, String label, Image icon,
      String[] options);

  
  void setItemOrder(int[] order);

  
  void endUpdate();


  /**
   * The member arrays hold the indices of other items, so those items need indices before the
   * folder is added.
   */
  void addEntry(int itemIndex, boolean isVisible, boolean isAvailable, boolean isRoot, 
      String label, 
      int[] members, int[] readOnlyMembers, int[] hiddenMembers, 
      String[] options);

  
  void setItemOption(int itemId, String label, boolean value);
  
  
  void setRadioChoice(Integer itemId, int option);


  void removeItem(int i);


  void setItemIcon(int itemIndex, Image newIcon);


  void setItemChecked(int itemIndex, boolean value);


  void setItemLabel(int itemIndex, String label);
 
  
  void setItemEnabled(int itemIndex, boolean value);

}
