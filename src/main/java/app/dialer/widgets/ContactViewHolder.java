/*
 * View holder for a contact row in the dialer list. It looks up the row's avatar, name, number,
 * label and badge views once at creation and applies theme styling at the same time, so binding a
 * row needs no further lookups.
 */
package app.dialer.widgets;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.category.view.ContactAdapter;

import zennotec.launcher.evviro.R;

import styles.DialerTheme;
import androidx.recyclerview.widget.RecyclerView;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each id must exist in the inflated row layout. If the number, label or badge view is
     * missing, its field is null and the styling calls in the constructor throw.
     */
    public final ImageView avatarView; public final ImageView badgeView; public final TextView labelView; public final TextView nameView; public final TextView numberView; public final View rowView;
    /**
     * Every row view is looked up once and the number, label and badge are styled from
     * adapter.theme, which must be a DialerTheme. The name and avatar keep their layout styling.
     */
    public ContactViewHolder(ContactAdapter adapter, View view) { super(view);
        rowView = view.findViewById(R.id.row);
        avatarView = (ImageView) view.findViewById(R.id.avatar_letter);
        nameView = (TextView) view.findViewById(R.id.contact_name);
        numberView = (TextView) view.findViewById(R.id.contact_number);
        labelView = (TextView) view.findViewById(R.id.contact_label);
        badgeView = (ImageView) view.findViewById(R.id.call_badge); numberView.setTypeface((Typeface) ((DialerTheme) adapter.theme).typeface);
        DialerTheme t = (DialerTheme) adapter.theme; numberView.setTextColor(t.textColor); labelView.setTypeface((Typeface) t.typeface);
        // The label and the badge background both use theme colors passed through withAlpha, each
        // with its own alpha value.
        labelView.setTextColor(DialerTheme.withAlpha(t.textColor, 153)); badgeView.setBackground(t.roundBackground(DialerTheme.withAlpha(t.buttonColor, 136)));
        // SRC_IN repaints the badge icon's visible pixels in the full button color while keeping
        // the icon's shape.
        badgeView.setColorFilter(t.buttonColor, PorterDuff.Mode.SRC_IN); } }
