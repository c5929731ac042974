/*
 * Enumerates the given key array from first to last, in the order SortedProperties.keys produced.
 */
package unnamed;

import java.util.Enumeration;

final class SortedKeyEnumeration implements Enumeration
{
  private String[] keys;
  private int pos;

  SortedKeyEnumeration(SortedProperties p, String[] keys)
  {
    this.keys = keys;
    pos = 0;
  }

  @Override
  public final boolean hasMoreElements()
  {
    if(pos < keys.length) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final Object nextElement()
  {
    // The index advances after the read, so each key is returned once.
    return keys[pos++];
  }
}
