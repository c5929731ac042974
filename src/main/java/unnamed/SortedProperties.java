/*
 * Properties whose keys enumerate in a fixed order. Keys for which SettingsStore.parseKey yields a
 * null first part come first, then the rest, each group in String.compareTo order. entrySet is
 * rebuilt from that order so that writing the table follows it.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Properties that will enumerate in order
 *
 */
final class SortedProperties extends Properties
{
  public SortedProperties()
  {
  }

  @Override
  public final Enumeration keys()
  {
    Vector vec = new Vector();
    Enumeration keys = super.keys();
    while(keys.hasMoreElements()) {
      vec.add(keys.nextElement());
    }
    String[] arr = StringUtils.toStringArray(vec);
    String s, t;
    String[] sp, tp;
    // Pairwise exchange sort, quadratic in the number of keys. Within the same group, the smaller
    // string moves into position n.
    for(int n = 0; n < arr.length-1; n++) {
      for(int m = n+1; m < arr.length; m++) {
        s = arr[n];
        t = arr[m];
        sp = SettingsStore.parseKey(s);
        tp = SettingsStore.parseKey(t);
        boolean swap = false;
        if(tp[0] == null && sp[0] != null) {
          swap = true;
        } else if(sp[0] == null && tp[0] != null) {
          swap = false;
        } else {
         if(s.compareTo(t) > 0) {
           swap = true;
         }
        }
        if(swap) {
          arr[n] = t;
          arr[m] = s;
        }
      }
    }
    return new SortedKeyEnumeration(this, arr);
  }

  /**
   * Properties.store writes the entries in entrySet order, so that follows keys() too.
   */
  @Override
  public final Set entrySet()
  {
    // LinkedHashSet keeps insertion order. The entries are immutable snapshots, so setValue on
    // them throws, and later puts do not show up in them.
    Set entries = new LinkedHashSet();
    Enumeration keys = keys();
    while(keys.hasMoreElements()) {
      Object key = keys.nextElement();
      entries.add(new AbstractMap.SimpleImmutableEntry(key, get(key)));
    }
    return entries;
  }
}
