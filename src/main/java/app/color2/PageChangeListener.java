/*
 * Drives the visual effects of swiping between home pages from the pager callbacks. onPageScrolled
 * turns the fractional position into per-frame changes: it shifts pager children by the tablet
 * padding, slides and fades the top widget views and the bottom widget container as the swipe
 * moves away from page 2, rotates the wheels and clock, and fades tutorial hints.
 * onPageScrollStateChanged records the state and refreshes slots at rest. onPageSelected resets
 * the wheels, restores the hub wheel on page 2 and logs a page visit. Most of the shared views are
 * static fields on MainActivity, TopWidgetFragment and HomeFragment2, and several of them are
 * null-checked before use.
 */
package app.color2;

import app.home.HomeFragment2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import app.util.AppUtilsKt;
import app.launcher.recent.PopupMenuHelper;
import app.orbit.ui.TopWidgetFragment;
import app.solvania.PageOrder;
import app.solvania.SlotPosition;
import app.solvania.SlotWheelRegistry;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.HubWheelView;

public final class PageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    public final MainActivity mainActivity;

    public PageChangeListener(MainActivity activity) {

        mainActivity = activity;

    }

    @Override
public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // currentPosition is the page index plus the swipe fraction; for example, 2.25 is
                // a quarter of the way from page 2 to page 3.
                float currentPosition = position + positionOffset;
                if (mainActivity.tabletPadding != 0 && MainActivity.viewPager != null && MainActivity.viewPager.getAdapter() != null) {
                    int count = ((PageAdapter) MainActivity.viewPager.getAdapter()).pages.size();
                    if (count - 1 >= 1) {
                        // With 5 pages the threshold is 3: at 3.5 the children shift by half of
                        // tabletPadding. Near the first pages they shift the other way. With 3 pages
                        // both ranges meet at 1, and the first branch wins.
                        float effectivePageThreshold = count - 2;
                        float tx = 0f;
                        if (currentPosition >= effectivePageThreshold) {
                            float progress = Math.min(1f, currentPosition - effectivePageThreshold);
                            // Both progress values are capped at 1, so past a full page beyond a
                            // threshold the shift stays at the full tabletPadding.
                            tx = progress * mainActivity.tabletPadding;
                        } else if (currentPosition <= 1f) {
                            float progressBack = Math.min(1f, 1f - currentPosition);
                            tx = -progressBack * mainActivity.tabletPadding;
                        }
                        // The shift is stored on the activity and applied to every child, so all
                        // pages move together.
                        mainActivity.pageTranslationX = tx;
                        for (int i = 0; i < MainActivity.viewPager.getChildCount(); i++) {
                            MainActivity.viewPager.getChildAt(i).setTranslationX(tx);
                        }
                    }
                }
                {
                    // This is the distance of the swipe from page 2 in pages: 2.4 gives 0.4, and
                    // 0.5 gives 1.5, which the clamp below cuts to 1.
                    float closenessToLayout2 = Math.abs((float) currentPosition - 2f);
                    
                    if (TopWidgetFragment.cachedViews != null && TopWidgetFragment.cachedValues != null) {

                        // Page 2: closeness is 0.0
                        // Page 1: closeness is 1.0

                        float progress = closenessToLayout2;
                        if (progress < 0f) progress = 0f;
                        if (progress > 1f) progress = 1f;

                        for (int i = 0; i < TopWidgetFragment.cachedViews.length; i++) {
                            View v = TopWidgetFragment.cachedViews[i];
                            if (v == null) continue;

                            float width = v.getWidth();
                            float currentX = v.getX();

                            // totalTravel reflects distance to move off-screen to the right
                            float totalTravel = currentX + width;

                            // Each view's translation is its cached base minus progress times its
                            // right edge. A view at x 100 and 300 wide, at progress 0.5, ends 200
                            // pixels below its cached translation at half opacity.
                            v.setTranslationX(TopWidgetFragment.cachedValues[i] - (progress * totalTravel));

                            v.setAlpha(1f - progress);
                        }
                    }
                }
                View app = HomeFragment2.bottomWidgetContainer;
                if (app != null) {
                    ViewParent parent = app.getParent();
                    if (parent instanceof View) {
                        View measuredWidth = (View) parent;
                        Context ctx = measuredWidth.getContext();
                        // The parent of the bottom container slides and fades only when the
                        // masking boolean resource is true for the current configuration.
                        if (ctx != null && ctx.getResources().getBoolean(R.bool.masking)) {
                            float closenessToLayout2 = Math.abs((float) currentPosition - 2f);
                            
if (closenessToLayout2 < 0f) closenessToLayout2 = 0f;
else if (closenessToLayout2 > 1f) closenessToLayout2 = 1f;


                            View tx = (parent != null && parent.getParent() instanceof View) ? (View) parent.getParent() : null;
                            float containerWidth = (tx != null) ? tx.getWidth() : measuredWidth.getWidth();
                            
                            float leftPos = measuredWidth.getLeft();
                            
                            // The parent moves by the gap between its left edge and the
                            // grandparent's width, scaled by the distance from page 2. A container
                            // 1080 wide, a left edge of 40 and a distance of 0.5 give 520 pixels.
                            measuredWidth.setTranslationX((containerWidth - leftPos) * closenessToLayout2);
                            
                            measuredWidth.setAlpha(1f - closenessToLayout2);
                        }
                    }
                }
                
                mainActivity.updateWallpaperOffset(position, positionOffset);
                
                // Wheels sit at 90 degrees before page 1, ease from 90 to 0 across pages 1 to 2
                // and from 0 to -90 across pages 2 to 3, and stay at -90 beyond. The clock turns
                // the other way at twice the angle: position 1 with offset 0.25 gives wheels 67.5
                // and clock -135.
                float offsetFactor = 90.0f;
                float revOffsetFactor = 180.0f;
                if (position == 1) {
                    offsetFactor = (1f - positionOffset) * 90.0f;
                    revOffsetFactor = (1f - positionOffset) * 180.0f;
                }else if (position == 2) {
                    offsetFactor = -positionOffset * 90.0f;
                    revOffsetFactor = -positionOffset * 180.0f;
                }else if(position >= 1){
                    offsetFactor = -90.0f;
                    revOffsetFactor = -180.0f;
                }
                float sopositionOffset = positionOffset;
                // Rotations are applied only mid-swipe; at offset 0 the wheels keep the angle that
                // onPageSelected set.
                if (sopositionOffset != 0f) {
                    for (ImageView wheelView : SlotWheelRegistry.wheels) {
                        wheelView.setRotation(offsetFactor);
                    }
                    if (HomeFragment2.clockView != null) {
                        HomeFragment2.clockView.setRotation(-revOffsetFactor);

                    }
                }

                // Settled: update slots for the page; mid-swipe: only toggle the inner slots
                if (positionOffset == 0f) {
                    mainActivity.updateSlotsForPage(position);
                } else if (!mainActivity.slotsSuppressed) {
                    // During a swipe from page 0 or 1 the inner left slot shows; from page 2
                    // onward the inner right slot shows. Neither changes while slotsSuppressed is
                    // set.
                    boolean pureRegions = position <= 1;
                    mainActivity.setSlotVisible(SlotPosition.INNER_LEFT, pureRegions);
                    mainActivity.setSlotVisible(SlotPosition.INNER_RIGHT, !pureRegions);
                }
                // From page 2 onward the top widget root moves by twice the wheel angle; halfway
                // from page 2 to page 3 the factor is -45, so the root rises 90 pixels.
                if(position!=1 && position!=0){
                if (TopWidgetFragment.topWidgetRoot != null) {
            TopWidgetFragment.topWidgetRoot.setTranslationY(offsetFactor*2);
        }
                }
                // Any open popup menu is closed on every scroll callback.
                PopupMenuHelper.hideMenu();
                
                if (positionOffsetPixels != 0) {
                    // Hints fade out fully over half a screen width of drag; 270 pixels on a
                    // 1080-pixel screen gives alpha 1 - 270/540 = 0.5.
                    float screenWidth = mainActivity.screenWidth * 0.5f; 
                    
                    if (MainActivity.tutorialShowing) {
                        // Calculate transparency between 0.0 and 1.0
                        float percent = 1.0f - (Math.abs(positionOffsetPixels) / screenWidth);

                        // Ensure values don't go below 0
                        if (percent < 0) percent = 0;

                        // Apply to the tutorial hint views
                        if (mainActivity.hintTitle != null) mainActivity.hintTitle.setAlpha(percent);
                        if (mainActivity.hintSubtitle != null) mainActivity.hintSubtitle.setAlpha(percent);
                        if (mainActivity.hintIcon != null) mainActivity.hintIcon.setAlpha(percent);
                    }
                }
    }

    @Override
