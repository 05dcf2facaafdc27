package app.solvania;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.util.LauncherHelpers;
import tornezo.android.library.turn.TurnLayoutManager;

/**
 * Re-fits the turn radius of a wheel list whenever its item view is laid out again, so a new
 * height gives the arc a new radius. The radius array is shared with the caller that attached it.
 */
public final class TurnLayoutListener implements View.OnLayoutChangeListener {
    public final RecyclerView recyclerView;
    public final TurnLayoutManager turnLayout;
    public final int[] radius;
    public final SlotPosition slotPosition;

    public TurnLayoutListener(RecyclerView recyclerView, TurnLayoutManager turnLayout,
            int[] radius, SlotPosition slotPosition) {
        this.recyclerView = recyclerView;
        this.turnLayout = turnLayout;
        this.radius = radius;
        this.slotPosition = slotPosition;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // updateTurnRadius itself skips an unchanged radius, so every layout pass may call it.
        LauncherHelpers.updateTurnRadius(recyclerView, turnLayout, bottom - top, radius, slotPosition);
    }
}
