package app.home;

import android.view.View;

/**
 * Passes the item view up and adds nothing to its superclass.
 */
public final class OrbitViewHolder extends x0.b0_2 {
	public OrbitViewHolder(View itemView) {
		super(itemView);
	}
}
