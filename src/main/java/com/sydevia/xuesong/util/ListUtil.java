/*
 * Removes duplicates in place while keeping first occurrences in order, and copies a list into a
 * String array.
 */
package com.sydevia.xuesong.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表工具类
 * 注意，removeDuplicates会修改原列表！！！
 */

public class ListUtil {
    public static List removeDuplicates(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for(Object item : list)
        {
            // HashSet.add returns false for an item already seen, judged by equals and hashCode.
            // Example: [a, b, a, c] becomes [a, b, c].
            if(set.add(item))
            {
                newList.add(item);
            }
        }

        list.clear();
        list.addAll(newList);
        System.out.println( " remove duplicate " + list);

        return list;
    }

    public static String[] toStringArray(List list) {
        // Any non-String element makes toArray throw ArrayStoreException.
        return (String[]) list.toArray(new String[list.size()]);
    }
}
