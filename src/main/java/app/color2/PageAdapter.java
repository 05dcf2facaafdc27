/*
 * Supplies the home pager with one page per slot in PageOrder, creating a new fragment for each
 * page kind when asked. Removed pages are detached, not destroyed. All detaches made during one
 * pager update are collected in a single transaction, which finishUpdate commits synchronously at
 * the end of that update. The page list is a read-only copy taken at construction, so a later
 * change to PageOrder is seen only by a new adapter.
 */
package app.color2;

import zennotec.launcher.evviro.ui.MainActivity;

import app.category.view.CategoriesFragment;
import app.home.AppDrawerFragment;
import app.home.FreeformFragment;
import app.home.HomeHostFragment;
import app.home.WidgetPageFragment;
import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.pager.HomePager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PageAdapter extends FragmentPagerAdapter {
   
    /**
     * Stops finishUpdate from committing again while a commit it started is still running.
     */
    public boolean executingFinishUpdate;
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimary = null;
    public final FragmentManager fragmentManager;

    /**
     * PageChangeListener also reads this list to count pages.
     */
    public final List<PageKind> pages;
    
    
    public PageAdapter(MainActivity context, FragmentManager fm) {
         super(fm);
         this.fragmentManager = fm;
        this.pages = Collections.unmodifiableList(
                    Arrays.asList(
                            PageOrder.getInstance(context).slots.clone()));
    }

    
    @Override
    public final int getCount() {
        return pages.size();
    }

    /** A new fragment for the page kind at this position. */
    @Override
    public final Fragment getItem(int position) {
        // Any page kind other than the four listed gets a CategoriesFragment.
        switch (pages.get(position)) {
            case FREEFORM:
                return new FreeformFragment();
            case WIDGETS:
                return new WidgetPageFragment();
            case HOME:
                return new HomeHostFragment();
            case ALL_APPS:
                return new AppDrawerFragment();
            default:
                return new CategoriesFragment();
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching keeps the fragment instance in the FragmentManager, so it can be reattached
        // later instead of being created again.
        detachFragment((Fragment) object);
    }

   public final void detachFragment(Fragment fragment) {
    // The transaction is opened on the first detach and shared by every later detach until
    // finishUpdate commits it.
    if (currentTransaction == null) {
        currentTransaction = fragmentManager.beginTransaction();
    }
    
    currentTransaction.detach(fragment);
    
    // The primary reference is cleared when that fragment is detached, so the adapter never keeps
    // a detached page as its primary.
    if (fragment.equals(currentPrimary)) {
        currentPrimary = null;
    }
}

    @Override
    public final void finishUpdate(ViewGroup container) {
        // The base adapter commits its own pending work first; the detach transaction of this
        // adapter is committed after it.
        super.finishUpdate(container);
        FragmentTransaction transaction = currentTransaction;
        if (transaction != null) {
            if (!executingFinishUpdate) {
                // commitNowAllowingStateLoss runs the detaches at once and still proceeds after
                // the activity state has been saved.
                try {
                    executingFinishUpdate = true;
                    // Throws "This transaction is already being added to the back stack" when it
                    // was added to the back stack.
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    executingFinishUpdate = false;
                }
            }
            // The field is cleared even when a nested call skipped the commit, so the next update
            // starts a new transaction.
            currentTransaction = null;
        }
    }

    @Override
    public final void startUpdate(ViewGroup pager) {
        // The base adapter builds fragment tags from the container id, so a pager without an id
        // (View.NO_ID, -1) is rejected before any page is created.
        if (pager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
