/*
 * Holds a header row of the app list: it finds the title and divider views and sizes the row to
 * 60% of screen width, the same width given to app rows, and shifts it 10% left in the simple
 * list.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.color2.OrbitUtils;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;

public final class SectionHeaderHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final View dividerView;

    public SectionHeaderHolder(AppListAdapter3 adapter, View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tvSectionHeader);
        dividerView = itemView.findViewById(R.id.section_divider);

        boolean isSimpleMode = OrbitUtils.isSimpleAllAppsList(adapter.context);

        int width = (AppDrawerFragment.screenWidth * 60) / 100;

        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemView.setLayoutParams(lp);

        if (isSimpleMode)
            itemView.setTranslationX(AppDrawerFragment.screenWidth * -10 / 100);

        // Start padding comes from a dimen chosen per list mode; top is 4% and end 3% of screen
        // width (43 and 32 px at 1080), and there is no bottom padding.
        int paddingLeft = adapter.context.getResources().getDimensionPixelSize(isSimpleMode ? R.dimen.app_icons_margin_simple_size : R.dimen.app_icons_margin_size);
        int paddingTop = (AppDrawerFragment.screenWidth * 4) / 100;
        int paddingRight = (AppDrawerFragment.screenWidth * 3) / 100;

        itemView.setPaddingRelative(paddingLeft, paddingTop, paddingRight, 0);
    }
}
