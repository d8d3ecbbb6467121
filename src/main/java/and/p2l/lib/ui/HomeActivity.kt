/*
 * Drives the home screen, which has three fragment containers, and exactly one of them is shown at
 * a time through showContainer. Container 1 is the primary tabs and 3 is licensing. Container 2 is
 * the secondary progress view, which HomeFragment fills. EventBus events carry a data run: a
 * sticky StartupEvent opens the loading view, TaskEvent updates the status text and ProgressEvent
 * moves the bars. A sticky DialogEvent ends the run by returning to container 1 and clearing
 * restartPending. The companion flags are shared by every instance and persist across activity
 * recreation within the process.
 */
package and.p2l.lib.ui

import and.p2l.R
import and.p2l.lib.app.ServiceExecutePendingTasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.j_2
import androidx.fragment.app.Fragment

import com.calldorado.android.Logger

import com.android.billingclient.api.s_2
import com.appbrain.AppBrainBanner
import com.calldorado.Calldorado
import com.calldorado.permissions.CalldoradoPermissionHandler
import com.albevex.billing.helper.BillingHelper
import com.albevex.core.AppState

import flags.FeatureFlags

import dialogs.DialogRegistry
import util.AlertFactory
import util.AppIdentifier
import util.Preferences
import util.RemoteConfig
import util.ShareHelper
import util.TaskScheduler

import dialogentry.DialogEntry

import events.ProgressEvent
import events.TaskEvent
import events.DialogEvent
import events.StartupEvent

import tabs.ActivityTabs
import tabs.PageFragment
import tabs.PageModel
import tabs.ResultState

import country.CountryStore

import sms.ComposeSmsActivity

import screens.BaseActivity
import screens.ContentFragment
import screens.HomeFragment
import screens.LicensingFragment

import theme.ThemeRegistry

import pager.HomePages

import uilog.UiLogger

import sync.SyncState

