package adapters;

import androidx.recyclerview.widget.RecyclerView;

/** The news screen's adapters: a RecyclerView adapter whose lists are refilled in place. */
public abstract class AdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Rebinds every row, after the list was refilled or the theme changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }
}
