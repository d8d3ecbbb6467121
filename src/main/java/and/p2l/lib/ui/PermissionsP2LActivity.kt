/*
 * Shows a permission screen for the caller-ID features. onCreate fills five permission cards and
 * wires up the continue button and the privacy-policy link, and refreshPermissionViews sets each
 * card's status icon and the button label from the current grants. A tap on continue does one of
 * four things: it finishes the screen, launches the next screen, opens the app's system settings
 * page, or asks for the missing runtime permissions. Results come back through
 * onRequestPermissionsResult or onActivityResult; both log stats and call refreshPermissionViews
 * again. The fields sliderMode and permissionDenied persist across these calls and decide which
 * permission set counts as complete and whether the user is sent to settings.
 */
package and.p2l.lib.ui

import and.p2l.R
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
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
import com.calldorado.Calldorado
import com.albevex.base.ui.widget.CustomButton
import and.callerid.lib.ui.BaseTemplateActivity
import com.albevex.base.ui.ListController
import com.albevex.core.CoreApplication
import com.albevex.core.analytics.AnalyticsManager
import com.albevex.core.util.AppSettings
import com.albevex.core.util.ClickableLinkSpan
import com.calldorado.util.PermissionUtils
import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own View.OnClickListener so that onCreate can pass `this` to the continue
 * button; onClick reacts only to button_continue.
 */
open class PermissionsP2LActivity : BaseTemplateActivity(), View.OnClickListener {
    /**
     * Set in onCreate only when the launching intent carries the string extra "slider" equal to
     * "true". When set, the screen needs hasAllPermissions (location included) to continue, and a
     * permanently denied location grant also sets permissionDenied.
     */
    @JvmField
    var sliderMode = false

    /**
     * Becomes true in onRequestPermissionsResult once a permission is denied and the system no
     * longer offers a rationale for it. Nothing in this class resets it, so from then on every
     * unfinished continue tap opens the app's settings page instead of the runtime dialog.
     */
    @JvmField
    var permissionDenied = false

    /**
     * Cleared at the start of each continue tap and set just before finish(); onClick reads it
     * afterwards to skip the settings or request step once the activity is closing.
     */
    @JvmField
    var finished = false

