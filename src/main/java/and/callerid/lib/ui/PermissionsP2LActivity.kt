/*
 * Shows one card each for the phone-state (caller ID), contacts, call log and coarse location
 * permissions, marks each card granted or missing, and drives a single button that asks for the
 * missing permissions, opens this app's system settings, or moves on. onCreate fills the cards and
 * calls refreshPermissionStates, and both permission results and a return from settings call it
 * again. permissionDenied links the result callback to the click handler: once a required
 * permission is denied and the system will no longer show its prompt, the next click opens
 * settings instead of asking. The string extra "slider" switches to a mode that also requires
 * location and only finishes the activity, while normal mode's first pass records policy
 * acceptance, starts background work and opens the next screen.
 */
package and.callerid.lib.ui

import and.p2l.R
import and.carrier.lib.lookup.DefaultSettings
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.albevex.base.ui.ListController
import com.albevex.base.ui.widget.CustomButton
import com.albevex.core.CoreApplication
import com.albevex.core.libs.api.ApiTasks
import com.albevex.core.util.LinkUtils

open class PermissionsP2LActivity : BaseTemplateActivity(), View.OnClickListener {

    /**
     * Set only in onCreate. When true, the coarse location permission is also required, and
     * continuing just finishes the activity without the first-launch steps.
     */
    private var sliderMode = false

    /**
     * Opens PrivacyPolicyActivity and draws the link text without an underline.
     */
    private val privacyPolicySpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            startActivity(Intent(this@PermissionsP2LActivity, PrivacyPolicyActivity::class.java!!))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Set in onRequestPermissionsResult and nothing in this class resets it, so it stays true for
     * the life of this activity instance. While true, a click that cannot proceed opens app
     * settings, and refreshPermissionStates shows a toast when the base permissions are missing.
     */
    private var permissionDenied: Boolean = false
    /**
     * Cleared at the start of every continue click and set only when that click finishes the
     * activity or schedules the next screen.
     */
    var proceeded: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        if (intent != null) {
            val slider = intent.getStringExtra("slider")
            // Only the exact string "true" turns slider mode on; a missing extra or any other
            // value keeps normal mode.
            if (slider != null && slider == "true") {
                sliderMode = true
            }
        }
        val window = window
        // Clearing FLAG_FULLSCREEN keeps the status bar visible on this screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Cards are filled before refreshPermissionStates, because that method only sets each
        // card's status icon. The caller ID card reflects READ_PHONE_STATE.
        setupPermissionCard(R.id.card_permission_caller_id, R.string.permission_caller_id_name, R.string.permission_caller_id_desc, R.drawable.ic_call_black_48dp)
        setupPermissionCard(R.id.card_permission_contacts, R.string.permission_contact_name, R.string.permission_contact_desc, R.drawable.ic_contacts_black_48dp)
        setupPermissionCard(R.id.card_permission_call_log, R.string.permission_call_name, R.string.permission_call_desc, R.drawable.ic_call_black_48dp)
        setupPermissionCard(R.id.card_permission_coarse_location, R.string.permission_location_name, R.string.permission_location_desc, R.drawable.ic_pin_drop_black_48dp)
        refreshPermissionStates()
        val cb = findViewById<View>(R.id.button_continue) as CustomButton?
        if (cb != null) {
            cb.setOnClickListener(this)
        }
        val tv = findViewById<View>(R.id.agree_privacy_policy) as TextView?
        if (tv != null) {
            val text = tv.text.toString()
            val policyIndex = text.indexOf("Privacy Policy")
            val clickableSpan = LinkUtils.ClickableLinkSpan(this, PrivacyPolicyActivity::class.java)
            val ss = SpannableString(text)
            ss.setSpan(clickableSpan, policyIndex, policyIndex + "Privacy Policy".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.setText(ss)
            // LinkMovementMethod is what lets taps reach the ClickableSpan; the transparent
            // highlight hides the tap flash.
            tv.setMovementMethod(LinkMovementMethod.getInstance())
            tv.setHighlightColor(Color.TRANSPARENT)
        }
        val sv = findViewById<View>(R.id.scroller) as ScrollView?
        sv?.postDelayed({ scrollToBottom(sv) }, 100)
    }


