/*
 * Shows two pages, built from RecipeFavoritesFragment and MadeRecipesFragment, in a swipeable
 * pager with a tab header. onCreateView builds the adapter first, then links the TabLayout to the
 * pager, and only then styles the tabs. That order matters because setupWithViewPager creates the
 * tabs that setupTabs looks up by index. The context captured in onCreate supplies the colors used
 * by setupTabs and by the tab listener.
 */
package account

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import dil.meat_recipe.R

class FavoritesFragment : Fragment() {
    private lateinit var viewPager: ViewPager
    /**
     * Set in onCreate, so setupTabs and the tab listener can only run after onCreate.
     */
    private lateinit var con: Context
    private lateinit var tabLayout: TabLayout
    private var rootView: View? = null

    /**
     * Holds pages and titles in two parallel lists filled only by addFragment, so index i in each
     * list refers to the same page and getCount, getItem and getPageTitle stay in step.
     */
    inner class TabPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val fragments: ArrayList<Fragment> = ArrayList()
        private val titles: ArrayList<String> = ArrayList()

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * setupWithViewPager labels the tabs from these titles, but setupTabs then replaces what
         * is shown with custom views.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
    /**
     * Needs setupWithViewPager to have created tabs 0 and 1 already, because getTabAt returns null
     * otherwise and the !! throws. Tab 0 starts in the active color because the pager opens on
     * page 0.
     */
    private fun setupTabs() {
        val tabOne = View.inflate(context, R.layout.custom_tab_favorites, null) as TextView
        tabOne.text = getText(R.string.textFavMain)
        tabOne.setTextColor(ContextCompat.getColor(con, R.color.tabActiveColor))
        tabLayout.getTabAt(0)!!.setCustomView(tabOne)

        val tabTwo = View.inflate(con, R.layout.custom_tab_favorites, null) as TextView
        tabTwo.text = getText(R.string.textCooked)
        tabTwo.setTextColor(ContextCompat.getColor(con, R.color.text30))
        tabLayout.getTabAt(1)!!.setCustomView(tabTwo)

        // Only the custom TextView is recolored, so every tab needs one of the custom views set
        // above for the cast to succeed.
        tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val view = tab.customView as TextView
                    view.setTextColor(ContextCompat.getColor(con, R.color.tabActiveColor))
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val view = tab.customView as TextView
                    view.setTextColor(ContextCompat.getColor(con, R.color.text30))
                }
                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        // The tab strip is the TabLayout's first child, a LinearLayout. A 1x1 px drawable shown
        // only between children draws a thin separator between the two tabs, inset by 10 px of
        // divider padding.
        val root = tabLayout.getChildAt(0) as LinearLayout
        root.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        val divider = GradientDrawable()
        divider.setColor(ContextCompat.getColor(con, R.color.text30))
        divider.setSize(1, 1)
        root.dividerPadding = 10
        root.dividerDrawable = divider
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        con = requireContext()
    }

    private fun setupAdapter(viewPager: ViewPager) {
        // childFragmentManager ties the page fragments to this fragment's lifecycle rather than
        // the activity's.
        val adapter = TabPagerAdapter(childFragmentManager)
        adapter.addFragment(RecipeFavoritesFragment(), "ONE_FAVOR")
        adapter.addFragment(MadeRecipesFragment(), "TWO_FAVOR")
        viewPager.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_favorite, null)
        viewPager = rootView!!.findViewById(R.id.viewpager)
        setupAdapter(viewPager)
        tabLayout = rootView!!.findViewById(R.id.tabs)
        // Must follow setupAdapter, because setupWithViewPager builds one tab per adapter page
        // using getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
        setupTabs()
        return rootView
    }
}
