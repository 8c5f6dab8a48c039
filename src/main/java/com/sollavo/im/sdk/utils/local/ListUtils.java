package com.sollavo.im.sdk.utils.local;

import java.util.Iterator;
import java.util.List;

public class ListUtils {

    public interface Condition<T> {
        boolean fitWhichCondition(T element, T compareObj);
    }

    /**
     * Removes, in place, every element that fits the condition with an earlier kept element; the
     * order of the rest stays.
     */
    public static <T> void removeDuplicates(List<T> list, Condition<T> condition) {
        for (int i = 0; i < list.size(); i++) {
            T kept = list.get(i);
            Iterator<T> rest = list.listIterator(i + 1);
            while (rest.hasNext()) {
                if (condition.fitWhichCondition(kept, rest.next())) {
                    rest.remove();
                }
            }
        }
    }
}
