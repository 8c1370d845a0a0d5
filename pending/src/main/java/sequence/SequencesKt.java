/*
 * Copies every remaining element of a sequence's iterator into a List, choosing the list by size.
 */
package sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.s_2;

public final class SequencesKt extends SequenceUtilsBase {
   public static List toList(Sequence sequence) {
      Iterator it = sequence.iterator();
      List result;
      // Empty gives s_2.a and one element gives kotlin.collections.i.p(element); only two or more
      // elements build an ArrayList.
      if(!it.hasNext()) {
         result = s_2.a;
      } else {
         Object element = it.next();
         if(!it.hasNext()) {
            result = kotlin.collections.i.p(element);
         } else {
            ArrayList list = new ArrayList<>();
            list.add(element);

            while(it.hasNext()) {
               list.add(it.next());
            }

            result = list;
         }
      }

      return result;
   }
}
