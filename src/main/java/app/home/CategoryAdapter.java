/*
 * RecyclerView adapter with two modes fixed by the constructor. Mode 0 shows a list of name
 * strings as white text rows, each with an AddAppsClickListener carrying the dialog, icon size,
 * entries and that row's name. Mode 1 shows a grid of app entries: each entry string is split into
 * package, class, optional user id and label, and its cell gets an icon, badge, label and touch,
 * click and long-click listeners. The field data holds a List in mode 0 and a Context in mode 1,
 * so every cast of it follows the mode check.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icons.IconBadge;
import app.color2.OrbitUtils;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryAdapter extends RecyclerView.Adapter {
    // Host fragment
    public final HomeFragment fragment;

    // Names to list (mode 0) or the context (mode 1)
    public final Object data;

    // Dialog, passed into AddAppsClickListener
    public Object dialog;

    // Icon size in the grid; passed into AddAppsClickListener in the list
    public final int itemSize;

    // App entries shown in the grid, or passed into AddAppsClickListener in the list
    public final ArrayList entries;
    // 0 for the text list, 1 for the app grid
    public final int mode;

    // Grid of app entries
    public CategoryAdapter(HomeFragment fragment, Context context, ArrayList entries, int itemSize) {
        super();
        this.mode = 1;
        this.fragment = fragment;
        this.itemSize = itemSize;
        // In grid mode the Context is kept in data; onBindViewHolder and onCreateViewHolder cast
        // it back to Context.
        this.data = context;
        this.entries = entries;
    }

    // List of names inside a dialog
    public CategoryAdapter(HomeFragment fragment, List items, Dialog dialog, int itemSize, ArrayList entries) {
        super();
        this.mode = 0;
        this.fragment = fragment;
        // In list mode data holds the names, and getItemCount counts them rather than entries.
        this.data = items;
        this.dialog = dialog;
        this.itemSize = itemSize;
        this.entries = entries;
    }

    // Returns count of items in list
    @Override // app.recycler.AdapterBase
    public final int getItemCount() {
        // A dialog of 5 names built over 40 entries reports 5; the grid reports the entry count.
        switch(this.mode) {
            case 0:
                return ((List)this.data).size();
            default:
                return this.entries.size();
        }
    }

    // Binds a name (mode 0) or an app entry (mode 1) to its holder
    @Override // app.recycler.AdapterBase
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch(this.mode) {
            case 0: {
                TextView containerPreview = (TextView)viewHolder.itemView;
                String string = (String)((List)this.data).get(position);
                containerPreview.setText(string);
                // Each row gets its own listener bound to its own name, with the dialog, itemSize
                // and entries passed through unchanged.
                containerPreview.setOnClickListener(new AddAppsClickListener(this, (Dialog)this.dialog, this.itemSize, this.entries, string));
                return;
            }
            default: {
                PreviewHolder containerViewHolder = (PreviewHolder)viewHolder;
                // "APP_PACK//package//class//label[//user]" or "package//class[//user]"
                String[] split = ((String)this.entries.get(position)).split("//");
                String userId = null;
                String packageName;
                String className;
                if (split.length > 0) {
                    // The APP_PACK form needs at least four parts; "APP_PACK//a//b" falls to the
                    // plain branch below, which reads APP_PACK as the package, a as the class and
                    // b as the user id.
                    if (split[0].equals("APP_PACK") && split.length >= 4) {
                        packageName = split[1];
                        className = split[2];
                        if (split.length > 4) {
                            userId = split[4];
                        }
                    } else if (split.length < 2) {
                        className = "";
                        packageName = "";
                    } else {
                        packageName = split[0];
                        className = split[1];
                        if (split.length > 2) {
                            userId = split[2];
                        }
                    }
                } else {
                    className = "";
                    packageName = "";
                }
                // Nothing is loaded or attached for an entry whose package is empty.
                if (!packageName.isEmpty()) {
                    Context context = (Context)this.data;
                    // userId is null when the entry has no user part, and is passed to
                    // findUserHandle as is.
                    UserHandle userHandle = OrbitUtils.findUserHandle(context, userId);
                    OrbitUtils.loadShortcutIcon(context, packageName, className, OrbitUtils.getIconPackName(context), containerViewHolder.previewIconImage, userHandle);
                    ShapeableImageView icon = containerViewHolder.previewIconImage;
                    OrbitUtils.applyShapeAppearance(context, icon);
                    IconBadge.applyBadgeForPackage(containerViewHolder.previewContainer, icon, packageName, userHandle);
                    // Without an APP_PACK label the text after the last dot is shown, so
                    // com.example.app shows app; a package with no dot shows whole, since
                    // lastIndexOf returns -1 and the substring starts at 0.
                    String label = split[0].equals("APP_PACK") && split.length >= 4 ? split[3]
                            : packageName.substring(packageName.lastIndexOf(".") + 1);
                    containerViewHolder.previewAppName.setText(label);
                    // The same two-element array goes to the touch listener and the long-click
                    // listener, so whatever one stores there is what the other reads.
                    float[] touchPoint = new float[2];
                    TouchActionListener touchFeedbackListener2 = new TouchActionListener(0, touchPoint);
                    View rootView = containerViewHolder.previewParent;
                    rootView.setOnTouchListener(touchFeedbackListener2);
                    rootView.setOnClickListener(new ThemeApplyClickListener(this, packageName, className, userHandle, containerViewHolder, 0));
                    rootView.setOnLongClickListener(new PopupLongClickListener(this, containerViewHolder, touchPoint, packageName, className, userId));
                }
                return;
            }
        }
    }

    // Creates custom ViewHolder for RecyclerView
    @Override // app.recycler.AdapterBase
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(this.mode) {
            case 0: {
                HomeFragment host = this.fragment;
                // Full width (-1 is MATCH_PARENT), wrapped height (-2 is WRAP_CONTENT), 30 px
                // padding on every side, and -1 as a colour is opaque white.
                TextView textView = new TextView(host.context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                textView.setPadding(30, 30, 30, 30);
                textView.setTextColor(-1);
                textView.setTextSize(16.0f);
                textView.setTypeface(host.typeface);
                return new OrbitViewHolder(textView);
            }
            default: {
                // 1) Root container
                LinearLayout root = new LinearLayout((Context) this.data);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setGravity(Gravity.CENTER);
                // A 2000 px tall, 1080 px wide screen gives itemHeight 40, so 20 px above and
                // below each cell, and 18 px margins on either side.
                int itemHeight = (int) (this.fragment.screenHeight * 0.02); // 2% of screen height
                int marginPx = (this.fragment.screenWidth / 60);
                RecyclerView.LayoutParams rvLp = new RecyclerView.LayoutParams( // match width, wrap height
                        -1,
                        -2
                );

                rvLp.setMargins(marginPx, itemHeight / 2, marginPx, itemHeight / 2);
                root.setLayoutParams(rvLp);

                // 2) Preview container
                RelativeLayout previewContainer = new RelativeLayout((Context) this.data);
                previewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        -2, -2
                ));
                root.addView(previewContainer);

                // 3) ImageView wrapper
                ShapeableImageView previewIcon = new ShapeableImageView((Context) this.data);
                // The icon is a square of itemSize pixels, and the wrapping container sizes to it.
                previewIcon.setLayoutParams(new RelativeLayout.LayoutParams(
                        this.itemSize, this.itemSize
                ));

                previewIcon.setId(View.generateViewId());

                previewContainer.addView(previewIcon);
                // Clipping is off so the container's children may draw outside its bounds.
                previewContainer.setClipChildren(false);
                previewContainer.setClipToPadding(false);

                // 4) TextView under preview
                TextView previewText = new TextView((Context) this.data);
                // 5) Label colour from the home tone
                previewText.setTextColor(OrbitUtils.getHomeTone((Context) this.data));
                previewText.setTextSize(10);
                previewText.setGravity(Gravity.CENTER);
                // Labels stay on one line and end with an ellipsis when wider than the cell.
                previewText.setMaxLines(1);
                previewText.setEllipsize(TextUtils.TruncateAt.END);
                Typeface fontTF = OrbitUtils.getAppTypeface((Context) this.data);
                previewText.setTypeface(fontTF);
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                        -1, -2
                );
                textLp.setMargins(5, 5, 5, 0);
                previewText.setLayoutParams(textLp);

                previewText.setId(View.generateViewId());
                root.addView(previewText);

                // 6) Create ViewHolder and store references
                PreviewHolder holder = new PreviewHolder(root);
                holder.previewParent = root;
                holder.previewContainer = previewContainer;
                holder.previewIconImage = previewIcon;
                holder.previewAppName = previewText;

                return holder;
            }
        }
    }
}
