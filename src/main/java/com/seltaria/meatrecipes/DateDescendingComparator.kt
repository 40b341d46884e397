/*
 * Sorts map-shaped records by the values under their "DATE" key, largest value first.
 */
package com.seltaria.meatrecipes

import java.util.Comparator
import java.util.HashMap

class DateDescendingComparator<T> : Comparator<T> {

    // Compare by 'DATE', newest first
    override fun compare(
        o1: T,
        o2: T
    ): Int {
        // Passing o2 before o1 reverses the natural order; compareValues ranks null below any
        // value, so records without "DATE" sort last.
        return compareValues(
            (o2 as HashMap<*, *>)["DATE"] as Comparable<*>?,
            (o1 as HashMap<*, *>)["DATE"] as Comparable<*>?
        )
    }
}
