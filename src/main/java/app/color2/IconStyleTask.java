/*
 * Loads every icon for the grid on the calling thread, then posts one main-thread batch that
 * applies the mask shape, cross-fades each icon in and sets its label. The only shared state is
 * studio.taskCounter: a task is current while the counter still equals its taskId, and it checks
 * this before each load and again when the batch runs.
 */
package app.color2;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import app.backup.BillingManager;
import zennotec.launcher.evviro.ui.IconStudioActivity;

/**
 * Renders the icon studio's preview grid off the main thread: each component's icon in the pack
 * with the studio's settings and line weight, handed to its cell on the main thread. A load that
 * a newer one has replaced (taskCounter moved on) stops and shows nothing.
 */
public final class IconStyleTask implements Runnable {
    public final IconStudioActivity studio;
    public final List<ComponentName> components;
    public final ArrayList<ShapeableImageView> images;
    /**
     * The taskCounter value this task was queued under; any other value means a newer load
     * replaced it.
     */
    public final int taskId;
    public final Context context;
    public final String pack;
    public final BillingManager settings;
    public final String weight;
    public final ArrayList<TextView> labelViews;
    public final ArrayList<String> labels;

    public IconStyleTask(IconStudioActivity studio, List<ComponentName> components,
            ArrayList<ShapeableImageView> images, int taskId, Context context, String pack,
            BillingManager settings, String weight, ArrayList<TextView> labelViews, ArrayList<String> labels) {
        this.studio = studio;
        this.components = components;
        this.images = images;
        this.taskId = taskId;
        this.context = context;
        this.pack = pack;
        this.settings = settings;
        this.weight = weight;
        this.labelViews = labelViews;
        this.labels = labels;
    }

    @Override
    public final void run() {
        // Only cells with both a component and an image are filled: 12 components and 9 images
        // give 9 cells.
        int count = Math.min(components.size(), images.size());
        Drawable[] icons = new Drawable[count];
        for (int i = 0; i < count; i++) {
            // A replaced task returns here, before posting anything.
            if (studio.taskCounter.get() != taskId) return;
            icons[i] = IconStudioActivity.loadIconDrawable(context, components.get(i), pack, settings, weight);
        }
        studio.mainHandler.post(() -> {
            // Checked again because the counter can move while the post waits in the queue.
            if (studio.taskCounter.get() != taskId || studio.isGone()) return;
            for (int i = 0; i < count; i++) {
                IconStudioActivity.applyShape(images.get(i), pack, settings);
                IconStudioActivity.setIconWithCrossfade(images.get(i), icons[i], true);
                // Labels can run shorter than count; a cell without one keeps its current text.
                if (i < labelViews.size() && i < labels.size()) {
                    labelViews.get(i).setText(labels.get(i));
                }
            }
        });
    }
}