public final void onPageScrollStateChanged(int state) {
        // The settling state (2) only updates this field.
        mainActivity.pagerScrollState = state;
                
                if (state == 1) { // dragging
                    OrbitUtils.hideKeyboard(mainActivity);

                } else if (state == 0) { // idle
                    // Refreshing slots again at rest also covers a swipe that settles back on the
                    // same page, since onPageSelected fires only when the item changes.
                    mainActivity.updateSlotsForPage(MainActivity.viewPager.getCurrentItem());
                }
    }

    @Override
public final void onPageSelected(int position) {
                // Remove leftover chakka views from the pager
                {
                    // The count is used only to log how many views were cleared.
                    int removed = OrbitUtils.removeAnimatedViews(MainActivity.viewPager);
                    if (removed > 0) {
                        Log.w("CHAKKA", "cleared " + removed
                                + " ghost chakka view(s) at page " + position);
                    }
                }
                
                // Each wheel's running animation is cancelled before the wheel snaps to direction
                // times 90 degrees for the new page's slot, so the animation cannot overwrite the
                // resting angle afterwards.
                float direction = SlotPosition.fromIndex(position).direction;
                float restRotation = direction * 90f;
                for (ImageView wheel : SlotWheelRegistry.wheels) {
                    wheel.animate().cancel();
                    wheel.setRotation(restRotation);
                }

                // Reset the hub wheel to its resting layout on the home page
                if (position == 2) {
                    ImageView hubWheel = SlotWheelRegistry.getWheelForSlot(mainActivity, 2);
                    if (hubWheel != null) {
                        hubWheel.setAlpha(1f);
                        hubWheel.setTranslationX(0f);
                        hubWheel.setTranslationY(0f);
                        ViewParent wheelParent = hubWheel.getParent();
                        if (wheelParent instanceof View) {
                            View wheelContainer = (View) wheelParent;
                            // After the swipe's alpha and translations are cleared, the scaled
                            // layout is recomputed from the parent's current size.
                            HubWheelView.applyScaledLayout(hubWheel, wheelContainer.getWidth(),
                                    wheelContainer.getHeight());
                        }
                        hubWheel.setVisibility(View.VISIBLE);
                    }
                }

                mainActivity.updateSlotsForPage(position);
                if (position != 2) {
                    // The keyboard is hidden on every page except page 2.
                    OrbitUtils.hideKeyboard(mainActivity);
                    
                }
                
                {
                    // The label comes from the current PageOrder instance, not from the adapter's
                    // copy, and is sent under the key "page".
                    String pageName = PageOrder.getInstance(mainActivity).pageAt(position).label;
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("page", pageName);
                    AppUtilsKt.logAnalyticsEvent(mainActivity, "page_visit", bundle2);
                }
    }




}
