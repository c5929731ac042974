/*
 * Keeps a JTable's selection as a set of single cells instead of in JTable's row and column
 * selection models. changeSelection turns clicks and keys into anchor and lead cells, and addRange
 * selects every cell between them. Each change repaints the union of the touched cell rectangles
 * and then calls every SelectionListener. After a model change, tableChanged reselects the cells
 * whose values were selected before.
 */
package se.selrelix.fileaccess.ui;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import unnamed.ArrowKeyAction;
import unnamed.CellPosition;
import unnamed.PagedTableModel;
import unnamed.SelectionListener;

public class CellSelectorTable extends JTable {
	/**
	 * Ordered by CellPosition's compareTo; selectedValues keeps the model values of the same cells
	 * so tableChanged can find them again.
	 */
	public java.util.TreeSet selectedCells = new java.util.TreeSet();
	private HashSet selectedValues = new HashSet();
	public boolean firstColumnOnly = false;
	public Vector selectionListeners = new Vector();
	/**
	 * Anchor is where a plain or toggle click started and lead is where a shift-extend reached;
	 * clearCells sets both to null.
	 */
	private CellPosition anchor;
	private CellPosition lead;

	public CellSelectorTable(TableModel model) {
		super(model);

		InputMap im = getInputMap(WHEN_FOCUSED);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");

		getActionMap().put("up", new ArrowKeyAction(this, -1, 0));
		getActionMap().put("down", new ArrowKeyAction(this, 1, 0));
		getActionMap().put("left", new ArrowKeyAction(this, 0, -1));
		getActionMap().put("right", new ArrowKeyAction(this, 0, 1));
		// Enter and Tab (after ending an edit) take JTable's plain moves: its moves within the
		// selection search the selection models, which this table leaves empty, for ever.
		getActionMap().put("selectNextRowCell", getActionMap().get("selectNextRow"));
		getActionMap().put("selectPreviousRowCell", getActionMap().get("selectPreviousRow"));
		getActionMap().put("selectNextColumnCell", getActionMap().get("selectNextColumn"));
		getActionMap().put("selectPreviousColumnCell", getActionMap().get("selectPreviousColumn"));
	}

	/**
	 * Values are read from the model at call time, in selectedCells' order, not taken from
	 * selectedValues.
	 */
	public final Object[] getSelectedValues() {
		Object[] arr = new Object[selectedCells.size()];
		int i = 0;
		CellPosition cp;
		for (Iterator it = selectedCells.iterator(); it.hasNext(); arr[i++] = dataModel.getValueAt(cp.row, cp.column)) {
			cp = (CellPosition) it.next();
		}

		return arr;
	}

	/**
	 * Cells with a null model value are ignored. Extend with an anchor clears all and selects from
	 * the anchor to the new cell, keeping the anchor; toggle on a selected cell removes only that
	 * cell; otherwise the selection is cleared unless toggling, and the cell becomes anchor, lead
	 * and the sole new range.
	 */
	public void changeSelection(int row, int col, boolean toggle, boolean extend) {
		if (firstColumnOnly && col != 0) return;
		if (null == dataModel.getValueAt(row, col)) return;
		boolean select = true;
		CellPosition cp = new CellPosition(row, col);
		Object item = dataModel.getValueAt(row, col);
		Rectangle damage = new Rectangle();
		if (extend && anchor != null) {
			CellPosition anc = anchor;
			clearCells(damage);
			anchor = anc;
			lead = cp;
		} else if (toggle && selectedCells.contains(cp)) {
			damage.add(getCellRect(cp.row, cp.column, false));
			selectedCells.remove(cp);
			selectedValues.remove(dataModel.getValueAt(row, col));

			select = false;
		} else {
			if (!toggle) {
				clearCells(damage);
			}

			anchor = cp;
			lead = cp;
		}
		if (select) {
			// addRange walks forward from start, so the lower of anchor and lead by compareTo goes
			// first, whichever way the user extended.
			if (anchor.compareTo(lead) < 0) {
				addRange(damage, anchor, lead);
			} else {
				addRange(damage, lead, anchor);
			}
		}
		repaint(damage);
		notifyListeners();
	}

	/**
	 * Adds every cell without clearing first and leaves anchor and lead unchanged; an empty model
	 * selects nothing, but listeners are still called.
	 */
	public void selectAll() {
		Rectangle damage = new Rectangle();
		if (dataModel.getRowCount() > 0 && dataModel.getColumnCount() > 0) {
			addRange(damage, new CellPosition(0, 0), new CellPosition(dataModel.getRowCount() - 1, dataModel.getColumnCount() - 1));
		}
		repaint(damage);
		notifyListeners();
	}

	public void clearSelection() {
		if (selectedCells == null || selectedCells.size() == 0) { return; }
		Rectangle damage = new Rectangle();
		clearCells(damage);
		repaint(damage);
		notifyListeners();
	}

