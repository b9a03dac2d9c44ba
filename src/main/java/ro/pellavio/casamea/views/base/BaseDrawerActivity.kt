package ro.pellavio.casamea.views.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity.START
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.DrawerView
import ro.pellavio.casamea.utils.createBadgeIcon
import ro.pellavio.casamea.utils.hideKeyboard
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.logout
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.base.DrawerMenuFragment.DrawerMenuCallbacks
import ro.pellavio.casamea.views.collaborators.CollaboratorsFragment
import ro.pellavio.casamea.views.chat.ChatFragment
import ro.pellavio.casamea.views.dashboard.DashboardFragment
import ro.pellavio.casamea.views.dashboard.LoansFragment
import ro.pellavio.casamea.views.notifications.NotificationsFragment
import ro.pellavio.casamea.views.settings.SettingsFragment
import ro.pellavio.casamea.views.start.StartActivity

/**
 * Every drawer view below is lateinit and set in onCreate only when the layout has a drawer;
 * calling the drawer helpers otherwise throws UninitializedPropertyAccessException.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseDrawerActivity<T : BaseViewModel> : BaseActivity<T>(),
        DrawerMenuCallbacks {

    /**
     * True after the first back press has shown the exit toast; the next back press then closes
     * the app.
     */
    private var shownExitPopup = false
    lateinit var layoutMain: CoordinatorLayout
    lateinit var layoutDrawer: DrawerView
    lateinit var appBar: AppBarLayout
    lateinit var invisibleLayout: View

    lateinit var toolbar: Toolbar


    private fun setDrawerMenuFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.drawer_menu, fragment).commit()
    }

    private fun closeDrawerThen(action: () -> Unit) {
        layoutDrawer.closeDrawerThen(START, action)
    }

    private fun setupDrawer() {
        // The scrim stays transparent because the main content is moved and shrunk instead of
        // dimmed.
        layoutDrawer.setScrimColor(Color.TRANSPARENT)

        val actionBarToggleListener = object : ActionBarDrawerToggle(this, layoutDrawer, R.string.open, R.string.close) {
            override fun onDrawerStateChanged(newState: Int) {
                super.onDrawerStateChanged(newState)

                // The drawer is settling while not fully open, which covers the start of opening,
                // so the soft keyboard is hidden before the menu appears.
                if (newState == DrawerLayout.STATE_SETTLING && !layoutDrawer.isDrawerOpen(START))
                    this@BaseDrawerActivity.hideKeyboard()
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                val scaleFactor = 5f
                // The content moves slower than the drawer and shrinks toward its left edge. With
                // a 300 px drawer fully open (offset 1), it moves about 230.8 px and scales to 1 -
                // 1/5 = 0.8.
                val slideFactor = drawerView.width * slideOffset / 1.3f
                val scale = 1 - slideOffset / scaleFactor

                layoutMain.translationX = slideFactor
                layoutMain.scaleX = scale
                layoutMain.pivotX = 0f
                layoutMain.scaleY = scale
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // This overlay sits over the shifted content while the drawer is open, so a tap on
                // it closes the drawer instead of reaching the screen below.
                invisibleLayout.visibility = View.VISIBLE
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                invisibleLayout.visibility = View.GONE
            }
        }

        layoutMain.elevation = resources.getDimension(R.dimen.default_elevation)
        layoutDrawer.setDrawerElevation(resources.getDimension(R.dimen.medium_elevation))

        layoutDrawer.addDrawerListener(actionBarToggleListener)
        actionBarToggleListener.isDrawerIndicatorEnabled = true
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)
    }

    private fun setNavIcon(badgeCount: Int) {
        supportActionBar?.setHomeAsUpIndicator(createBadgeIcon(this, R.drawable.ic_menu, badgeCount))
    }

    override fun onHomeSelected(bundle: Bundle?) {
        // The screen swap runs only after the drawer has closed.
        closeDrawerThen {
            // Collaborators land on the loan list. Other users get the dashboard with a flat app
            // bar, and only the dashboard receives the bundle.
            if (isCollab(this)) {
                setAppBarElevation(R.dimen.default_elevation)
                replaceFragment(this, R.id.content, LoansFragment(), tag = LoansFragment.getTag())
            } else {
                setAppBarElevation(R.dimen.no_elevation)
                replaceFragment(this, R.id.content, DashboardFragment(), bundle, DashboardFragment.getTag())
            }

        }
    }

    override fun onLogoutSelected() {
        getAnalytics().logCollabEvent(this, R.string.tracker_cat_logout, R.string.tracker_cat_logout_collab, R.string.tracker_action_logout)

        // The session is cleared before the start screen opens, and finishAffinity removes every
        // screen in the task so back cannot return into the app.
        logout()
        startActivity(Intent(this, StartActivity::class.java))
        finishAffinity()
    }

    override fun onCollabSelected() {
        closeDrawerThen {
            setAppBarElevation(R.dimen.default_elevation)
            replaceFragment(this, R.id.content, CollaboratorsFragment(), tag = CollaboratorsFragment.TAG)
        }
    }

    fun setAppBarElevation(elevationDimension: Int) {
        appBar.elevation = resources.getDimension(elevationDimension)
    }

    fun setDrawerLockMode(lockMode: Int) {
        layoutDrawer.setDrawerLockMode(lockMode)
    }

    override fun onSettingsSelected() {
        closeDrawerThen {
            setAppBarElevation(R.dimen.default_elevation)
            replaceFragment(this, R.id.content, SettingsFragment(), tag = SettingsFragment.TAG)
        }
    }

    override fun onNotificationSelected() {
        closeDrawerThen {
            setAppBarElevation(R.dimen.default_elevation)
            replaceFragment(this, R.id.content, NotificationsFragment(), tag = NotificationsFragment.TAG)
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first (a layout without a drawer has none). Otherwise, the
        // first press only shows a toast and a second press exits.
        if (this::layoutDrawer.isInitialized && layoutDrawer.isDrawerOpen(START))
            layoutDrawer.closeDrawer(START)
        else if (shownExitPopup)
            finishAffinity()
        else {
            Toast.makeText(this, getString(R.string.popup_exit_app), Toast.LENGTH_SHORT).show()
            shownExitPopup = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing 0, 0 turns off the transition animation when this screen opens.
        overridePendingTransition(0, 0)
        // Layouts without a drawer skip the whole setup.
        if (findViewById<View>(R.id.drawerLayout) != null) {
            layoutDrawer = findViewById(R.id.drawerLayout)
            layoutMain = findViewById(R.id.main_content)
            toolbar = findViewById(R.id.toolbar)
            appBar = findViewById(R.id.appBar)
            invisibleLayout = findViewById(R.id.invisibleLayout)

            invisibleLayout.setOnClickListener {
                layoutDrawer.closeDrawer(START)
            }

            setupToolbar()
            setDrawerMenuFragment(DrawerMenuFragment())
            setupDrawer()

            // Chat and notification counts share one badge, so a change in either recomputes the
            // total.
            viewModel.getChatCountLiveData().observe(this, {
                setNavIcon(viewModel.getTotalUnreadCount())
            })

            viewModel.getNotificationCountLiveData().observe(this, {
                setNavIcon(viewModel.getTotalUnreadCount())
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Opening the drawer resets the exit prompt, so the next back press closes the
                // drawer.
                shownExitPopup = false
                layoutDrawer.openDrawer(START)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onChatSelected() {
        getAnalytics().trackEvent(this, R.string.tracker_cat_chat, R.string.tracker_action_open_chat)
        openChatScreen()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen resets the exit prompt.
        shownExitPopup = false
    }

    override fun openChatScreen() {
        closeDrawerThen {
            setAppBarElevation(R.dimen.default_elevation)
            replaceFragment(this, R.id.content, ChatFragment(), tag = ChatFragment.tag)
            // Opening chat resets the unread chat count, so the badge drops chat messages.
            viewModel.updateChatCount(0)
        }
    }
}
