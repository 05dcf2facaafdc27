/*
 * View holder for a section header row in the contact list. It styles the title from the adapter's
 * theme, which must be a DialerTheme.
 */
package app.dialer.widgets;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.category.view.ContactAdapter;

import zennotec.launcher.evviro.R;

import styles.DialerTheme;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public HeaderViewHolder(ContactAdapter adapter, View view) {
 super(view);
        titleView = (TextView) view.findViewById(R.id.section_title);
        titleView.setTypeface((Typeface) ((DialerTheme) adapter.theme).typeface);
        // These are the same accent color alpha and letter spacing that StickyHeaderDecoration
        // uses for its text paint, so the pinned overlay matches the real header rows.
        titleView.setTextColor(DialerTheme.withAlpha(((DialerTheme) adapter.theme).accentColor, 221)); titleView.setLetterSpacing(0.14f);
    } }
