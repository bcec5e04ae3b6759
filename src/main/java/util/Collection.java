package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Collection {
  /**
   * @return the elements of c in a new list, in their natural order
   */
  public static <T extends Comparable<? super T>> List<T> asSortedList(java.util.Collection<T> c) {
    List<T> list = new ArrayList<>(c);
    Collections.sort(list);
    return list;
  }
}
