/*
 * Serves as the base option row for the settings dialog: every setter ignores its input, getValue
 * and getOption return null, and addToPanel adds nothing. Rows are stored in the dialog's rows
 * array. browseFile and addRow give rows a shared file chooser and a full-width placement in the
 * options panel.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Option row of the connect property dialog; handles the file chooser.
 */
class ConnectPropertyRow {
  
  //~ Instance variables
  
  MainWindowView presenter;
  private JFileChooser chooser;
  private ConnectPropertyDialog dialog;
  
  //~ Constructors
  
  public ConnectPropertyRow(ConnectPropertyDialog dialog, MainWindowView presenter){
    this.dialog = dialog;
    this.presenter = presenter;
  }
  
  //~ Methods
  
  private JFileChooser getChooser(){
    // Created on first use and then reused by this row. Hidden files are shown on Unix-like
    // platforms.
    if (chooser == null) {
      chooser = new JFileChooser();
      if (Platform.isUnixLike())
        chooser.setFileHidingEnabled(false);
    }
    return chooser;
  }
  
  final void browseFile(LabeledInputPanel d){
    JFileChooser chooser = getChooser();
    LabeledInputPanel dummy = d;
    // The field's current text is used as the start directory. Only an approved choice overwrites
    // the field; cancelling leaves it as it was.
    chooser.setCurrentDirectory(new File(d.field.getText()));
    int r = getChooser().showOpenDialog(dialog.self);
    if (r == JFileChooser.APPROVE_OPTION)
      d.setText(getChooser().getSelectedFile().getAbsolutePath());
  }
  
  /**
   * The base row contributes no components, so a dialog holding only base rows shows none.
   */
  public void addToPanel(JPanel panel){}

  public void setEnabledState(boolean flag) {}
  
  public void setVisibleState(boolean flag) {}
  
  public void setSelectedState(boolean flag) {}
  
  public void setValue(String value) {}
  
  public void setOptions(String options) {}
  
  public void setHint(String hint) {}
  
  public String getValue() {return null;}

  public String getOption() {return null;}
  
  public void setIndex(int index) {}

  /**
   * Adds a row's own panel to the options panel, across its full width.
   */
  final void addRow(JPanel panel, JPanel row){
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(5, 5, 5, 5);
    panel.add(row, gbc);
  }
}
