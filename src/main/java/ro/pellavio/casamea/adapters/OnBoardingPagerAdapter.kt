/*
 * Builds the onboarding ViewPager pages, one per OnboardingScreen, filling each from the screen's
 * string and drawable resource ids. instantiateItem inflates the page, adds it to the pager
 * itself, and returns the view as the page key. isViewFromObject matches that key by identity, and
 * destroyItem removes the same view.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.OnboardingScreen

class OnBoardingPagerAdapter(private val screens: ArrayList<OnboardingScreen>,
                             private val context: Context) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return screens.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_onboarding, container, false)
        val holder: ItemViewHolder
        // A freshly inflated view normally has no tag, so this usually creates a holder and stores
        // it on the view.
        if (view.tag != null) {
            holder = view.tag as ItemViewHolder
        } else {
            holder = ItemViewHolder(view)
            view.tag = holder
        }
        val screen = screens[position]
        // A null title leaves the title view at its layout's default visibility.
        screen.title?.let {
            holder.title.visibility = View.VISIBLE
            holder.title.text = context.getString(it)
        }
        holder.description.text = context.getString(screen.description)
        holder.image.setImageResource(screen.imageId)

        // The container must be a ViewPager, since it is cast here before the page is added.
        val viewPager = container as ViewPager
        viewPager.addView(view)

        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The key returned from instantiateItem is the page view itself, so identity equality is
        // enough.
        return view === obj as View
    }

    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.description)
    }
}
