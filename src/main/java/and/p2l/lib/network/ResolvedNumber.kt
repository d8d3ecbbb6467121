/*
 * One lookup result that pairs a phone number with its resolved name.
 */
package and.p2l.lib.network

data class ResolvedNumber(private var number: String?, var name: String?)
