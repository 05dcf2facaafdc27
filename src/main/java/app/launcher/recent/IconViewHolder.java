/*
 * Holds one icon cell of a grid and sizes its parts from the screen width held in the adapter's
 * ShowAllIcons data. The label is laid out below the icon but hidden, so only the icon shows. Taps
 * on the icon go to an AssistantClickListener with code 3 and this holder.
 */
package app.launcher.recent;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.ui.customs.ShowAllIcons;
import androidx.recyclerview.widget.RecyclerView;

public final class IconViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    /**
     * Not assigned in this constructor.
     */
    public String title;
    public final MultiTypeAdapter owner;

    public IconViewHolder(MultiTypeAdapter owner, View v) {
        super(v);
        this.owner = owner;

        TextView textView = v.findViewById(R.id.text);
        this.iconView = v.findViewById(R.id.icon);

        RelativeLayout container = v.findViewById(R.id.container);

        // Sizes are integer percentages of screenWidth, truncated: at 1080 the icon is 151 pixels
        // square, with a 10-pixel margin above and 21 below.
        RelativeLayout.LayoutParams image_params = new RelativeLayout.LayoutParams(((ShowAllIcons) this.owner.data).screenWidth*14/100, ((ShowAllIcons) this.owner.data).screenWidth*14/100);
        image_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        image_params.setMargins(0, ((ShowAllIcons) this.owner.data).screenWidth/100, 0, ((ShowAllIcons) this.owner.data).screenWidth*2/100);
        this.iconView.setLayoutParams(image_params);

        // 2 percent padding on every side, which is 21 pixels at width 1080.
        container.setPadding(((ShowAllIcons) this.owner.data).screenWidth*2/100, ((ShowAllIcons) this.owner.data).screenWidth*2/100, ((ShowAllIcons) this.owner.data).screenWidth*2/100, ((ShowAllIcons) this.owner.data).screenWidth*2/100);

        textView.setPadding(0, 0, 0, 0);

        // The label is twice the icon's width, 302 pixels at 1080, and is placed below the icon by
        // the icon's id.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(((ShowAllIcons) this.owner.data).screenWidth*28/100, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, this.iconView.getId());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textParams);
        textView.setMaxLines(2);
        textView.setSingleLine(false);
        textView.setVisibility(View.GONE);

        this.iconView.setOnClickListener(new app.assistant.AssistantClickListener(3, this));
    }
}
