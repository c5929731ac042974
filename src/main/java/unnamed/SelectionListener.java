package unnamed;

/**
 * Told by CellSelectorTable when its cell selection has changed.
 */
public interface SelectionListener
{
    public void updateSelection();
}
