/*
 * Works out a display name for one number and writes it into a TextView under a "Name : " label.
 * Numbers saved as contacts are named from the local contact cache and tagged as coming from the
 * phonebook. All other numbers go through the remote lookup, and its outcome becomes either a name
 * or a status message. The text is posted to the main looper, so the view is only touched on the
 * main thread.
 */
package and.callerid.lib.ui

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.albevex.core.util.AppUtils
import and.p2l.lib.blocking.ContactCache
import and.carrier.lib.lookup.CallUtils
import and.carrier.lib.lookup.ContactsHelper
import com.albevex.core.kotlin.functional.Either
import com.albevex.core.kotlin.functional.onSuccess

class ShowNameAction (
    private val lookup: NameLookup,
    private val number: String,
    private val view: TextView
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        var name: String? = null
        if (ContactsHelper.isContact(AppUtils.appContext, number)) {
            name = ContactCache.lookupName(number, false)
            name = "$name (From Phonebook)"
        } else {
            val result = lookup.queryName(number)
            // Outcomes of the lookup: a failure shows a connection error, an empty list asks to
            // retry later, and a first match without a name shows Not Found.
            if (result is Either.Right) {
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

        Handler(Looper.getMainLooper()).post {
            CallUtils.setOptionalText(view, name, "Name : ")
        }
    }
}
