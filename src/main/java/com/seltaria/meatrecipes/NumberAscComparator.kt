/*
 * Sorts HashMap rows by NUMBER, parsed from text to Int, smallest first; a missing or non-numeric
 * value throws.
 */
package com.seltaria.meatrecipes

class NumberAscComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstNumber = (first as HashMap<*, *>)["NUMBER"].toString().toInt()
        val secondNumber = (second as HashMap<*, *>)["NUMBER"].toString().toInt()
        return compareValues(firstNumber, secondNumber)
    }
}
