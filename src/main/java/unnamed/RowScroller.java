package unnamed;

// ==============================================================================
//                                  RowScroller
// ==============================================================================
//
//  Tells the view to select a specified row.

final class RowScroller implements Runnable
{
  /**
   * Row index that run() passes to the view.
   */
  private int              row;              // the row to select
  private FileTableModel  table;            // the associated file table model

    //  -------------------------------  ctor  -----------------------------------

  RowScroller(
      FileTableModel  table,
      int           row )
  {
    this.table = table;
    this.row = row;
  }

  //  ------------------------------  run  ------------------------------------
  //  Called by the Swing event loop. Tells the view to select the specified row.

  @Override
  public final void run()
  {
    // Runs on the Swing event thread when queued with invokeLater.
    table.view.selectRow( row );
  }
}
