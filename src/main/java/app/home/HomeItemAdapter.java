/*
 * Backs a RecyclerView with one of three row kinds, fixed by the constructor used: font icons for
 * the icon picker, showcase thumbnails, or app rows with a badge switch. viewType records the
 * kind, and host keeps the object passed in, which onCreateViewHolder and onBindViewHolder cast
 * back to that kind's type. items must hold IconItem, ShowcaseItem or AppItem objects to match.
 * Each bind casts both the holder and the item, so a mismatched list throws ClassCastException.
 */
package app.home;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.badge2.AppItem;
import app.badge2.BadgeViewHolder;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.pulse.controls.CheckedChangeHandler;
import app.widget.IconLoader;

import zennotec.launcher.evviro.ui.homefrags.IconPickerActivity;

import teldaren.showcase.ShowcaseItem;
import teldaren.showcase.ShowcaseView;
import teldaren.showcase.ThumbnailViewHolder;

import app.net.OutsideAddress;

import java.util.ArrayList;

public final class HomeItemAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    
    /**
     * The raw list is shared by all three kinds, and its size is the item count in every mode.
     */
    public ArrayList items = new ArrayList();
    public final int viewType;
    public final Object host;
    
    public HomeItemAdapter(IconPickerActivity activity) {
        super();
        this.viewType = 0;
        this.host = activity;
    }

    public HomeItemAdapter(ShowcaseView host) {
        super();
        this.viewType = 1;
        this.host = host;
    }

    public HomeItemAdapter(ObjectWrapper host) {
        super();
        this.viewType = 2;
        this.host = host; 
    }

    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                return items.size();
             case 1:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holderBase, int position) {
        switch (viewType) {
            case 0:
                // Icon picker row: the icon is rebuilt from the item's unicode and brand on every
                // bind, with the arguments -1 and 48. A fresh ActionClickListener2 with code 4
                // carries the item to the click.
                ItemViewHolder2 holder = (ItemViewHolder2) holderBase;
                IconItem item = (IconItem) items.get(position);
                holder.title.setText(item.name);
                Drawable drawable = IconLoader.loadFontIcon((IconPickerActivity) host, item.unicode, item.brand, -1, 48);
                holder.icon.setImageDrawable(drawable);
                ActionClickListener2 listener = new ActionClickListener2(this, 4, item);
                holder.itemView.setOnClickListener(listener);
                break;
                
            case 1:
                ThumbnailViewHolder ShowcaseTemplate = (ThumbnailViewHolder) holderBase;
                ShowcaseItem item1 = (ShowcaseItem) items.get(position);
                
                View itemView = ShowcaseTemplate.itemView;
                Context context = itemView.getContext();
                
                GradientDrawable background = ShowcaseTemplate.background;
                String colorHex = item1.dominantColor;
                ShowcaseView host = ShowcaseTemplate.showcaseView;
                // The fallback colour comes from a resource. It is used when dominantColor is null
                // or when Color.parseColor rejects the string: "#3366CC" is used as is, while
                // "abc" throws and leaves the fallback.
                int fallbackColor = host.resolveColor(2131100501);
                int resolvedColor = fallbackColor;
                if (colorHex != null) {
                    try {
                        resolvedColor = Color.parseColor(colorHex);
                    } catch (IllegalArgumentException ignored) {
                         }
                }
                background.setColor(resolvedColor);

                itemView.setContentDescription(item1.title);

                ImageView thumbnail = ShowcaseTemplate.thumbnail;
                
                // The thumbnail is requested at the size of the two dimension resources,
                // centre-cropped and with no disk cache, so each bind loads through
                // OutsideAddress.of again unless Glide's memory cache still holds it.
                int[] imageSize = new int[]{host.resolveDimen(2131165940),
                        host.resolveDimen(2131165939)};
                RequestBuilder<Drawable> nget = Glide.with(thumbnail).load(OutsideAddress.of(item1.thumbUrl))
                        .override(imageSize[0], imageSize[1]);
                
                nget = nget.centerCrop();
                nget = nget.diskCacheStrategy(DiskCacheStrategy.NONE);
                
                RequestBuilder<Drawable> glideRequest = nget;
                
                glideRequest.into(thumbnail);

                TextView title = ShowcaseTemplate.title;
                // The title depends only on kind: "video" and "motion" each pick their own string,
                // and any other value, null included, picks the third.
                int titleRes;
                String type = item1.kind;
                if ("video".equals(type)) {
                    titleRes = 2131952091;
                } else if ("motion".equals(type)) {
                    titleRes = 2131952089;
                } else {
                    titleRes = 2131952090;
                }
                title.setText(titleRes);

                // Thumbnail clicks go to a ViewClickListener given the holder, context, item and
                // code 3.
                ViewClickListener gridItem = new ViewClickListener(ShowcaseTemplate, context, item1, 3);
                itemView.setOnClickListener(gridItem);
                break;
                
            default:
                BadgeViewHolder BadgesTemplate = (BadgeViewHolder) holderBase;
                AppItem item2 = (AppItem) items.get(position);
                
                Drawable appIcon = item2.appIcon;
                BadgesTemplate.icon.setImageDrawable(appIcon);
                
                BadgesTemplate.title.setText(item2.label);
                BadgesTemplate.subtitle.setText(item2.packageName);
                
                SwitchCompat badgeSwitch = BadgesTemplate.badgeSwitch;
                // The listener is cleared before setChecked so that restoring a recycled row's
                // state does not fire the previous item's listener. The new listener is attached
                // only after the state is set.
                badgeSwitch.setOnCheckedChangeListener(null);
                badgeSwitch.setChecked(item2.enabled);
                
                View baseView = BadgesTemplate.itemView;
                ImageView badgeIcon = BadgesTemplate.badgeIcon;
                // When badgeVisible is set, the switch is hidden, the badge icon is shown, the row
                // is dimmed to 0.72 alpha and ViewClickHandler takes clicks. Otherwise the switch
                // is shown at full opacity and ActionClickListener2 with code 22 takes clicks.
                if (item2.badgeVisible) {
                    badgeSwitch.setVisibility(8);
                    badgeIcon.setVisibility(0);
                    baseView.setAlpha(0.72f);
                    ViewClickHandler handler = new ViewClickHandler(BadgesTemplate, item2);
                    baseView.setOnClickListener(handler);
                } else {
                    badgeSwitch.setVisibility(0);
                    badgeIcon.setVisibility(8);
                    baseView.setAlpha(1.0f);
                    ActionClickListener2 clickWrapper = new ActionClickListener2(BadgesTemplate, 22, item2);
                    baseView.setOnClickListener(clickWrapper);
                }
                
                // The checked-change listener is attached in both branches, even when the switch
                // is hidden.
                CheckedChangeHandler l2 = new CheckedChangeHandler(BadgesTemplate, 2, item2);
                badgeSwitch.setOnCheckedChangeListener(l2);
                break;
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0:
                // For icon picker rows, the icon and title views are looked up once here, and the
                // title gets the app typeface.
                View inflatedView = androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558562, parent, false);
                ItemViewHolder2 holder = new ItemViewHolder2(inflatedView);
                holder.icon = (ImageView) inflatedView.findViewById(2131362588);
                TextView title = (TextView) inflatedView.findViewById(2131362589);
                holder.title = title;
                title.setTypeface(OrbitUtils.getAppTypeface((IconPickerActivity) host));
                return holder;
                
            case 1:
                ShowcaseView showcaseView = (ShowcaseView) host;
                Context context = parent.getContext();
                // ThumbnailViewHolder receives no inflated view here, only the showcase host and
                // the parent's context.
                return new ThumbnailViewHolder(showcaseView, context);
                
            default:
                View view = androidx.datastore.preferences.protobuf.g_2.n(parent, 2131558480, parent, false);
                // Badge rows hand this adapter to the holder along with the view.
                return new BadgeViewHolder(this, view);
                
        }
    }
}
