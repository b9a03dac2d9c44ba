/*
 * Shows the navigation drawer, fills its header with the current user's name and an initials
 * avatar, hides menu items that do not apply to collab users or to users with an incomplete name,
 * and passes item taps to a host callback. The host is captured in onAttach, so onViewCreated and
 * every later tap rely on it. Four LiveData streams from the activity-scoped MainViewModel keep
 * badge counts, the header and the checked item current while the view lives.
 */
package ro.pellavio.casamea.views.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.navigation.NavigationView
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.actions.createBadgeIcon
import ro.pellavio.casamea.actions.createTextDrawable
import ro.pellavio.casamea.actions.isCollab
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.views.chat.ChatFragment
import ro.pellavio.casamea.views.settings.SettingsFragment

class DrawerMenuFragment : BaseFragment<MainViewModel>(),
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Scoped to the activity, so this fragment shares one MainViewModel instance with its host;
     * activity!! throws if this is called while the fragment is detached.
     */
    override fun getData(): MainViewModel =
        ViewModelProviders.of(activity!!).get(MainViewModel::class.java)

    /**
     * Supplies the layout resource id of the drawer, not a count.
     */
    override fun getCount(): Int =
        R.layout.fragment_drawer_menu

    private lateinit var drawerMenuCallbacks: DrawerMenuCallbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the context is an Activity, that activity must implement DrawerMenuCallbacks;
        // otherwise the parent fragment must. If the host does not implement it, the cast fails at
        // attach time.
        drawerMenuCallbacks = if (context is Activity) {
            context as DrawerMenuCallbacks
        } else {
            parentFragment as DrawerMenuCallbacks
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NavigationView>(ViewIds.drawer).setNavigationItemSelectedListener(this)
        // The header is inflated here rather than in the layout, so the name and avatar views are
        // looked up inside the returned header view.
        val headerLayout = requireView().findViewById<NavigationView>(ViewIds.drawer).inflateHeaderView(R.layout.nav_header)
        val drawerUserName = headerLayout.findViewById<TextView>(R.id.drawerUserName)
        val drawerProfileImage = headerLayout.findViewById<ImageView>(R.id.drawerProfileImage)

        bindUserHeader(drawerUserName, drawerProfileImage)

        hideCollabMenuItem()
        hideChatMenuItem()

        // Badges are placed by menu position (3 and 4), not by item id, so reordering the menu
        // resource moves the counts onto other items.
        data.getChatCountLiveData().observe(viewLifecycleOwner, Observer {
            setMenuItemIcon(3, R.drawable.ic_nav_chat, it)
        })
        data.getNotificationCountLiveData().observe(viewLifecycleOwner, Observer {
            setMenuItemIcon(4, R.drawable.ic_nav_notification, it)
        })
        // This signal carries no payload; it only rebinds the header so that user changes show
        // without recreating the view.
        data.getRefreshMenuLiveData().observe(viewLifecycleOwner, Observer {
            bindUserHeader(drawerUserName, drawerProfileImage)
        })
        data.getCheckMenuItemsLiveData().observe(viewLifecycleOwner, Observer {
            // Each emitted value is a menu item id to check, such as R.id.nav_settings.
            requireView().findViewById<NavigationView>(ViewIds.drawer).setCheckedItem(it)
        })

        // Runs after the observers attach, so the back stack replaces any checked item that a
        // stored LiveData value set on observe; later emissions then replace it again.
        syncCheckedMenuItem()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The tapped item is checked before dispatch. An id that is not listed below is still
        // checked but triggers no callback, and returning true keeps it shown as selected.
        item.isChecked = true

        when (id) {
            R.id.nav_home -> drawerMenuCallbacks.onHomeSelected()
            R.id.nav_collab -> drawerMenuCallbacks.onCollabSelected()
            R.id.nav_chat -> drawerMenuCallbacks.onChatSelected()
            R.id.nav_notification -> drawerMenuCallbacks.onNotificationSelected()
            R.id.nav_settings -> drawerMenuCallbacks.onSettingsSelected()
            R.id.nav_logout -> drawerMenuCallbacks.onLogoutSelected()
        }

        return true
    }

    // Checks the menu item that matches the fragment on top of the back stack
    private fun syncCheckedMenuItem() {
        activity?.let {
            val supportFragmentManager = it.supportFragmentManager
            // Requires at least one back stack entry, because it reads the entry at count minus
            // one.
            val topEntry = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            // The entry name is compared with fragment tags; any other name, including null, falls
            // back to Home.
            when (topEntry.name) {
                ChatFragment.tag ->
                    requireView().findViewById<NavigationView>(ViewIds.drawer).setCheckedItem(R.id.nav_chat)
                SettingsFragment.TAG ->
                    requireView().findViewById<NavigationView>(ViewIds.drawer).setCheckedItem(R.id.nav_settings)
                else ->
                    requireView().findViewById<NavigationView>(ViewIds.drawer).setCheckedItem(R.id.nav_home)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun hideLoading() {

    }

    override fun retryLoading() {

    }

    private fun bindUserHeader(userName: TextView, profileImage: ImageView) {
        // The user may not be set yet; in that case the name and avatar are hidden instead of
        // crashing the header.
        try {
            // fetchUser is called twice, and either call can throw the exception caught below.
            userName.text = data.fetchUser().getFullName()
            val initials = data.fetchUser().getInitials()
            profileImage.setImageDrawable(context!!.createTextDrawable(initials, R.color.neutralColor))
        } catch (e: UninitializedPropertyAccessException) {
            userName.visibility = View.GONE
            profileImage.visibility = View.GONE
        }
        // The build label lives in the fragment view, not in the header, and is rewritten on every
        // bind.
        requireView().findViewById<TextView>(ViewIds.buildNo).text =
            getString(R.string.build_no, "2.1.81")
    }

    private fun hideMenuItem(menuId: Int) {
        // Items are only ever hidden, never shown again, so a hidden item stays hidden for the
        // life of the view.
        requireView().findViewById<NavigationView>(ViewIds.drawer).menu.findItem(menuId).isVisible = false
    }

    private fun hideChatMenuItem() {
        // Chat is hidden for collab users or when the user's name is incomplete, while the collab
        // item is hidden for collab users only.
        if (context!!.isCollab() || data.hasIncompleteName()) {
            hideMenuItem(R.id.nav_chat)
        }
    }

    private fun hideCollabMenuItem() {
        if (context!!.isCollab()) {
            hideMenuItem(R.id.nav_collab)
        }
    }

    private fun setMenuItemIcon(indexMenu: Int, iconRes: Int, count: Int) {
        requireView()
            .findViewById<NavigationView>(ViewIds.drawer)
            .menu.getItem(indexMenu).icon = context!!.createBadgeIcon(iconRes, count)
    }

    /**
     * Implemented by whichever host onAttach finds, with one method per drawer item; the drawer
     * always calls onHomeSelected without a Bundle, so it gets null.
     */
    interface DrawerMenuCallbacks {
        fun onHomeSelected(type: Bundle? = null)
        fun onLogoutSelected()
        fun onCollabSelected()
        fun onSettingsSelected()
        fun onNotificationSelected()
        fun onChatSelected()
    }
}
