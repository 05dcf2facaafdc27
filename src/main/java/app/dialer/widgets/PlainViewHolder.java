/*
 * View holder for a recent-call row. It looks up the row, icon, title and subtitle views once and
 * styles the subtitle's font and faded text color from a theme held by the adapter.
 */
package app.dialer.widgets;

import app.home.MultiModeAdapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import styles.DialerTheme;
import androidx.recyclerview.widget.RecyclerView;

public final class PlainViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView; public final View rowView; public final TextView subtitleView; public final TextView titleView;
    /**
     * Each id must exist in the inflated layout. A missing subtitle view leaves the field null,
     * and the styling calls below then throw.
     */
    public PlainViewHolder(MultiModeAdapter adapter, View view) { super(view); rowView = view.findViewById(R.id.recent_row); iconView = (ImageView) view.findViewById(R.id.recent_icon);
        titleView = (TextView) view.findViewById(R.id.recent_title);
        // adapter.items must be a DialerTheme here, not a list, or the cast throws. Only the subtitle is
        // styled from it.
        subtitleView = (TextView) view.findViewById(R.id.recent_subtitle); subtitleView.setTypeface((Typeface) ((DialerTheme) adapter.items).typeface);
        // The subtitle color is the theme text color passed through withAlpha with 204, a
        // different alpha from the one used for the contact label.
        subtitleView.setTextColor(DialerTheme.withAlpha(((DialerTheme) adapter.items).textColor, 204)); } }
