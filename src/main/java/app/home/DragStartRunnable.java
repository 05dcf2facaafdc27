/*
 * Runs one of two unrelated jobs, chosen by the constructor that built it. Mode 0 starts dragging
 * a home-screen item: it gives haptic feedback, records the press position on the HomeFragment,
 * starts drag and drop with a ViewDragShadow, and opens the item menu whether or not the drag
 * began. Mode 1 hands a bitmap, wrapped as a BitmapDrawable, to a Consumer, but only while the
 * view's tag under tagKey is still the expected object.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.os.UserHandle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.function.Consumer;

public final class DragStartRunnable implements Runnable {

    /**
     * The constructor fixes this at 0 or 1; the Object fields hold different types in each mode,
     * and run casts them back to match.
     */
    public final int mode;
    public final Object owner;
    public final Object view;
    public final Object label;
    public final Object extra;
    public final int tagKey;
    public final Parcelable data;

    public DragStartRunnable(HomeFragment owner, RelativeLayout view,
            String label, String extra, int tagKey, UserHandle data) {
        this.mode = 0;
        this.owner = owner;
        this.view = view;
        this.label = label;
        this.extra = extra;
        this.tagKey = tagKey;
        this.data = data;
    }

    public DragStartRunnable(View view, int tagKey, Object who,
            Consumer consumer, Context context, Bitmap bitmap) {
        this.mode = 1;
        this.owner = view;
        this.tagKey = tagKey;
        this.view = who;
        this.label = consumer;
        this.extra = context;
        this.data = bitmap;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                HomeFragment fragment = (HomeFragment) owner;
                FragmentActivity activity = fragment.getActivity();
                RelativeLayout relativeLayoutView = (RelativeLayout) view;

                if (activity != null) {
                    relativeLayoutView.performHapticFeedback(0);
                }

                // The user handle is passed on as text through concatenation, so null gives
                // "null".
                String userText = "" + ((UserHandle) data);
                String extraText = (String) extra;

                ItemSelection itemSelection = new ItemSelection(
                        relativeLayoutView, (String) label, extraText, userText, tagKey);

                fragment.dragMoved = false;
                fragment.pressX = fragment.touchX;
                fragment.pressY = fragment.touchY;

                View.DragShadowBuilder shadowBuilder = new ViewDragShadow(relativeLayoutView);
                // The drag carries no ClipData and uses the view itself as local state; this
                // returns false when the system refuses to start the drag.
                if (relativeLayoutView.startDragAndDrop(null, shadowBuilder, relativeLayoutView, 0)) {
                    // The original view is hidden while its shadow is dragged, and the tag marks
                    // it as the dragged view.
                    relativeLayoutView.setVisibility(View.INVISIBLE);
                    relativeLayoutView.setTag("HOME_APPS_DRAG_TAG");
                    fragment.dragArmed = true;
                    fragment.showItemMenu(itemSelection, true);
                } else {
                    // Even when the drag fails, the menu still opens, with the flag false.
                    fragment.dragArmed = false;
                    fragment.showItemMenu(itemSelection, false);
                }
                break;
            default:
                View view = (View) owner;
                // This is a reference comparison: if the tag under tagKey was replaced after this
                // runnable was created, the bitmap is dropped.
                if (view.getTag(tagKey) == this.view) {
                    Context context = (Context) extra;
                    Resources resources = context.getResources();
                    Bitmap bitmap = (Bitmap) data;
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    ((Consumer) label).accept(drawable);
                }
                break;
        }
    }
}
