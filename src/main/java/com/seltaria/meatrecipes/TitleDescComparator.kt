/*
 * Sorts HashMap items by their TITLE value in descending order; swapping the arguments to
 * compareValues also puts null titles last.
 */
package com.seltaria.meatrecipes

class TitleDescComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstTitle = (first as HashMap<*, *>)["TITLE"] as Comparable<*>?
        val secondTitle = (second as HashMap<*, *>)["TITLE"] as Comparable<*>?
        return compareValues(secondTitle, firstTitle)
    }
}
