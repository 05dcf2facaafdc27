package app.color2;

import zennotec.launcher.evviro.ui.MainActivity;

import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.pager.HomePager;
import app.pager.PagerAdapterBase;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment pager adapter with a page list fixed at construction.
 */
public final class PageAdapter extends PagerAdapterBase {
   
    public boolean executingFinishUpdate;
    public BackStackRecord currentTransaction = null;
    public Fragment currentPrimary = null;
    public final FragmentManager fragmentManager;

    public final List<PageKind> pages;
    
    
    public PageAdapter(MainActivity context, FragmentManager fm) {
         this.fragmentManager = fm;
        // Cloned and wrapped as unmodifiable, so later changes to PageOrder cannot change the page
        // count under the pager.
        this.pages = Collections.unmodifiableList(
                    Arrays.asList(
                            PageOrder.getInstance(context).kinds.clone()));
    }

    
   @Override
   public final void detachFragment(Fragment fragment) {
    // Detaches are batched into one lazily created transaction that finishUpdate commits.
    if (currentTransaction == null) {
        currentTransaction = new BackStackRecord(fragmentManager);
    }
    
    currentTransaction.e(fragment);
    
    // A detached fragment can no longer be the primary page.
    if (fragment.equals(currentPrimary)) {
        currentPrimary = null;
    }
}

    @Override
    public final void finishUpdate() {
        BackStackRecord transaction = currentTransaction;
        if (transaction != null) {
            // Guards against re-entry while the commit runs. The finally block clears the guard
            // even if the commit throws.
            if (!executingFinishUpdate) {
                try {
                    executingFinishUpdate = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.p.y(transaction, true);
                } finally {
                    executingFinishUpdate = false;
                }
            }
            // Cleared either way, so the next update starts a fresh transaction.
            currentTransaction = null;
        }
    }

    @Override
    public final void startUpdate(HomePager pager) {
        // -1 means the pager has no view id.
        if (pager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