    companion object {
        /**
         * Passed to ScrollRunnable and DelayedLaunch, and used in onClick as the bound for an
         * empty permission list.
         */
        const val ZERO = 0

        /**
         * Checks if the phone has all permissions
         *
         * @return true if all permissions are granted, false otherwise
         */
        @JvmStatic
        fun hasAllPermissions(context: Context): Boolean {
            // All four checks must pass, so one missing grant makes the result false; it is
            // hasRequiredPermissions plus ACCESS_COARSE_LOCATION.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                    == PackageManager.PERMISSION_GRANTED)
        }

        /**
         * Contacts, phone state and call log must all be granted. Outside sliderMode this is the
         * bar for continuing, so a user without location can still move on.
         */
        @JvmStatic
        fun hasRequiredPermissions(context: Context): Boolean {
            return (
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_CALL_LOG
                    )
                    == PackageManager.PERMISSION_GRANTED)
        }
    }

    /**
     * onCreate and refreshPermissionViews look up their views by id in this layout;
     * refreshPermissionViews dereferences button_continue with !!, so that view has to be present.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_permissions
    }

    /**
     * Returns null because this screen has no list content, unlike SettingsActivity, which
     * supplies a SettingsFragment.
     */
    public override fun createListController(): ListController? {
        return null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            // Only the exact string "true" turns slider mode on; a missing extra, a non-string
            // extra or any other text leaves it false.
            val `val` = intent.getStringExtra("slider")
            if (`val` != null) {
                if (`val` == "true") {
                    sliderMode = true
                }
            }
        }
        // Clearing FLAG_FULLSCREEN lets the status bar show on this screen even if fullscreen was
        // set on the window before.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // All cards reuse the same sub-view ids; each call sets a card's title, description and
        // icon and makes it visible. refreshPermissionViews ties this caller-ID card to
        // READ_PHONE_STATE.
        setupPermissionCard(
            R.id.card_permission_caller_id,
            R.string.permission_caller_id_name,
            R.string.permission_caller_id_desc,
            R.drawable.ic_call_black_48dp
        )
        setupPermissionCard(
            R.id.card_permission_contacts,
            R.string.permission_contact_name,
            R.string.permission_contact_desc,
            R.drawable.ic_contacts_black_48dp
        )
        setupPermissionCard(
            R.id.card_permission_call_log,
            R.string.permission_call_name,
            R.string.permission_call_desc,
            R.drawable.ic_call_black_48dp
        )
        setupPermissionCard(
            R.id.card_permission_coarse_location,
            R.string.permission_location_name,
            R.string.permission_location_desc,
            R.drawable.ic_pin_drop_black_48dp
        )

        // The overlay card is optional; its status comes from PermissionUtils.canDrawOverlays
        // rather than from a runtime permission check.
        setupPermissionCard(
            R.id.card_permission_overlay_optional,
            R.string.permission_overlay,
            R.string.permission_overlay_desc,
            R.drawable.ic_report_problem_black_48dp
        )

        // Runs once the cards are filled, so the status icons and button label match the grants
        // present at launch; onCreate itself requests nothing.
        refreshPermissionViews()
        val continueButton = findViewById<CustomButton>(R.id.button_continue)
        if (continueButton != null) {
            continueButton.setOnClickListener(this)
        }
        val agree_privacy_policy = findViewById<TextView>(
            R.id.agree_privacy_policy
        )
        if (agree_privacy_policy != null) {
            // The link is placed on the first occurrence of the literal "Privacy Policy" in the
            // layout's text, so the span's position depends on that exact wording in the string
            // resource.
            val textString = agree_privacy_policy.text.toString()
            val privacy_policy = "Privacy Policy"
            val startIx = textString.indexOf(privacy_policy, 0)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(
                        Intent(
                            this@PermissionsP2LActivity,
                            PrivacyPolicyActivity::class.java
                        )
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            val spannableString = SpannableString(textString)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge out of the link; the
            // span opens PrivacyPolicyActivity.
            spannableString.setSpan(
                ClickableLinkSpan(this, PrivacyPolicyActivity::class.java),
                startIx,
                startIx + privacy_policy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            agree_privacy_policy.text = spannableString
            // LinkMovementMethod is what routes taps to clickable spans; without it the text
            // renders but does not react. The transparent highlight hides the colour a tap would
            // otherwise paint behind the link.
            agree_privacy_policy.movementMethod = LinkMovementMethod.getInstance()
            agree_privacy_policy.highlightColor = Color.TRANSPARENT
        }
        val scroller = findViewById<ScrollView>(R.id.scroller)
        if (scroller != null) {
            // The ScrollRunnable is posted on the scroller 100 ms later rather than run inline, so
            // it runs after the first layout pass has measured the cards.
            scroller.postDelayed(
                ScrollRunnable(
                    scroller,
                    ZERO
                ), 100
            )
        }
    }

    /**
     * Setups the layout for `permission_card` layout_id
     * where the permission card_id is R.id.*
     * with the explanatory text res_id string_id: R.string.*
     * and drawable_id as R.drawable.*
     */
    fun setupPermissionCard(
        card_id: Int, title_id: Int, description_id: Int,
        drawable_id: Int
    ) {
        // If the card or any of its sub-views is missing from the layout, that part is skipped
        // silently and the screen still loads.
        val cardRoot = findViewById<View>(card_id)
        if (cardRoot != null) {
            cardRoot.visibility = View.VISIBLE
            // Sub-views are searched inside cardRoot, not the whole window, because every card
            // uses the same permission_name, permission_desc and permission_img ids.
            val titleView: TextView? = cardRoot.findViewById<View>(R.id.permission_name) as TextView?
            if (titleView != null) {
                titleView.setText(title_id)
            }
            val descView: TextView? = cardRoot.findViewById<View>(R.id.permission_desc) as TextView?
            if (descView != null) {
                descView.setText(description_id)
            }
            val imgView: ImageView? =
                cardRoot.findViewById<View>(R.id.permission_img) as ImageView?
            if (imgView != null) {
                imgView.setImageResource(drawable_id)
            }
        }
    }

    /**
     * This method changes the icon of `permission_card` layout_id
     * where the permission card_id is R.id.*
     * to a done icon if `status` is true,
     * or to a warning icon if `status` is false
     */
    fun setPermissionStatus(card_id: Int, status: Boolean) {
        val cardRoot = findViewById<View>(card_id)
        if (cardRoot != null) {
            // The status icon is the card's separate permission_status view, not the
            // permission_img set in setupPermissionCard. Both can show the same warning drawable
            // on the overlay card.
            val imgView: ImageView? =
                cardRoot.findViewById<View>(R.id.permission_status) as ImageView?
            if (imgView != null) {
                imgView.setImageResource(if (status) R.drawable.ic_done_black_48dp else R.drawable.ic_report_problem_black_48dp)
            }
        }
    }

    /**
     * Updates the status icons of the permission cards
     * (phone, contacts, coarse location, call log and overlay)
     * and the text of the continue button
     */
    fun refreshPermissionViews() {
        // Each check is made at call time, so calling this after any change in grants brings every
        // card up to date. The caller-ID card reflects READ_PHONE_STATE alone.
        setPermissionStatus(
            R.id.card_permission_caller_id,
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        )
        setPermissionStatus(
            R.id.card_permission_contacts,
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        )
        setPermissionStatus(
            R.id.card_permission_coarse_location,
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        )
        setPermissionStatus(
            R.id.card_permission_call_log,
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CALL_LOG
            ) == PackageManager.PERMISSION_GRANTED)
        setPermissionStatus(
            R.id.card_permission_overlay_optional,
            PermissionUtils.canDrawOverlays(
                this
            )
        )

        val btncontinue = findViewById<CustomButton>(R.id.button_continue)
        // Label rule: in sliderMode all four grants are needed for "continue", otherwise only the
        // three required ones. For example, with contacts, phone and call log granted but no
        // location, the button reads continue outside slider mode and grant-permissions inside it.
        if (if (sliderMode) hasAllPermissions(
                this
            ) else hasRequiredPermissions(
                this
            )
        ) {
            btncontinue!!.setText(R.string.button_continue)
        } else {
            btncontinue!!.setText(R.string.button_grant_permissions)
        }
        // The toast appears only after a permanent denial has been recorded and a required grant
        // is still missing, so a first visit stays silent. While both conditions hold, it repeats
        // on every refresh.
        if (!hasRequiredPermissions(
                this
            ) && permissionDenied
        ) {
            Toast.makeText(
                this,
                "Some Permissions are required for app to function.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Code 1 is the app-settings page opened from onClick. On return only the views are
        // refreshed, since the user may have changed grants there.
        if (requestCode == 1) {
            refreshPermissionViews()
        } else if (requestCode == 5476) {
            // On API 23 and later the overlay outcome is logged to both analytics and stats. Below
            // that, logging is skipped, but ENABLE_POPUP is still written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    AnalyticsManager.getInstance().dispatchEvent(
                        "optin_permission_overlay_accepted_first", HashMap()
                    )
                    Calldorado.sendStat(
                        this,
                        "optin_permission_overlay_accepted_first"
                    )
                } else {
                    AnalyticsManager.getInstance().dispatchEvent(
                        "optin_permission_overlay_denied", HashMap()
                    )
                    Calldorado.sendStat(
                        this,
                        "optin_permission_overlay_denied"
                    )
                }
            }
            // ENABLE_POPUP is stored as the inverse of isPopupDisabled, and the refresh that
            // follows updates the overlay card's icon.
            val enable_popup = !OverlayPermissionCheck.INSTANCE.isPopupDisabled(this)
            AppSettings.getInstance().putBoolean(
                "ENABLE_POPUP",
                enable_popup
            )
            refreshPermissionViews()
        }
        // super runs for every request code after the local handling, so the base class still sees
        // results this method does not handle.
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onResume() {
        // Grants are not re-read here; the cards are refreshed from the two result callbacks and
        // onCreate.
        super.onResume()
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // outcome. Only the four listed permissions are logged; fine location and
        // ANSWER_PHONE_CALLS results pass through both chains without a stat. An empty result, as
        // on a cancelled request, skips the loop but still runs the refresh and overlay check
        // below.
        var i = 0
        while (i < grantResults.size) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[i]
                    == Manifest.permission.READ_PHONE_STATE
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_phone_accepted_first"
                    )
                } else if (permissions[i]
                    == Manifest.permission.READ_CALL_LOG
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_calllog_accepted_first"
                    )
                } else if (permissions[i]
                    == Manifest.permission.READ_CONTACTS
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_contacts_accepted_first"
                    )
                } else if (permissions[i]
                    == Manifest.permission.ACCESS_COARSE_LOCATION
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_location_accepted_first"
                    )
                    // The LocationEvent is posted sticky, so a subscriber that registers later
                    // still receives it.
                    EventBus.getDefault().postSticky(CoreApplication.LocationEvent())
                }
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i]
                    == Manifest.permission.READ_PHONE_STATE
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_phone_denied"
                    )
                } else if (permissions[i]
                    == Manifest.permission.READ_CALL_LOG
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_calllog_denied"
                    )
                } else if (permissions[i]
                    == Manifest.permission.READ_CONTACTS
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_contacts_denied"
                    )
                } else if (permissions[i]
                    == Manifest.permission.ACCESS_COARSE_LOCATION
                ) {
                    Calldorado.sendStat(
                        this,
                        "optin_permission_location_denied"
                    )
                }
                // After the user picks "don't ask again", this returns false and the runtime
                // dialog can no longer appear, so only settings can grant the permission. The
                // three required permissions always set the flag; location sets it only in
                // sliderMode, where it is required.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permissions[i]
                    )
                ) {
                    if ((permissions[i] == Manifest.permission.READ_PHONE_STATE) || (permissions[i] == Manifest.permission.READ_CALL_LOG) || permissions[i] == Manifest.permission.READ_CONTACTS) {
                        permissionDenied = true
                    } else if (sliderMode) {
                        permissionDenied = true
                    }
                }
            }
            i++
        }
        // These steps run for any request code, including 777 from onClick. A toast follows
        // whenever drawing over apps is still not allowed after the overlay check.
        refreshPermissionViews()
        OverlayPermissionCheck.INSTANCE.checkOverlayPermission(
            this
        )
        if (!PermissionUtils.canDrawOverlays(
                this
            )
        ) {
            Toast.makeText(
                this,
                "Permit drawing over apps to enable this setting",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    public override fun onClick(view: View) {
        // In sliderMode the screen finishes only with all four grants. Otherwise, once
        // ACCEPTED_PRIVACY_POLICY is stored, it needs the three required grants. On the first pass
        // (policy not yet accepted), having the required grants records acceptance and launches
        // the next activity instead of finishing.
        val id = view.id
        if (id == R.id.button_continue) {
            finished = false
            if (sliderMode) {
                if (hasAllPermissions(
                        this
                    )
                ) {
                    finished = true
                    finish()
                }
            } else {
                if (AppSettings.getInstance().getBoolean(
                        "ACCEPTED_PRIVACY_POLICY"
                    )
                ) {
                    if (hasRequiredPermissions(
                            this
                        )
                    ) {
                        finished = true
                        finish()
                    }
                } else {
                    if (hasRequiredPermissions(
                            this
                        )
                    ) {
                        // On Android P and later, ANSWER_PHONE_CALLS is requested separately with
                        // code 777. The request does not hold back the launch below, which goes
                        // ahead whatever the answer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.ANSWER_PHONE_CALLS
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                    this, arrayOf<String>(
                                        Manifest.permission.ANSWER_PHONE_CALLS
                                    ),
                                    777
                                )
                            }
                        }
                        // The flag is stored before the launch, so a later continue tap takes the
                        // accepted branch above.
                        AppSettings.getInstance().putBoolean(
                            "ACCEPTED_PRIVACY_POLICY",
                            true
                        )
                        // LocationService loads the last known location and queues ping 5 with it.
                        EventBus.getDefault().postSticky(CoreApplication.LocationEvent())
                        // The next activity comes from SplashScreenActivity.getNextActivity and is
                        // posted with a 1 ms delay on a new Handler, so it starts after this click
                        // handler returns.
                        val splashIntent = SplashScreenActivity.getNextActivity(this)
                        Handler().postDelayed(
                            DelayedLaunch(
                                ZERO,
                                this,
                                splashIntent
                            ), 1.toLong()
                        )
                    }
                }
            }
            // finished also stays false after the first-pass launch, so this block runs then as
            // well and may still request location.
            if (!finished) {
                if (permissionDenied) {
                    // Opens this app's details page in system settings; the result returns to
                    // onActivityResult with code 1.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName())
                    )
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    startActivityForResult(intent, 1)
                } else {
                    // The list is built from current grants, so only missing permissions are
                    // requested. For example, with contacts and phone granted it holds call log,
                    // coarse location and fine location. ACCESS_FINE_LOCATION is asked for here
                    // but is not counted by either has-permissions check.
                    val permissionsToRequest: MutableList<String?> = ArrayList<String?>()
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_PHONE_STATE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE)
                    }
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_CONTACTS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionsToRequest.add(Manifest.permission.READ_CONTACTS)
                    }
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_CALL_LOG
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionsToRequest.add(Manifest.permission.READ_CALL_LOG)
                    }
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                    // If anything is missing, a stat is sent and all of it goes in one request
                    // with code 777. If nothing is missing, the overlay check runs instead,
                    // followed by a toast if drawing over apps is still blocked.
                    if (permissionsToRequest.size > ZERO) {
                        Calldorado.sendStat(
                            this,
                            "optin_shown_first"
                        )
                        ActivityCompat.requestPermissions(
                            this,
                            permissionsToRequest.toTypedArray<String?>(),
                            777
                        )
                    } else {
                        OverlayPermissionCheck.INSTANCE.checkOverlayPermission(
                            this
                        )

                        if (!PermissionUtils.canDrawOverlays(
                                this
                            )
                        ) {
                            Toast.makeText(
                                this,
                                "Permit drawing over apps to enable this setting",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }
}
