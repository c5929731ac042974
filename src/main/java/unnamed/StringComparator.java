package unnamed;

import java.util.Comparator;

/**
 * A comparator that will sort based on the toString of the compared objects
 */
final class StringComparator implements Comparator {
    public final int compare(final Object a, final Object b) {
        // Case-sensitive and ordered by UTF-16 code units; null values throw.
        return a.toString().compareTo(b.toString());
    }
}
