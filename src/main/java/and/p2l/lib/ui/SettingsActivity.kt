package and.p2l.lib.ui

import android.os.Bundle
import b.FeatureFlags
import c.iqv
import com.calldorado.Calldorado
import com.calldorado.fKW
import g8.PageModel
import n.BaseActivity
import n.SettingsFragmentFactory

/**
 * Settings screen; with the after-call type and flag set it hands off and closes.
 */
open class SettingsActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "type" extra is required; `!!` throws when it is absent.
        if ((intent.getStringExtra("type")!!.equals("settings_after_call"))
            && FeatureFlags.isEnabled("afterCallScreen1CallDorado")
        ) {
            // A RuntimeException here is logged, and finish() still runs.
            try {
                fKW.a(this)
            } catch (e: RuntimeException) {
                iqv.uO1(Calldorado.a_5, e.message)
                e.printStackTrace()
            }
            finish()
        }
    }

    override fun getFragmentFactory(): PageModel {
        return PageModel(SettingsFragmentFactory())
    }
}
