/*
 * Editing actions on one record: commit, commit under a name, apply, revert and mark dirty.
 */
package unnamed;

public interface RecordEditor
{
    public abstract void commit();
    public abstract void commitAs(String name);
    public abstract void apply();
    public abstract void revert();
    public abstract void markDirty();
}
