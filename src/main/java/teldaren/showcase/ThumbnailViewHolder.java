/*
 * Builds a showcase thumbnail card entirely in code. The card is a fixed-size FrameLayout clipped
 * to rounded corners, holding a full-size cropped image and a small title label in its
 * bottom-start corner. Sizes, colours and the typeface all come from the owning ShowcaseView, and
 * a ripple foreground draws both the touch feedback and a border.
 */
package teldaren.showcase;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is the only drawable kept in a field, so the card's fill colour can still be set after
     * construction. Its corner radius is applied in the constructor.
     */
    public final GradientDrawable background = new GradientDrawable();
    public final ImageView thumbnail;
    public final TextView title;

    public final ShowcaseView showcaseView;

    public ThumbnailViewHolder(ShowcaseView showcaseView, Context context) {
        super(new FrameLayout(context));
        GradientDrawable gradientDrawable;
        FrameLayout.LayoutParams layoutParams;
        this.showcaseView = showcaseView;
        FrameLayout frameLayout = (FrameLayout) this.itemView;
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(showcaseView.resolveDimen(2131165940), showcaseView.resolveDimen(2131165939)));
        float dimension = showcaseView.getResources().getDimension(2131166774);
        frameLayout.setClipToOutline(true);
        // The outline clips the image to the same radius that the background and foreground
        // drawables use.
        frameLayout.setOutlineProvider(new app.icon.RoundRectOutlineProvider(0, dimension));
        gradientDrawable = this.background;
        gradientDrawable.setCornerRadius(dimension);
        frameLayout.setBackground(gradientDrawable);
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setCornerRadius(dimension);
        strokeDrawable.setColor(0);
        strokeDrawable.setStroke(showcaseView.resolveDimen(2131166790), showcaseView.resolveColor(2131100500));
        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setCornerRadius(dimension);
        maskDrawable.setColor(-1);
        // The stroke drawable is the ripple's content, so the border is always drawn. The opaque
        // mask keeps the ripple inside the rounded shape.
        RippleDrawable rippleDrawable2 = new RippleDrawable(ColorStateList.valueOf(showcaseView.resolveColor(2131100497)), strokeDrawable, maskDrawable);
        frameLayout.setForeground(rippleDrawable2);
        ImageView imageView = new ImageView(context);
        this.thumbnail = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImportantForAccessibility(2);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        TextView textView = new TextView(context);
        this.title = textView;
        // Unit 0 is pixels, so the dimension, which is already in pixels, is not scaled again.
        textView.setTextSize(0, showcaseView.getResources().getDimension(2131166794));
        textView.setTextColor(showcaseView.resolveColor(2131100503));
        textView.setLetterSpacing(0.06f);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(showcaseView.typeface);
        textView.setBackgroundResource(2131231235);
        int resolveDimen = showcaseView.resolveDimen(2131166788);
        // Vertical padding is 2dp rounded to whole pixels; for example, density 2.75 gives 5.5,
        // which rounds to 6.
        int i2 = Math.round(showcaseView.getResources().getDisplayMetrics().density * 2.0f);
        textView.setPadding(resolveDimen, i2, resolveDimen, i2);
        // The label wraps its text and sits at bottom-start, inset on start, end and bottom by the
        // same dimension as its horizontal padding.
        layoutParams = new FrameLayout.LayoutParams(-2, -2, 8388691);
        resolveDimen = showcaseView.resolveDimen(2131166788);
        layoutParams.setMargins(resolveDimen, 0, resolveDimen, resolveDimen);
        frameLayout.addView(textView, layoutParams);
    }
}
