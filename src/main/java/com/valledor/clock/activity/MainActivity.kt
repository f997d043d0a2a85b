/*
 * Hosts the app's four-tab main screen and starts the floating clock service. init builds the tab
 * strip first, then attaches a ViewPager of four fragments to it, then sets up ads unless the user
 * is VIP, and finally registers the launcher used on return from the overlay settings screen.
 * checkOverlayPermission starts TimeService directly when overlays may be drawn; otherwise it
 * sends the user to the system settings and leaves the launcher callback to start the service.
 * Once startTimer is called, a java.util.Timer refreshes the clocks of the first two fragments
 * every second on the UI thread until onDestroy cancels it.
 */
package com.valledor.clock.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.valledor.clock.FloatWindow.service.TimeService
import com.valledor.clock.R
import com.valledor.clock.ViewIds
import com.valledor.clock.ads.AdConfig
import com.valledor.clock.ads.AdManager
import com.valledor.clock.ads.BaseAdActivity
import com.valledor.clock.adapter.TabPagerAdapter
import com.valledor.clock.base.BaseFragment
import com.valledor.clock.fragment.BarrageFragment
import com.valledor.clock.fragment.FullScreenFragment
import com.valledor.clock.fragment.MineFragment
import com.valledor.clock.fragment.SuspensionFragment
import com.valledor.clock.util.OverlayPermission
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseAdActivity() {
    /**
     * Created lazily by findViewCached; it maps view ids to views found once, so repeated lookups
     * in the setup code skip findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Filled only in setupViewPager; each fragment's position must match the tab order in
     * setupTabs and the indices the timer task casts.
     */
    private val fragments = ArrayList<BaseFragment>()
    /**
     * Runs timerTask on its own background thread; it is cancelled in onDestroy and cannot
     * schedule anything after that.
     */
    private val timer = Timer()

    // Once every tab is created, refreshes the suspension and full-screen clocks each tick
    private val timerTask = object : TimerTask() {
        override fun run() {
            // The task runs off the main thread, so it waits until setupViewPager has added all
            // four fragments, then posts the refresh to the UI thread because views may only be
            // changed there.
            if (fragments.size == 4) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        (fragments[0] as SuspensionFragment).refreshClocks()
                        (fragments[1] as FullScreenFragment).refreshClocks()
                    }
                })
            }
        }
    }

    /**
     * Reuses the shared builder: the style set in setupTabs carries over, while the icons and text
     * are overwritten on each call, so every built tab gets its own drawables and title.
     */
    private fun createTab(
        builder: QMUITabBuilder,
        normalIconId: Int,
        checkIconId: Int,
        title: String
    ): QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIconId))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, checkIconId))
        builder.setText(title)
        return builder.build(this)
    }

    private fun setupViewPager() {
        fragments.add(SuspensionFragment())
        fragments.add(FullScreenFragment())
        fragments.add(BarrageFragment())
        fragments.add(MineFragment())
        findViewCached<QMUIViewPager?>(ViewIds.VIEW_PAGER)!!.adapter =
            TabPagerAdapter(supportFragmentManager, fragments)
        // With the limit equal to the fragment count (4), no page is torn down on a tab switch, so
        // the clock fragments stay alive for the timer refresh.
        findViewCached<ViewPager?>(ViewIds.VIEW_PAGER)!!.offscreenPageLimit = fragments.size
        // Passing false keeps the tabs added in setupTabs instead of building them from the
        // adapter's page titles, which is why init calls setupTabs first.
        findViewCached<QMUITabSegment?>(ViewIds.TAB_SEGMENT)!!.setupWithViewPager(
            findViewCached<QMUIViewPager?>(
                ViewIds.VIEW_PAGER
            ), false
        )
    }

    private fun setupTabs() {
        // Swiping is disabled, so pages change only through the tab segment.
        findViewCached<QMUIViewPager?>(ViewIds.VIEW_PAGER)!!.setSwipeable(false)
        val tabBuilder = findViewCached<QMUITabSegment?>(ViewIds.TAB_SEGMENT)!!.tabBuilder()
        tabBuilder.setSelectedIconScale(1f)
        // The same 10sp size for normal and selected text, together with a selected icon scale of
        // 1, keeps a tab from resizing when it is selected.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10))
        tabBuilder.setColor(Color.parseColor("#686868"), Color.parseColor("#0F0F0F"))
        tabBuilder.setDynamicChangeIconColor(false)
        tabBuilder.skinChangeWithTintColor(false)
        findViewCached<QMUIBasicTabSegment?>(ViewIds.TAB_SEGMENT)!!.addTab(
            createTab(
                tabBuilder,
                R.mipmap.ic_suspension_tab,
                R.mipmap.ic_suspension_tab_select,
                "悬浮"
            )
        )
        findViewCached<QMUITabSegment?>(ViewIds.TAB_SEGMENT)!!.addTab(
            createTab(
                tabBuilder,
                R.mipmap.ic_full_screen_tab,
                R.mipmap.ic_full_screen_tab_select,
                "全屏"
            )
        )
        findViewCached<QMUITabSegment?>(ViewIds.TAB_SEGMENT)!!.addTab(
            createTab(
                tabBuilder,
                R.mipmap.ic_danmu_tab,
                R.mipmap.ic_danmu_tab_select,
                "弹幕"
            )
        )
        findViewCached<QMUITabSegment?>(ViewIds.TAB_SEGMENT)!!.addTab(
            createTab(
                tabBuilder,
                R.mipmap.ic_mine_tab,
                R.mipmap.ic_mine_tab_select,
                "我的"
            )
        )
        // Redraws the segment once, after all four tabs have been added.
        findViewCached<QMUITabSegment?>(ViewIds.TAB_SEGMENT)!!.notifyDataChanged()
    }

    private fun startTimeService() {
        val intent = Intent(this, TimeService::class.java)
        startService(intent)
    }

    protected override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private fun setupAds() {
        // VIP users get no full-screen ad, no banner and no showAdOrProceed call.
        if (AdConfig.isVip) return
        val fullScreenAdManager = AdManager.getInstance()
        fullScreenAdManager.withActivity(this)
        fullScreenAdManager.loadFullScreenAd(false)
        val bannerAdManager = AdManager.getInstance()
        bannerAdManager.withActivity(this)
        // The banner goes into the CONTAINER layout, which must exist in activity_main or the !!
        // throws.
        bannerAdManager.showBannerAd(
            findViewCached<FrameLayout?>(
                ViewIds.CONTAINER
            )!!
        )
        showAdOrProceed()
    }

    // Looks views up by id once and keeps them for later calls
    fun <T : View?> findViewCached(viewId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View?
        if ((viewCache!!.get(viewId).also { view = it }) == null) {
            view = findViewById<View?>(viewId)
            viewCache!!.put(viewId, view)
        }
        // The cast is unchecked, so a wrong type argument shows up as a ClassCastException where
        // the caller uses the result.
        return view as T?
    }

    fun startTimer() {
        // Fires at once and then every 1000 ms. A TimerTask can be scheduled only once, so a
        // second call throws IllegalStateException, as does any call after onDestroy has cancelled
        // the timer.
        timer.schedule(timerTask, 0, 1000)
    }

    fun checkOverlayPermission() {
        // Before Android 6.0 the overlay permission is granted at install time, so the service
        // starts without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                val builder = QMUIDialog.MessageDialogBuilder(activity)
                builder.setTitle("温馨提示")
                builder.setMessage("您暂未开启悬浮窗权限，开启后才可以悬浮展示")
                builder.addAction(
                    "取消",
                    QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                builder.addAction(
                    "去开启",
                    QMUIDialogAction.ActionListener { dialog, index ->
                        dialog.dismiss()
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                        // Relies on init having assigned the launcher; its callback starts the
                        // service only if the permission has been granted by then.
                        activityResultLauncher.launch(intent)
                    })
                builder.create(R.style.CustomDialog).show()
                // Returning here leaves the service unstarted until the launcher callback runs;
                // choosing cancel never starts it.
                return
            }
        }
        startTimeService()
    }

    protected override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setupTabs()
        // The tabs must exist before the pager is attached; see setupViewPager.
        setupViewPager()
        setupAds()
        // Starts the service once the user returns from the overlay settings with the permission granted
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { result ->
                if (OverlayPermission.canDrawOverlay(activity)) {
                    // The result code is not consulted; only the current overlay permission
                    // decides.
                    startTimeService()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread so the task no longer posts refreshes to a destroyed activity.
        timer.cancel()
        // Removes the launcher's registration from the activity's result registry.
        activityResultLauncher.unregister()
    }
}
