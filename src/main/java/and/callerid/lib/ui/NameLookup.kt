package and.callerid.lib.ui

import and.p2l.lib.network.CallerIdRepository
import and.p2l.lib.network.CallerIdRequest
import and.p2l.lib.network.ResolvedNumber
import com.albevex.core.kotlin.failure.Failure
import com.albevex.core.kotlin.functional.Either
import com.albevex.core.util.DebugLog
import com.albevex.core.util.AppInfo
import com.albevex.libs.crypto.AesCipher
import com.albevex.libs.crypto.Md5Hasher

class NameLookup(private val service: CallerIdRepository) {

    /**
     * Runs on the calling thread and sends only this one number, plus the device identifier and a
     * verify value derived from it.
     */
    fun queryName(number: String): Either<Failure, List<ResolvedNumber>> {
        val code = DebugLog.getDeviceIdentifier(AppInfo.mApplicationContext)
        val encryptCode = AesCipher.getInstance().encryptString(code)
        val secret = encryptCode?.let { Md5Hasher.md5Hex(it.toByteArray()) }
        // The digest bytes are read as UTF-8 text to form the verify field; without a cipher key
        // there is no verify value and the field is sent empty (null).
        val verify = secret?.let { String(it, Charsets.UTF_8) }
        return service.lookup(CallerIdRequest(listOf(number), code, verify))
    }
}