	private void clearCells(Rectangle damage) {
		if (selectedCells == null) return;
		CellPosition cp;
		for (Iterator it = selectedCells.iterator(); it.hasNext(); damage.add(getCellRect(cp.row, cp.column, false))) {
			cp = (CellPosition) it.next();
		}

		selectedCells.clear();
		selectedValues.clear();
		anchor = null;
		lead = null;
	}

	/**
	 * Both ends are included. A PagedTableModel is walked cell by cell until the position equals
	 * stop, skipping null values; any other model gets rows start.row to stop.row in column 0
	 * only, null values included.
	 */
	private void addRange(Rectangle damage, CellPosition start, CellPosition stop) {
		Object item;
		if (this.dataModel instanceof PagedTableModel) {
			PagedTableModel ptm = (PagedTableModel) this.dataModel;
			int row;
			int column;
			for (CellPosition p = start; p.compareTo(stop) != 0; p = new CellPosition(row, column)) {
				if ((item = this.dataModel.getValueAt(p.row, p.column)) != null) {
					selectedCells.add(p);
					selectedValues.add(item);
					damage.add(getCellRect(p.row, p.column, false));
				}
				// With verticalFill and 3 rows, (2,0) is followed by (0,1); without it and with 4
				// columns, (0,3) is followed by (1,0).
				row = p.row;
				column = p.column;
				// Step to the next cell in the model's fill order
				if (ptm.verticalFill) {
					int rows = ptm.getRowCount();
					row++;
					if (row >= rows) {
						row = 0;
						column++;
					}

				} else {
					int columns = ptm.getColumnCount();
					column++;
					if (column >= columns) {
						column = 0;
						row++;
					}
				}
			}
			if ((item = this.dataModel.getValueAt(stop.row, stop.column)) != null) {
				selectedCells.add(stop);
				selectedValues.add(item);
				damage.add(getCellRect(stop.row, stop.column, false));
			}
		} else {
			for (int r = start.row; r <= stop.row; r++) {
				CellPosition p = new CellPosition(r, 0);
				selectedCells.add(p);
				selectedValues.add(this.dataModel.getValueAt(r, 0));
				damage.add(getCellRect(p.row, p.column, false));
			}
		}
	}

	private void notifyListeners() {
		if (selectionListeners == null) { return; }
		for (Iterator it = selectionListeners.iterator(); it.hasNext();) {
			SelectionListener target = (SelectionListener) it.next();
			target.updateSelection();
		}
	}

	/**
	 * Counts distinct columns; getSelectedRowCount does the same for rows, so cells (0,0), (0,1)
	 * and (2,1) give 2 and 2.
	 */
	public int getSelectedColumnCount() {
		TreeSet cols = new TreeSet();
		CellPosition cp;
		for (Iterator it = selectedCells.iterator(); it.hasNext(); cols.add(new Integer(cp.column))) {
			cp = (CellPosition) it.next();
		}

		return cols.size();
	}

	public int getSelectedRowCount() {
		TreeSet rows = new TreeSet();
		CellPosition cp;
		for (Iterator it = selectedCells.iterator(); it.hasNext(); rows.add(new Integer(cp.row))) {
			cp = (CellPosition) it.next();
		}

		return rows.size();
	}

	/**
	 * JTable's renderer preparation asks this method, so painting follows selectedCells instead of
	 * the selection models.
	 */
	public boolean isCellSelected(int row, int col) {
		return selectedCells.contains(new CellPosition(row, col));
	}

	/**
	 * JTable's version maps view indexes to model indexes, unlike the dataModel.getValueAt calls
	 * elsewhere in this class.
	 */
	public Object getValueAt(int row, int col) {
		return super.getValueAt(row, col);
	}

	/**
	 * JTable's constructor installs the model and calls this before this class's field
	 * initializers run, hence the null checks. The snapshot is taken before super handles the
	 * event; then each cell whose value is still in it is toggled once and the value removed, so a
	 * value that moved from row 3 to row 5 is selected at row 5.
	 */
	public void tableChanged(TableModelEvent e) {
		HashSet before = null;
		if (selectedValues != null) {
			before = (HashSet) selectedValues.clone();
		}
		super.tableChanged(e);
		if (selectedValues != null) {
			for (int r = 0; r < dataModel.getRowCount(); r++) {
				for (int c = 0; c < dataModel.getColumnCount(); c++) {
					if (before.remove(dataModel.getValueAt(r, c))) {
						changeSelection(r, c, true, false);
					}
				}
			}
		}
	}

	public static TableModel getDataModel(CellSelectorTable table) {
		return table.dataModel;
	}

	public static TableModel getTableModel(CellSelectorTable table) {
		return table.dataModel;
	}
}
