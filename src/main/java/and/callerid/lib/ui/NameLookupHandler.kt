/*
 * Runs the caller-name lookup for one number and posts the first match's name to the given Handler
 * as the message object.
 */
package and.callerid.lib.ui

import android.os.Handler
import com.albevex.core.kotlin.functional.Either
import com.albevex.core.kotlin.functional.onSuccess

class NameLookupHandler(
    private val lookup: NameLookup,
    private val number: String,
    private val handler: Handler
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val result = lookup.queryName(number)
        var ret: String? = null
        if (result is Either.Right) {
            result.onSuccess { items ->
                if (items.size > 0) {
                    val resolved = items[0]
                    ret = resolved.name
                }
            }
        }
        // No message is sent when the lookup fails, returns an empty list or gives a null name, so
        // the receiver only ever gets non-null strings.
        if (ret != null) {
            val msg = handler.obtainMessage();
            msg.obj = ret;
            handler.sendMessage(msg)
        }
    }
}
