package unnamed;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Implements sorting of a table model. This table is displayed in a table
 * somewhere and in a different order than the original data. The
 * SortableTableModel maps the new (sorted) row numbers to the original (model)
 * row numbers.
 * 
 * SortableTableModel works as a proxy in front of another TableModel.
 * 
 * Aside from the default behaviour, this class supports setting a comparator
 * for any class of data. A comparator can be set for comparing objects not
 * implementing Comparable (where we can't call compareTo on the cell data
 * objects), as well as to change the sort order of other values.
 */
public class SortableTableModel extends AbstractTableModel {
    /**
     * The table model that we actually sort and listen to for changes in the
     * data
     */
    protected TableModel model;

    /**
     * Sentinel for "not sorted", with direction 0. findSortKey returns it instead of null, and
     * callers compare against it by identity.
     */
    static SortKey UNSORTED_KEY = new SortKey(-1, 0);

    private static Comparator comparableOrder = new ComparableComparator();

    private static Comparator stringOrder = new StringComparator();

    /**
     * A faster and neater way to sort the data is to cache the sorting of the
     * "row id's". The rows map to indexes in the original model that is being
     * sorted.
     */
    private RowComparator[] sortedRows;

    int[] inverseRows;

    /**
     * The table header, repainted when the sort order changes
     */
    JTableHeader header;

    /**
     * Listener for clicks on the column headers.
     */
    MouseListener headerMouseListener;

    /**
     * When the table model changes the table may need to be repainted,
     * reordered etc. This listener catches and handles such changes.
     */
    private TableModelListener modelListener;

    /**
     * Maps class objects to Comparator objects. Could be used to sort
     * Dimension, Size and other objects not implementing Comparable in some
     * other way. Or to sort numbers (Integer objects) differently and so on.
     */
    private Map comparators = new HashMap();

    /** The columns that determine the sort order of the table */
    List sortKeys = new ArrayList();

    public SortableTableModel() {
        // The listeners are created here so the model constructor can attach modelListener right
        // after calling this().
        this.headerMouseListener = new HeaderClickListener(this, (byte) 0);
        this.modelListener = new TableChangeListener(this, (byte) 0);
    }

    public SortableTableModel(final TableModel model) {
        this();
        if (this.model != null) {
            this.model.removeTableModelListener(this.modelListener);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addTableModelListener(this.modelListener);
        }
        // Caches are dropped and listeners are told the whole structure changed, since rows and
        // columns now come from the new model.
        this.clearCache();
        fireTableStructureChanged();
    }

    /**
     * Selected parts of the sorting process is cached to reduce the costs of
     * sorting. This method resets the cache entries.
     */
    final void clearCache() {
        this.sortedRows = null;
        this.inverseRows = null;
    }

