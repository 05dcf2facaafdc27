/*
 * Holder for a theme preview item. It looks up the preview image and name views once, in the
 * constructor, and sets the app typeface on the name, so binding only has to fill in content.
 */
package app.evviro.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;

import androidx.recyclerview.widget.RecyclerView;

public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView; public final TextView titleView;
    public PreviewViewHolder(View v) {
        super(v);
        iconView  = v.findViewById(R.id.theme_preview);
        titleView = v.findViewById(R.id.theme_name);
        titleView.setTypeface(OrbitUtils.getAppTypeface(v.getContext()));
    }
  }
