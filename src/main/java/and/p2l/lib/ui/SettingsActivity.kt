/*
 * Hosts the settings screen. With a "type" extra of "settings_after_call" and the remote feature
 * flag enabled, it opens the launcher's settings via SettingsLauncher and closes itself; otherwise
 * the base activity shows a SettingsFragment through the ListController.
 */
package and.p2l.lib.ui

import and.callerid.lib.ui.BaseTemplateActivity
import and.callerid.lib.ui.SettingsFragment
import and.p2l.lib.app.RemoteConfigSettings
import android.os.Bundle
import com.albevex.base.ui.ListController
import com.calldorado.Calldorado
import com.calldorado.android.Logger
import com.calldorado.SettingsLauncher

open class SettingsActivity : BaseTemplateActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if ((intent.getStringExtra("type")!!.equals("settings_after_call"))
            && RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado")
        ) {
            try {
                SettingsLauncher.open(this)
            } catch (e: RuntimeException) {
                Logger.error(Calldorado.TAG, e.message)
                e.printStackTrace()
            }
            // finish() runs even when SettingsLauncher.open throws, so a failed launch closes this
            // screen rather than showing the fragment.
            finish()
        }
    }

    override fun createListController(): ListController {
        return ListController(SettingsFragment())
    }
}