    /**
     * True if the list is currently sorted.
     */
    public final boolean isSorted() {
        if (this.sortKeys.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first key for the column; setSortKey keeps at most one key per column.
     */
    SortKey findSortKey(final int column) {
        for (int i = 0; i < this.sortKeys.size(); i++) {
            final SortKey key = (SortKey) this.sortKeys.get(i);
            if (key.column == column) {
                return key;
            }
        }
        return UNSORTED_KEY;
    }

    /**
     * 
     * @param column
     *            an index in this table model
     * @return the sort direction of the column, 0 if it isn't sorted on
     */
    public final int getSortDirection(final int column) {
        final SortKey key = findSortKey(column);
        return key.direction;
    }

    /**
     * Clears any possible sorting caches (which may become outdated when the
     * data in the underlying table model changes).
     * 
     * "Resets" the sorting so that the order is updated to fit the changed data
     * values.
     */
    final void resetAndRefresh() {
        clearCache();
        fireTableDataChanged();
        if (this.header != null) {
            this.header.repaint();
        }
    }

    /**
     * Call this method to "sort" the model on the given column. By calling this
     * method to specify the data to sort on, it is also possible to change the
     * sort order from ascending to descending.
     * 
     * @param col
     *            an index in this table model
     * @param direction
     *            the sort direction; 0 stops sorting on the column
     */
    public void setSortKey(final int col, final int direction) {
        final SortKey key = findSortKey(col);

        // An existing key is removed and a new one appended, so sorting a column again moves it to
        // the end of sortKeys. Direction 0 only removes the key.
        if (key != UNSORTED_KEY) {
            this.sortKeys.remove(key);
        }

        if (direction != 0) {
            this.sortKeys.add(new SortKey(col, direction));
        }

        // The cached orders depend on the keys, so they are dropped and the table and header
        // refreshed.
        resetAndRefresh();
    }

    /**
     * Sets a comparator for the given class. (This information is used in the
     * sorting methods -- it doesn't do anything otherwise.)
     * 
     * @param c
     *            the class objects of the class that we can compare with the
     *            given comparator (e.g., String.class)
     */
    public final void setComparator(final Class c, final Comparator comp) {
        this.comparators.put(c, comp);
    }

    /**
     * Finds a comparator that is able to order values of the column objects in
     * the default manner. This method also handles comparators added with
     * setComparator.
     */
    protected final Comparator getComparator(final int column) {
        // Lookup is by exact class: a comparator set for a superclass is not used for its
        // subclasses.
        final Class cl = this.model.getColumnClass(column);
        Comparator cc;

        // See if we've added a comparator for this data class
        if ((cc = (Comparator) this.comparators.get(cl)) != null) {
            return cc;
        }

        // Comparable values are compared with compareTo; anything else with
        // stringOrder, which simply compares the object's toString() results.
        if (Comparable.class.isAssignableFrom(cl)) {
            return comparableOrder;
        }
        return stringOrder;

    }

    /**
     * Creates an array of sorted rows. Each RowComparator object in the array
     * has a compareTo method that is able to compare to another RowComparator
     * object. The result should be zero if and only if the two rows have the
     * same value.
     * 
     * To do the actual data access that is needed for comparison, RowComparator
     * uses methods defined in this class.
     * 
     * Returns the field sortedRows which is the cached sorted rows.
     */
    private RowComparator[] getSortedRows() {
        // Built lazily and kept until clearCache. It reflects the model's row count at build time,
        // so any model change must go through clearCache or resetAndRefresh.
        if (this.sortedRows == null) {
            final int rowCount = this.model.getRowCount();
            this.sortedRows = new RowComparator[rowCount];

            for (int i = 0; i < rowCount; i++) {
                this.sortedRows[i] = new RowComparator(this, i);
            }

            // Without sort keys the rows stay in model order. Arrays.sort on objects is stable, so
            // rows that compare equal keep their model order.
            if (isSorted()) {
                Arrays.sort(this.sortedRows);
            }
        }

        return this.sortedRows;
    }

    /**
     * Given the current sort order, find the model row corresponding to
     * the i'th view row, thus reversing the mapping from model rows to
     * view rows.
     * 
     * @param i
     *            Row number.
     * @return The corresponding model row.
     */
    public final int getModelRow(final int i) {
        // Any index outside 0 to rowCount - 1 yields -1 instead of an exception.
        try {
            return getSortedRows()[i].row;
        } catch (final ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * Populates inverseRows if necessary and then returns it.
     * 
     * @return Array of mappings from model rows to view rows.
     */
    final int[] getInverseRows() {
        if (this.inverseRows == null) {
            final int rowCount = getSortedRows().length;
            this.inverseRows = new int[rowCount];

            // For example, sorted model rows [2, 0, 1] give inverseRows [1, 2, 0], because model
            // row 2 is shown first.
            for (int i = 0; i < rowCount; i++) {
                this.inverseRows[getModelRow(i)] = i;
            }
        }

        return this.inverseRows;
    }

    /**
     * Given the current sort order, find the view row corresponding to the i'th
     * model row.
     * 
     * @param i
     *            Row number.
     * @return The corresponding view row.
     */
    public final int getViewRow(final int i) {
        // Unlike getModelRow, an out-of-range index throws here.
        return getInverseRows()[i];
    }

    // *** TableModel Implementation ***

    public int getRowCount() {
        // With no model the table is empty.
        if (this.model == null) {
            return 0;
        }
        return this.model.getRowCount();
    }

    public int getColumnCount() {
        if (this.model == null) {
            return 0;
        }
        return this.model.getColumnCount();
    }

    public String getColumnName(final int column) {
        return this.model.getColumnName(column);
    }

    public Class getColumnClass(final int column) {
        return this.model.getColumnClass(column);
    }

    public boolean isCellEditable(final int row, final int col) {
        // Callers pass view rows, which are mapped to model rows before reaching the model.
        return this.model.isCellEditable(getModelRow(row), col);
    }

    public Object getValueAt(final int row, final int col) {
        // An out-of-range view row maps to -1. Any exception from the model yields null, so
        // renderers must accept null.
        try {
            return this.model.getValueAt(getModelRow(row), col);
        } catch (final Exception e) {
            return null;
        }
    }

    public void setValueAt(final Object aValue, final int row, final int col) {
        this.model.setValueAt(aValue, getModelRow(row), col);
    }

    /**
     * Makes the header sort the table when clicked and show the sort arrows.
     */
    public final void setupHeader(final JTableHeader tableHeader) {
        if (this.header != null) {
            this.header.removeMouseListener(this.headerMouseListener);
        }
        this.header = tableHeader;
        if (this.header != null) {
            this.header.addMouseListener(this.headerMouseListener);
            this.header.setDefaultRenderer(new SortIconRenderer(this, this.header.getDefaultRenderer()));
        }
    }

    /**
     * Removes all sort keys and refreshes the table.
     */
    void clearSortKeys() {
        this.sortKeys.clear();
        resetAndRefresh();
    }

}
