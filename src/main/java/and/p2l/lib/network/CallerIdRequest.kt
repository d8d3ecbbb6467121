/*
 * Request body for callerIds: the phone numbers plus two optional strings.
 */
package and.p2l.lib.network

data class CallerIdRequest(
        private val numbers: List<String>?,
        private val identifier: String?,
        private val vf: String?)
