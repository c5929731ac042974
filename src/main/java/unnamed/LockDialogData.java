/*
 * Holds the contents of a lock dialog, where labels and flags are parallel arrays of equal length.
 */
package unnamed;

public final class LockDialogData {
  String title;
  String message;
  String[] labels;
  boolean[] flags;
}
