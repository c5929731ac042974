package unnamed;

import java.util.Comparator;

/**
 * A comparator that will compare any two Comparable objects using their
 * compareTo method
 */
final class ComparableComparator implements Comparator {
    public final int compare(final Object a, final Object b) {
        // a must be Comparable, and b must be of a type its compareTo accepts, or a
        // ClassCastException results.
        final Comparable ca = (Comparable) a;
        return ca.compareTo(b);
    }
}
