/*
 * An identity mapper that passes the response list through unchanged.
 */
package and.p2l.lib.network

internal object ListMapper : (List<ResolvedNumber>) -> List<ResolvedNumber> {
    override fun invoke(p1: List<ResolvedNumber>): List<ResolvedNumber> {
        return p1
    }
}
