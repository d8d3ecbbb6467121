/*
 * Shows the end-user agreement screen and records acceptance before the permissions screen opens.
 * The continue button is the only click source handled. Tapping it stores the acceptance flag,
 * reports both the EULA and privacy-policy conditions to the Calldorado SDK, and hands over to
 * PermissionsP2LActivity. The theme is picked from the stored "THEME" name. When a feature flag is
 * on, onCreate also schedules a delayed Calldorado permission call.
 */
package and.p2l.lib.ui

import and.p2l.R

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.calldorado.android.Logger

import flags.FeatureFlags

import com.calldorado.Calldorado
import com.calldorado.permissions.CalldoradoPermissionHandler
import com.albevex.base.ui.widget.CustomButton

import util.Preferences
import util.RemoteConfig

import tabs.PageModel

import screens.BaseActivity

import theme.ThemeRegistry

class EulaActivity : BaseActivity(), View.OnClickListener {
	init {
		navigationEnabled = false
	}

	override fun contentLayoutId(): Int {
		return R.layout.activity_eula
	}

	/**
	 * Finishing after starting the next screen removes this screen from the back stack, so Back
	 * from the permissions screen does not return here.
	 */
	override fun onClick(v: View) {
		if (v.id == R.id.button_continue) {
			Preferences.instance.putBoolean("ACCEPTED_EULA", true)
			val map = HashMap<Calldorado.Condition, Boolean>()
			map[Calldorado.Condition.EULA] = true
			map[Calldorado.Condition.PRIVACY_POLICY] = true
			Calldorado.acceptConditions(this, map)
			startActivity(Intent(this, PermissionsP2LActivity::class.java))
			finish()
		}
	}

	override fun createPageModel(): PageModel? {
		return null
	}

	override fun themeResId(): Int {
		val theme = Preferences.instance.getString("THEME")
		val common = ThemeRegistry.styles
		// Looks for the stored name among the first five entries of ThemeRegistry.names and
		// returns the style at the same index. If the name equals names[2], styles[2] is returned.
		// A null or unmatched name keeps position 0, so styles[0] is used. Both arrays must hold
		// at least five entries.
		var position = 0
		for (x in 0..4) {
			if (ThemeRegistry.names[x] == theme) {
				position = x
				break
			}
		}
		return common[position]
	}

	override fun setupViews() {
		super.setupViews()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val textViewTitle1 = findViewById<TextView>(R.id.textViewTitle1)
		// LinkMovementMethod makes the link spans in these texts respond to taps.
		textViewTitle1.movementMethod = LinkMovementMethod.getInstance()
		val textViewTitle2 = findViewById<TextView>(R.id.textViewTitle2)
		textViewTitle2.movementMethod = LinkMovementMethod.getInstance()
		val textViewContinue = findViewById<TextView>(R.id.textViewContinue)
		textViewContinue.movementMethod = LinkMovementMethod.getInstance()
		val btnContinue: View? = findViewById<CustomButton>(R.id.button_continue)
		btnContinue?.setOnClickListener(this)
		if (FeatureFlags.isEnabled("afterCallScreen1CallDorado")) {
			// The no-argument Handler posts to the main looper, because onCreate runs on the main
			// thread. The block runs about 2000 ms later.
			Handler().postDelayed(
				{
					val activity = this@EulaActivity
					val config: RemoteConfig? = RemoteConfig.instance
					// A missing remote config counts as enabled; otherwise only the exact string
					// "true" allows the call.
					if (config == null || config.getString("enableCallDorado") == "true") {
						try {
							val tag = Calldorado.TAG
							try {
								CalldoradoPermissionHandler.a(activity)
							} catch (e: RuntimeException) {
								Logger.error(tag, e.message)
								e.printStackTrace()
							}
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
				},
				2000
			)
		}
	}
}
