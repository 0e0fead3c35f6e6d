/*
 * Orders values descending by swapping the operands; reversed returns the NaturalOrder singleton.
 */
package ordering

object ReverseNaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