    public override fun onResume() {
        super.onResume()
    }

    /**
     * Makes the card visible and fills its name, description and icon from resource ids; a missing
     * card or child view is skipped without error.
     */
    private fun setupPermissionCard(cardId: Int, name: Int, desc: Int, img: Int) {
        val cd = findViewById<View>(cardId)
        if (cd != null) {
            cd.visibility = View.VISIBLE
            val tv = cd.findViewById<View>(R.id.permission_name) as TextView?
            if (tv != null) {
                tv.setText(name)
            }
            val desc_tv = cd.findViewById<View>(R.id.permission_desc) as TextView?
            if (desc_tv != null) {
                desc_tv.setText(desc)
            }
            val img_tv = cd.findViewById<View>(R.id.permission_img) as ImageView?
            if (img_tv != null) {
                img_tv.setImageResource(img)
            }
        }
    }

    /**
     * Rechecks the four permissions that have cards and then relabels the button. Fine location
     * has no card, so its state is not shown here.
     */
    private fun refreshPermissionStates() {
        setPermissionStatus(R.id.card_permission_caller_id, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        setPermissionStatus(R.id.card_permission_contacts, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        setPermissionStatus(R.id.card_permission_coarse_location, ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        setPermissionStatus(R.id.card_permission_call_log, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
        updateContinueButton()
        // The toast test uses the three-permission check even in slider mode, so missing location
        // alone never shows the toast.
        if (!hasAllPermissions(this)) {
            if (permissionDenied) {
                Toast.makeText(this, "Some Permissions are required for app to function.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Slider mode needs all four permissions for the "continue" label and normal mode needs three.
     * For example, in normal mode with contacts, phone state and call log granted but location
     * denied, the button reads continue.
     */
    private fun updateContinueButton() {
        val cb = findViewById<View>(R.id.button_continue) as CustomButton
        if (if (sliderMode) hasAllPermissionsWithLocation(this) else hasAllPermissions(this)) {
            cb.setText(R.string.button_continue)
        } else {
            cb.setText(R.string.button_grant_permissions)
        }
    }

    private fun setPermissionStatus(cardId: Int, granted: Boolean) {
        val cd = findViewById<View>(cardId)
        if (cd != null) {
            val img = cd.findViewById<View>(R.id.permission_status) as ImageView?
            if (img != null) {
                // A done icon when granted, otherwise a problem icon.
                img.setImageResource(if (granted) R.drawable.ic_done_black_48dp else R.drawable.ic_report_problem_black_48dp)
            }
        }
    }


    final override fun getLayoutId(): Int {
        return R.layout.activity_permissions
    }


    /**
     * This screen has no toolbar controller.
     */
    final override fun getToolbarView(): ListController? {
        return null
    }

    /**
     * The request code is ignored, so results for both requests sent with 777 arrive here. A
     * denial counts as permanent only when the rationale check returns false. Phone state, call
     * log and contacts always set the flag, while any other permission sets it only in slider
     * mode. For example, a permanent ANSWER_PHONE_CALLS denial in normal mode leaves the flag
     * unchanged. Granted entries change nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    if (permissions[i] == android.Manifest.permission.READ_PHONE_STATE || permissions[i] == android.Manifest.permission.READ_CALL_LOG || permissions[i] == android.Manifest.permission.READ_CONTACTS) {
                        permissionDenied = true
                    } else {
                        if (sliderMode) {
                            permissionDenied = true
                        }
                    }
                }
            }
        }
        refreshPermissionStates()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A return from the app-details settings page may have changed permissions, so the cards
        // and button are redrawn.
        if (requestCode == settingsRequestCode) {
            refreshPermissionStates()
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onClick(v: View) {
        if (v.id == R.id.button_continue) {
            proceeded = false
            // Slider mode finishes only when all four permissions are granted; otherwise control
            // falls through to the request or settings branch below.
            if (sliderMode) {
                if (hasAllPermissionsWithLocation(this)) {
                    proceeded = true
                    finish()
                }
            } else {
                val prefs = DefaultSettings.getSettings()
                // Once the policy has been accepted, continuing just finishes when the three base
                // permissions are granted.
                if (prefs.getBoolean("ACCEPTED_PRIVACY_POLICY")) {
                    if (hasAllPermissions(this)) {
                        proceeded = true
                        finish()
                    }
                } else if (hasAllPermissions(this)) {
                    proceeded = true
                    // Asked only on API 28 or higher, and only if it is not already granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ActivityCompat.checkSelfPermission(this@PermissionsP2LActivity, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@PermissionsP2LActivity, arrayOf(Manifest.permission.ANSWER_PHONE_CALLS), 777)
                    }
                    // Storing acceptance sends later clicks through the shorter branch above.
                    DefaultSettings.getSettings().setBoolean("ACCEPTED_PRIVACY_POLICY", true)
                    ApiTasks.pingTasks.ping(2)
                    ApiTasks.pingTasks.ping(4)
                    ApiTasks.pingTasks.ping(5)
                    if (CoreApplication.getInstance() != null) {
                        CoreApplication.getInstance().scheduleJobs()
                    }


                    // The target is resolved now but opened on a Handler one millisecond later,
                    // after this click returns; openNextScreen also finishes this activity.
                    val c = SplashScreenActivity.resolveStartTarget(this)
                    val handler = Handler()
                    handler.postDelayed({ openNextScreen(c) }, 1)
                }
            }

            // Reached when the requirements for the current mode are not met: a recorded permanent
            // denial leads to settings, otherwise the missing permissions are requested.
            if (!proceeded) {
                if (permissionDenied) {
                    val i = Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + packageName))
                    i.addCategory(Intent.CATEGORY_DEFAULT)
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)

                    // Started for a result with settingsRequestCode so that onActivityResult
                    // refreshes the cards on return.
                    startActivityForResult(i, settingsRequestCode)
                } else {
                    // Only permissions not yet granted are added, in a fixed order, and fine
                    // location is included although no card or has-all check uses it. For example,
                    // with only contacts and fine location missing, the array holds those two.
                    val permissions = mutableListOf<String>()
                    if (ContextCompat.checkSelfPermission(this@PermissionsP2LActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_PHONE_STATE)
                    }


                    if (ContextCompat.checkSelfPermission(this@PermissionsP2LActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_CONTACTS)
                    }

                    if (ContextCompat.checkSelfPermission(this@PermissionsP2LActivity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_CALL_LOG)
                    }

                    if (ContextCompat.checkSelfPermission(this@PermissionsP2LActivity,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }

                    if (ContextCompat.checkSelfPermission(this@PermissionsP2LActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                    // With an empty list no request is made, and the click has no visible effect.
                    if (permissions.size > 0) {
                        val parray = permissions.toTypedArray()
                        ActivityCompat.requestPermissions(this@PermissionsP2LActivity,
                                parray,
                                777)
                    }

                }

            }
        }
    }

    /**
     * Opens the given screen and removes this one from the back stack.
     */
    private fun openNextScreen(c: Class<*>) {
        startActivity(Intent(this@PermissionsP2LActivity, c!!))
        finish()
    }

    companion object {
        /**
         * Exposed as a mutable static field for Java callers; onActivityResult compares against
         * its current value.
         */
        @JvmField
        var settingsRequestCode = 1

        /**
         * Checks contacts, phone state and call log only; location does not count here.
         */
        @JvmStatic
        fun hasAllPermissions(context: Context): Boolean {
            return (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CALL_LOG
            ) == PackageManager.PERMISSION_GRANTED
                    )
        }

        /**
         * The same three checks plus coarse location. Fine location is not required.
         */
        private fun hasAllPermissionsWithLocation(context: Context): Boolean {
            return (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
        }

        /**
         * FOCUS_DOWN makes fullScroll jump to the end of the content.
         */
        private fun scrollToBottom(sv: ScrollView) {
            sv.fullScroll(View.FOCUS_DOWN)
        }
    }
}
