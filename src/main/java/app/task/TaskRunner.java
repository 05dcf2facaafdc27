/*
 * Picks one of six launcher UI jobs by an integer kind fixed at construction and runs it in run().
 * The jobs are: widening the touch targets of home screen icons, starting web, map or store
 * searches for the text in the shared search field, refreshing contact results, and opening a
 * contact while recording it as recent. Cases 2, 4 and 5 reset the tapped view's scale to 1, start
 * a view intent through the listener's owner, and log the query with a tag suffix through
 * OrbitUtils.addSearch. Any kind other than 1 to 6 makes run() do nothing.
 */
package app.task;

import app.badge3.WallpaperPickUtils;

import app.cache.ui.ConfigHolder;

import app.color2.OrbitUtils;

import app.core.AppDataHandler;

import app.db.ObjectWrapper;

import app.helpers.AppHelper;

import app.home.ActionClickListener3;
import app.home.ClickActionListener;
import app.home.DeferredTask;
import app.home.HomeFragment2;
import app.home.SearchFragment;
import app.home.SuggestionAdapter;

import app.launcher.recent.ItemInfo;
import app.launcher.recent.MultiTouchDelegate;

import app.media.MediaTrimUtils;

import app.orbit.callbacks.AppBroadcastReceiver;

import app.icons.EventInterceptor;
import app.icons.TaggedHolder;

import android.app.Application;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.TouchDelegate;
import android.view.View;

import java.lang.reflect.Method;
import java.security.SecureRandom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Runs one of many unrelated jobs picked by kind. The meaning of primary and secondary depends on
 * kind, and each case casts them to the types it expects, so a runner built with the wrong objects
 * for its kind fails with ClassCastException only when run.
 */
public final class TaskRunner implements Runnable {
   /**
    * Chooses the branch in run(); it is final, so a runner always performs the same job.
    */
   public final int kind; 
   public Object primary;
   public Object secondary;
   
   /**
    * Leaves primary and secondary null, and every case in run() dereferences one of them, so kinds
    * 1 to 6 fail unless the public fields are set before running.
    */
   public TaskRunner(int i){
	   this.kind = i;
   }
   
   /**
    * Keeps argument order: obj becomes primary and obj2 becomes secondary.
    */
   public TaskRunner(Object obj, int i, Object obj2) {
	this.kind = i;
	this.primary = obj;
	this.secondary = obj2;
}
   
   // stores the two objects in swapped order
   public TaskRunner(Object obj, Object obj2, int i,boolean test) {
	// The test flag is not read; only the argument order differs from the other two-object
	// constructor.
	this.kind = i;
	this.secondary = obj;
	this.primary = obj2;
}

