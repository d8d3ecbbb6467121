package and.callerid.lib.ui

import android.widget.TextView
import com.albevex.core.util.AppUtils
import and.p2l.lib.blocking.ContactCache
import and.carrier.lib.lookup.CallUtils
import and.carrier.lib.lookup.ContactsHelper
import com.albevex.core.kotlin.result.ApiResult
import com.albevex.core.kotlin.result.onSuccess
import org.jetbrains.anko.a_2
import org.jetbrains.anko.b_2

class ShowNameAction (
    private val lookup: NameLookup,
    private val number: String,
    private val view: TextView
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // The argument must be an a_2; any other type throws ClassCastException.
        val dialog = p1 as a_2
        var name: String? = null
        // Phonebook contacts are answered from the local cache, with no network lookup.
        if (ContactsHelper.isContact(AppUtils.appContext, number)) {
            name = ContactCache.lookupName(number, false)
            name = "$name (From Phonebook)"
        } else {
            val result = lookup.queryName(number)
            if (result is ApiResult.Success) {
                // An empty list and a missing name get different messages; a non-success result
                // shows the connection error.
                result.onSuccess { items ->
                    if (items.size > 0) {
                        val resolved = items[0]
                        if (resolved.name != null) {
                            name = resolved.name
                        } else {
                            name = "Not Found"
                        }
                    } else {
                        name = "Please try after some time..."
                    }
                }
            } else {
                name = "Error while connecting..."
            }
        }

        b_2.a(dialog) {
            CallUtils.setOptionalText(view, name, "Name : ")
        }
    }
}
