/*
 * Sorts HashMap rows by NUMBER parsed to Int, largest first, by swapping the arguments; a missing
 * or non-numeric value throws.
 */
package com.seltaria.meatrecipes

class NumberDescComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstNumber = (first as HashMap<*, *>)["NUMBER"].toString().toInt()
        val secondNumber = (second as HashMap<*, *>)["NUMBER"].toString().toInt()
        return compareValues(secondNumber, firstNumber)
    }
}
