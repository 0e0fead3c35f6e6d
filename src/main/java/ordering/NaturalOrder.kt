/*
 * Orders values ascending through compareTo; reversed returns the ReverseNaturalOrder singleton.
 */
package ordering

object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }
    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseNaturalOrder
    }
}