import ads.BannerPolicy
import ads.LicensingState

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseActivity() {
	var pagerManager: HomePages? = null
	var dialog: AlertDialog? = null
	/**
	 * Registered in onResume and unregistered in onPause, and only when licensing is not required.
	 */
	val purchaseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			j_2.f(this@HomeActivity)
		}
	}

	override fun isHome(): Boolean {
		return true
	}

	override fun drawerLayoutId(): Int {
		return R.id.drawer_layout
	}

	override fun createPageModel(): PageModel {
		pagerManager = HomePages()
		return pagerManager!!.pageModel
	}

	override fun menuResId(): Int = R.menu.home

	override fun templateLayoutId(): Int = R.layout.activity_template_content_home

	override fun onSearchQuery(query: String?) {
		val pages = pagerManager ?: return
		val adapter = pages.adapter ?: return
		val homeAdapter = adapter as HomePages.HomeAdapter
		// The searchable page sits at index 3 when the adapter has the extra page, and at index 2
		// otherwise. If that fragment is missing, is not a ContentFragment, or has no search
		// state, the query is dropped silently.
		val pageIndex = if (homeAdapter.hasExtraPage) 3 else 2
		val fragments = homeAdapter.fragments
		if (fragments != null && fragments.size > pageIndex) {
			val fragment = fragments[pageIndex]
			if (fragment is ContentFragment) {
				val pageFragment: PageFragment = fragment
				val pageModel = pageFragment.pageModel
				if (pageModel != null) {
					val searchState = pageModel.searchState
					if (searchState != null) {
						searchState.query = query
						pageFragment.refresh()
					}
				}
			}
		}
	}

	var mainFragment: HomeFragment? = null
	var licensingFragment: LicensingFragment? = null
	override fun onTabsLoaded(event: ActivityTabs.Result, state: ActivityTabs.State) {
		super.onTabsLoaded(event, state)
		val result = event as ResultState.ResultStateSuccess
		val intent = intent
		if ((result.error == null)) {
			// The extra holds a class simple name resolved under the base package. For example,
			// "AboutActivity" becomes "<base>.lib.ui.AboutActivity". An unknown name only prints a
			// stack trace, and no activity starts.
			val startActivityOnCreate = intent.getStringExtra("startActivityOnCreate")
			if (startActivityOnCreate != null) {
				val cls: Class<*>? = try {
					Class.forName(
						AppIdentifier.getBasePackage(this) + ".lib.ui.$startActivityOnCreate"
					)
				} catch (e: ClassNotFoundException) {
					e.printStackTrace()
					null
				}
				if (cls != null) {
					runOnUiThread(Runnable { startActivity(Intent(this@HomeActivity, cls)) })
				}
			} else {
				intent.getBooleanExtra("skipInterstitial", false)
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onBackPressed() {
		if (consumeBackPress()) return
		super.onBackPressed()
	}


	@Synchronized
	override fun onCreate(savedInstanceState: Bundle?) {
		val theme = Preferences.instance.getString("THEME")
		// Any stored theme name outside the first five registry entries, including null, counts as
		// unknown.
		val nonIntersected = ThemeRegistry.names
		var contains = false
		for (i in 0..4) {
			if (nonIntersected[i] == theme) {
				contains = true
				break
			}
		}
		// An unknown stored theme is reset to the default one
		val newTheme: Int = if (!contains) 1 else 3
		if (newTheme == 5 || newTheme == 1) {
			Preferences.instance.putValue(4, "THEME", "theme1")
		}
		super.onCreate(savedInstanceState)
		if (!isTaskRoot) {
			ta.a_2.c.c("finishing activity onCreate() : isTaskRoot() false")
		}
		if (FeatureFlags.isEnabled("afterCallScreen1CallDorado")) {
			Handler().postDelayed(
				{
					val activity = this@HomeActivity
					val config: RemoteConfig? = RemoteConfig.instance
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
		// Static, so the flag stays set after the first creation for the rest of the process.
		if (!created) {
			created = true
		}
		// On a fresh start a new HomeFragment is built for the secondary container. After
		// recreation, the fragment manager already holds one, so it is looked up by container id
		// instead of building a second.
		if (savedInstanceState == null) {
			mainFragment = HomeFragment()
			val fragmentTransaction: androidx.fragment.app.a_2 = androidx.fragment.app.a_2(supportFragmentManager)
			fragmentTransaction.c(
				R.id.container_fragment_secondary,
				mainFragment!!,
				null,
				1
			)
			fragmentTransaction.f()
		} else if (mainFragment == null) {
			val fragment: Fragment? =
				supportFragmentManager.findFragmentById(R.id.container_fragment_secondary)
			if (fragment != null) {
				mainFragment = fragment as HomeFragment?
			}
		}
		if (AppState.licensingRequired) {
			if (savedInstanceState == null) {
				licensingFragment = LicensingFragment()
				val fragmentTransaction: androidx.fragment.app.a_2 =
					androidx.fragment.app.a_2(supportFragmentManager)
				fragmentTransaction.c(
					R.id.container_fragment_licensing,
					licensingFragment!!,
					null,
					1
				)
				fragmentTransaction.f()
			} else if (licensingFragment == null) {
				val fragment: Fragment? =
					supportFragmentManager.findFragmentById(R.id.container_fragment_licensing)
				if (fragment != null) {
					licensingFragment = fragment as LicensingFragment?
				}
			}
			showContainer(3)
		} else {
			showContainer(1)
			// On a fresh install, restartPending is set once per process. The sticky StartupEvent
			// handler then shows the loading view even if the first update has completed.
			if (AppState.freshInstall && !licenseChecked) {
				licenseChecked = true
				restartPending = true
			}
			// The pending-task service is started at most once while
			// AppState.pendingTasksScheduled stays true, even across recreations.
			if (!AppState.pendingTasksScheduled) {
				TaskScheduler.start(
					getApplicationContext(),
					ServiceExecutePendingTasks::class.java,
					"skipCheckLastSyncTime",
					false
				)
				AppState.pendingTasksScheduled = true
			}
		}
		if (!AppState.licensingRequired) {
			j_2.f(this)
		}
		val nativeAdContainer = findViewById<ViewGroup>(R.id.native_ad_container)
		val bannerMode = BannerPolicy.mode
		// NEVER shows no banner, and any mode other than NEVER or AS_PER_LICENSING always shows
		// one. Under AS_PER_LICENSING, the banner appears only when the user has neither purchased
		// nor been licensed. A licensed but unpurchased user therefore sees none.
		val shouldShowBanner: Boolean = if ((bannerMode == BannerPolicy.BannerMode.NEVER)) {
			false
		} else if ((bannerMode == BannerPolicy.BannerMode.AS_PER_LICENSING)) {
			val licensingState = LicensingState.instance
			!licensingState.purchased && !licensingState.licensed
		} else {
			true
		}
		if (shouldShowBanner) {
			nativeAdContainer.addView(AppBrainBanner(this))
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		super.onCreateOptionsMenu(menu)
		// The search item visibility depends on the current pager position, so it is recomputed
		// whenever the menu is rebuilt.
		if (pagerManager != null) updateSearchItem(pagerManager!!.currentPosition())
		val rateAppItem = optionsMenu?.findItem(R.id.menu_rate_app)
		rateAppItem?.isVisible = s_2.r(this, 3)
		return true
	}

	override fun onDestroy() {
		super.onDestroy()
		val activeDialogs: ArrayList<DialogEntry> = DialogRegistry.entries
		// Closes any alert opened by the DialogEvent handler and drops the reference to it.
		dialog?.let {
			it.dismiss()
			dialog = null
		}
	}

	/**
	 * Position 1 shows the primary container, 2 the secondary and 3 licensing. Any other value
	 * hides all three.
	 */
	fun showContainer(position: Int) {
		val secondary = findViewById<View>(R.id.container_fragment_secondary)
		val licencing = findViewById<View>(R.id.container_fragment_licensing)
		val primary = findViewById<View>(R.id.container_fragment_primary)
		primary.visibility = if (position == 1) View.VISIBLE else View.GONE
		secondary.visibility = if (position == 2) View.VISIBLE else View.GONE
		licencing.visibility = if (position == 3) View.VISIBLE else View.GONE
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Handle item selection
		val itemId = item.itemId
		if (itemId == R.id.menu_about) {
			val intent = Intent(this, AboutActivity::class.java)
			startActivity(intent)
			return true
		}else if (itemId == R.id.menu_rate_app) {
			s_2.p(this, null)
			return true
		}
		 else if (itemId == R.id.menu_share_app) {
			ShareHelper.instance.share(this, ShareHelper.defaultContent)
			return true
		}
		 else if (itemId == R.id.menu_compose_sms) {
			val intent = Intent(this, ComposeSmsActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			startActivity(intent)
			return true
		}
		else return super.onOptionsItemSelected(item)
	}

	override fun onPause() {
		// Mirrors the condition in onResume. AppState.licensingRequired must hold the same value
		// in both, or unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (!AppState.licensingRequired) unregisterReceiver(purchaseReceiver)
		super.onPause()
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		try {
			super.onRestoreInstanceState(savedInstanceState)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onResume() {
		super.onResume()
		if (!AppState.licensingRequired) {
			val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
			registerReceiver(purchaseReceiver, filter)
		}
		// Restores the progress indicator from the shared sync state, since a run may still be
		// going while the activity was paused.
		showProgress(SyncState.getInstance().running)
	}

	override fun onStop() {
		super.onStop()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessage(event: ProgressEvent) {
		// Events that arrive before the fragment exists are ignored. If the fragment views are not
		// ready yet, values go into its pending fields instead of the bars.
		if ((mainFragment == null)) {
			return
		}
		val primaryProgress = event.primary
		if (mainFragment!!.viewCreated) {
			mainFragment!!.progressBar.progress = primaryProgress
			mainFragment!!.updateProgressText()
		} else {
			mainFragment!!.pendingProgress = primaryProgress
		}
		val secondaryProgress = event.secondary
		if (mainFragment!!.secondaryProgressBar != null) {
			mainFragment!!.secondaryProgressBar.secondaryProgress = secondaryProgress
			mainFragment!!.updateProgressText()
		} else {
			mainFragment!!.pendingSecondaryProgress = secondaryProgress
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessage(event: BillingHelper.PurchasedEvent?) {
		if (!UnlockPremiumActivity.isShowing) UiLogger.log(this, "Restarting as already purchased", null)
	}


	fun updateSearchItem(pageIndex: Int) {
		val menu = optionsMenu ?: return
		val itemFilter = menu.findItem(R.id.menu_filter)
		if ((itemFilter != null)) {
			itemFilter.isVisible = false
			itemFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
		}
		// lastIndex is true only when pageIndex is the final page. With four fragments, pageIndex
		// 3 gives 3 + 1 == 4, so search is shown as an always-visible action. A missing adapter or
		// fragment list yields false.
		val lastIndex =
			pagerManager?.adapter?.let { pageIndex + 1 == it.fragments?.size } ?: false
		val itemSearch = menu.findItem(R.id.menu_search)
		if ((itemSearch != null)) {
			itemSearch.isVisible = lastIndex
			itemSearch.setShowAsAction(if (lastIndex) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER)
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	@Synchronized
	fun onMessage(event: StartupEvent) {
		// The handler does nothing if a sticky DialogEvent is already waiting, so an ended run
		// does not reopen the loading view.
		if (((EventBus.getDefault().getStickyEvent(DialogEvent::class.java) as DialogEvent?) == null)) {
			showProgress(true)
			if (!Preferences.instance.getBoolean("FIRST_UPDATE_COMPLETED") || restartPending) {
				try {
					progressTracker.showLoading()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
			val preferences = Preferences.instance
			// First-run work: the fresh-install flag is cleared, the stored home country is
			// applied, and UI_FIRST_RUN is turned off, so this block runs once.
			if (preferences.getBoolean("UI_FIRST_RUN") || AppState.freshInstall) {
				AppState.freshInstall = false
				val code = preferences.getString("HOME_COUNTRY")
				CountryStore.instance.setHomeCountry(code)
				preferences.putBoolean("UI_FIRST_RUN", false)
			}
		}
		// Removing the sticky copy stops EventBus from redelivering this event when a subscriber
		// registers again, for example after recreation.
		EventBus.getDefault().removeStickyEvent(StartupEvent::class.java)
	}

	val progressTracker = ProgressTracker()

	/**
	 * progressStage holds the string resource id of the last status shown, with 0 meaning none.
	 * showLoading sets the initializing text only when nothing has been shown yet.
	 */
	inner class ProgressTracker {
		var progressStage: Int = 0

		fun showLoading() {
			showContainer(2)
			if ((mainFragment == null)) {
				return
			}
			val headerRes: String
			val resources: Resources = applicationContext.resources
			headerRes =
				if (!Preferences.instance.getBoolean("FIRST_UPDATE_COMPLETED"))
					resources.getString(R.string.task_message_header_first_time)
				else
					resources.getString(R.string.task_message_header_updating)
			val tvHeader: TextView? = mainFragment!!.headerView
			tvHeader?.text = headerRes
			val overallRes: String =
				resources.getString(R.string.task_status_overall_progress)
			// Text goes to the visible view when the fragment has one, otherwise into a pending
			// field.
			if (mainFragment!!.progressBar != null) {
				mainFragment!!.overallView.text = overallRes
			} else {
				mainFragment!!.pendingOverallText = overallRes
			}
			if (progressStage == 0)
				setStatusText(R.string.task_status_initializing)
		}

		fun setStatusText(@StringRes statusRes: Int) {
			if ((mainFragment == null)) {
				return
			}
			val status: String = applicationContext.resources.getString(statusRes) ?: return
			if (mainFragment!!.statusView != null) {
				mainFragment!!.statusView.text = status
			} else {
				mainFragment!!.pendingStatusText = status
			}
			// Storing the resource id makes progressStage non-zero. Later showLoading calls then
			// keep the current status instead of resetting it.
			progressStage = statusRes
		}
	}

	@Synchronized
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessage(event: TaskEvent) {
		val statusRes = event.task.statusResId()
		// A resource id of 0 means the task has no status text, so the current one stays.
		if (statusRes != 0) progressTracker.setStatusText(statusRes)
	}

	@Synchronized
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun onMessage(event: DialogEvent) {
		// Ends a run. It shows an alert if there is a message, returns to the primary container
		// and resets the tracker stage. It then hides progress, removes the sticky event and
		// clears restartPending.
		val title = event.message
		if (title != null) {
			dialog = AlertFactory.show(this, title)
		}
		try {
			showContainer(1)
			progressTracker.progressStage = 0
		} catch (e: Exception) {
			e.printStackTrace()
		}
		showProgress(false)
		EventBus.getDefault().removeStickyEvent(DialogEvent::class.java)
		restartPending = false
	}

	/**
	 * JVM-static flags shared by all instances. They survive activity recreation but not process
	 * death.
	 */
	companion object {
		@JvmField
		var restartPending = false
		@JvmField
		var created = false
		@JvmField
		var licenseChecked = false
	}

}