	@Override
	public final void run() {
		switch (this.kind) {
        case 1: {
            final HomeFragment2 fragment = (HomeFragment2)this.secondary;
            // Skips all work when the fragment has no context, because the screen density for the
            // padding comes from it.
            if (fragment.appContext != null) {
                final View view = (View)this.primary;
                final MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate(view);
                // Null entries are skipped below, so an absent icon simply gets no delegate.
                final View[] array = { HomeFragment2.weatherIcon, HomeFragment2.torchIcon, HomeFragment2.dockIconOne, HomeFragment2.dockIconTwo, HomeFragment2.dockIconThree, HomeFragment2.dockIconFour };
                for (int i = 0; i < 6; ++i) {
                    final View view2 = array[i];
                    if (view2 != null) {
                        // widen the hit area of each icon by 30dp on every side
                        final Rect hitRect = new Rect();
                        view2.getHitRect(hitRect);
                        // The cast truncates. At density 2.0, n is 60 px and a 48x48 hit rect
                        // becomes 168x168. At density 1.5, n is 45.
                        final int n = (int)(30.0f * fragment.appContext.getResources().getDisplayMetrics().density);
                        hitRect.top -= n;
                        hitRect.bottom += n;
                        hitRect.left -= n;
                        hitRect.right += n;
                        // The same copied Rect object goes to the TouchDelegate and to
                        // extraDelegates.
                        final Rect rect = new Rect(hitRect);
                        multiTouchDelegate.delegates.add(new TouchDelegate(rect, view2));
                        multiTouchDelegate.extraDelegates.add(rect);
                    }
                }
                // Replaces any touch delegate previously set on view with the combined one.
                view.setTouchDelegate(multiTouchDelegate);
            }
            return;
        }
        case 2: {
            final View view3 = (View)this.primary;
            view3.setScaleX(1.0f);
            view3.setScaleY(1.0f);
            // The query is percent-encoded by Uri.encode, so the text a b is sent as a%20b.
            final String string = "http://www.google.com/search?q=" + Uri.encode(SearchFragment.searchEditText.getText().toString());
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(string));
            final ClickActionListener clickActionListener = (ClickActionListener)this.secondary;
            clickActionListener.owner.startActivity(intent);
            // Stores the raw, unencoded search text with a suffix naming the search target.
            OrbitUtils.addSearch(clickActionListener.owner.context, SearchFragment.searchEditText.getText().toString() + "//TAG_GOOGLE");
            return;
        }
        case 3: {
            final DeferredTask deferredTask = (DeferredTask)this.secondary;
            final SearchFragment searchFragment = (SearchFragment)deferredTask.first;
            // Applies the results only if the index captured in the DeferredTask still equals the
            // fragment's selectedIndex and the fragment is attached, so results for an outdated
            // selection are dropped.
            if (deferredTask.second == searchFragment.selectedIndex && searchFragment.isAdded()) {
                searchFragment.contactSource.clear();
                // Unchecked cast: primary must be an ArrayList whose elements suit contactSource.
                searchFragment.contactSource.addAll((ArrayList)this.primary);
                searchFragment.contactsAdapter.notifyDataSetChanged();
                // 8 is View.GONE and 0 is View.VISIBLE, so the section hides when no contacts
                // remain.
                searchFragment.contactsSection.setVisibility(searchFragment.contactSource.isEmpty() ? 8 : 0);
            }
            return;
        }
        case 4: {
            final View view4 = (View)this.primary;
            view4.setScaleX(1.0f);
            view4.setScaleY(1.0f);
            final String string2 = "http://maps.google.co.in/maps?q=" + Uri.encode(SearchFragment.searchEditText.getText().toString());
            final Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(string2));
            final ClickActionListener clickActionListener2 = (ClickActionListener)this.secondary;
            clickActionListener2.owner.startActivity(intent2);
            OrbitUtils.addSearch(clickActionListener2.owner.context, SearchFragment.searchEditText.getText().toString() + "//TAG_MAP");
            return;
        }
        case 5: {
            final ClickActionListener clickActionListener3 = (ClickActionListener)this.secondary;
            final View view5 = (View)this.primary;
            view5.setScaleX(1.0f);
            view5.setScaleY(1.0f);
            // Unlike cases 2 and 4, the query is trimmed before encoding, while the text logged
            // below is untrimmed.
            final String trim = SearchFragment.searchEditText.getText().toString().trim();
            try {
                clickActionListener3.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + Uri.encode(trim))));
            }
            catch (ActivityNotFoundException ex2) {
                // Falls back to the web store URL when nothing handles the market scheme. An
                // exception from this second start is not caught here.
                clickActionListener3.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/search?q=" + Uri.encode(trim))));
            }
            OrbitUtils.addSearch(clickActionListener3.owner.context, SearchFragment.searchEditText.getText().toString() + "//TAG_PLAY");
            return;
        }
        case 6: {
            final ActionClickListener3 actionClickListener3 = (ActionClickListener3)this.secondary;
            final View view6 = (View)this.primary;
            view6.setScaleX(1.0f);
            view6.setScaleY(1.0f);
            try {
                final Intent intent3 = new Intent("android.intent.action.VIEW");
                // The item's timestamp field is appended to the Contacts content URI as the
                // contact id.
                intent3.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(((ItemInfo) actionClickListener3.data).timestamp)));
                ((SuggestionAdapter) actionClickListener3.target).fragment.startActivity(intent3);
            }
            catch (Exception ex3) {}
            // Recording the recent contact still happens when opening it failed, because any
            // exception above is caught.
            final Context hostContext = ((SuggestionAdapter) actionClickListener3.target).fragment.context;
            final String contactId = "" + ((ItemInfo) actionClickListener3.data).timestamp;
            final boolean enabled = OrbitUtils.adaptiveIconsOn;
            final ObjectWrapper objectWrapper = new ObjectWrapper(hostContext);
            // The list is read, edited and written back under the same key.
            final ArrayList recent = objectWrapper.getStringList("RECENT_CONTACTS");
            // move the contact to the end of the recent list
            for (int j = 0; j < recent.size(); ++j) {
                // The match ignores case, and only the first match is removed before the break, so
                // a duplicate would remain. Example: with the list [3, 7, 9] and id 7, the result
                // is [3, 9, 7].
                if (((String)recent.get(j)).equalsIgnoreCase(contactId)) {
                    recent.remove(j);
                    break;
                }
            }
            recent.add(contactId);
            objectWrapper.putStringList("RECENT_CONTACTS", recent);
            return;
        }
	}
    }
}
