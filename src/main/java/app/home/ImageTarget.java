package app.home;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;
import M2.a_2;

/**
 * The constructor used fixes the mode. The fields swap roles between modes: in mode 0, target is
 * the fragment holder and source is the item holder. In mode 1, source is the activity and target
 * is the second image view.
 */
public final class ImageTarget extends a_2 {
    public final Object source;
    public final Object target;
    public final int mode;

    public ImageTarget(SearchFragmentHolder searchFragmentHolder, ImageView imageView, ItemViewHolder3 itemViewHolder3) {
        super(imageView, 0);
        this.mode = 0;
        this.target = searchFragmentHolder;
        this.source = itemViewHolder3;
    }

    public ImageTarget(ImageView imageView, DialerActivity dialerActivity, ImageView imageView2) {
        super(imageView, 0);
        this.mode = 1;
        this.source = dialerActivity;
        this.target = imageView2;
    }

    @Override
    public void d(Drawable drawable) {
        switch (this.mode) {
            case 0:
                super.d(drawable);
                return;
            default:
                ((ImageView) this.target).setVisibility(8);
                return;
        }
    }

    @Override
    public final void l(Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                // Mode 0 sets the image only when the fragment is attached, its context and the
                // bitmap are non-null, and the holder still has an icon view.
                SearchFragmentHolder searchFragmentHolder = (SearchFragmentHolder) this.target;
                if (searchFragmentHolder.fragment.isAdded()) {
                    SearchFragment searchFragment = searchFragmentHolder.fragment;
                    if (searchFragment.context != null && bitmap != null) {
                        ItemViewHolder3 itemViewHolder3 = (ItemViewHolder3) this.source;
                        if (itemViewHolder3.iconView != null) {
                            L.b_2 roundedBitmapDrawable = new L.b_2(searchFragment.getResources(), bitmap);
                            roundedBitmapDrawable.b();
                            itemViewHolder3.iconView.setImageDrawable(roundedBitmapDrawable);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                Resources resources = ((DialerActivity) this.source).getResources();
                L.b_2 roundedBitmapDrawable2 = new L.b_2(resources, bitmap);
                roundedBitmapDrawable2.b();
                ((ImageView) this.target).setImageDrawable(roundedBitmapDrawable2);
                return;
        }
    }

    @Override
    public final void m(Object obj) {
        // Both modes cast to Bitmap and call l, so any other object type throws a
        // ClassCastException.
        switch (this.mode) {
            case 0:
                l((Bitmap) obj);
                return;
            default:
                l((Bitmap) obj);
                return;
        }
    }
}
