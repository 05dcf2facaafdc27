package app.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.imageview.ShapeableImageView;

// ----------------------------------------------------------------
// View Holder
// ----------------------------------------------------------------

/**
 * RecyclerView ViewHolder for a preview tile.
 *
 * <p>Holds references to:
 * <ul>
 *   <li>{@link #previewParent}      — the preview wrapper</li>
 *   <li>{@link #previewContainer}   — the preview container</li>
 *   <li>{@link #previewIconImage}   — the icon image</li>
 *   <li>{@link #previewAppName}     — app / shortcut name caption</li>
 * </ul>
 * </p>
 */
public final class PreviewHolder extends RecyclerView.ViewHolder {

    public LinearLayout previewParent;

    public RelativeLayout previewContainer;

    public ShapeableImageView previewIconImage;

    public TextView previewAppName;

    /**
     * The constructor binds none of the fields, so all four stay null unless assigned after
     * construction.
     */
    public PreviewHolder(@NonNull View itemView) {
        super(itemView);

    }
}
