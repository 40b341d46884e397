/*
 * Sorts HashMap rows by their TITLE value in its natural order; a row without a title sorts before
 * all others.
 */
package com.seltaria.meatrecipes

class TitleAscComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstTitle = (first as HashMap<*, *>)["TITLE"] as Comparable<*>?
        val secondTitle = (second as HashMap<*, *>)["TITLE"] as Comparable<*>?
        return compareValues(firstTitle, secondTitle)
    }
}
