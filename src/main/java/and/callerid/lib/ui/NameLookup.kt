package and.callerid.lib.ui

import and.p2l.lib.network.CallerIdRepository
import and.p2l.lib.network.CallerIdRequest
import and.p2l.lib.network.ResolvedNumber
import com.albevex.core.kotlin.error.ApiError
import com.albevex.core.kotlin.result.ApiResult
import com.albevex.core.util.AndroidUtils
import com.albevex.core.util.AppInfo
import com.albevex.libs.crypto.AesCipher
import com.albevex.libs.crypto.CryptoHelper

class NameLookup(private val service: CallerIdRepository) {

    /**
     * Runs on the calling thread and sends only this one number, plus the device identifier and a
     * verify value derived from it.
     */
    fun queryName(number: String): ApiResult<ApiError, List<ResolvedNumber>> {
        val code = AndroidUtils.getIdentifier(AppInfo.mApplicationContext)
        val encryptCode = AesCipher.getInstance().encryptString(code)
        val secret = CryptoHelper.md5_key(encryptCode?.toByteArray())
        // The digest bytes are read as UTF-8 text to form the verify field.
        val verify = String(secret, Charsets.UTF_8)
        return service.lookup(CallerIdRequest(listOf(number), code, verify))
    }
}
