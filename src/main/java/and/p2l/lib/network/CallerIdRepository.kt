/*
 * Contract for caller ID lookups that return either a Failure or resolved numbers.
 */
package and.p2l.lib.network

import com.albevex.core.kotlin.failure.Failure
import com.albevex.core.kotlin.functional.Either

interface CallerIdRepository {
    fun lookup(request: CallerIdRequest): Either<Failure, List<ResolvedNumber>>
}
