/*
 * Performs one deferred UI step chosen by kind: showing a folder-rename dialog, caching a
 * thumbnail bitmap, centering a RecyclerView's items, speaking a reply, replacing categories,
 * swapping a clock's sun bitmap, or loading an icon. What target, index and payload hold depends
 * on kind, and each branch casts them to its own types, so a mismatched combination throws
 * ClassCastException. Several branches compare index against a counter on the target and drop
 * results that no longer match.
 */
package app.home

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity
import zennotec.launcher.evviro.ui.activities.VoiceAssistant
import zennotec.launcher.evviro.ui.customs.EditIconActivity
import app.clockface.OrbitClockView
import app.color2.OrbitUtils
import app.category.view.CategoriesFragment
import app.orbit.callbacks.OrbitKeyboardController
import app.launcher.recent.IconApplyTask
import app.launcher.recent.IconEntry
import app.media.MediaTrimUtils
import app.pulse.controls.PrimeDialog
import java.io.Serializable
import app.common.SqlCallback
import android.app.Dialog

/**
 * Runs one of several UI actions, chosen by [kind], on [target] with [payload] and [index].
 */
class UiActionRunnable(
    val target: Any?,
    val index: Int,
    val payload: Any?,
    val kind: Int
) : Runnable {

    /**
     * Fixes kind 5, where index is read as the number of items laid out across the RecyclerView.
     */
    constructor(target: PremiumThemePreviewActivity, payload: RecyclerView, index: Int) : this(
        target = target,
        index = index,
        payload = payload,
        kind = 5
    )

    override fun run() {
        when (kind) {
            // Kind 0 builds the whole dialog in code. Payload is the current folder name, and
            // index goes with the EditText to FolderClickListener on the OK button.
            0 -> {
                val fragment = target as HomeFragment
                val dialog = Dialog(fragment.context)
                // Window features can only be requested before content is added, so this call
                // comes before setContentView.
                dialog.requestWindowFeature(1)
                // A zero-color drawable replaces the window background, so only the container's
                // card background shows.
                if (dialog.getWindow() != null) {
                    dialog.getWindow()
                        ?.setBackgroundDrawable(ColorDrawable(0))
                }

                val container = LinearLayout(fragment.context)
                container.setOrientation(1)
                // These values are integer percentages of screen width. On a 1080 px screen,
                // padding is 54 px and the card argument below is 3240 / 100 = 32. The same
                // padding also sets the input's top and bottom margins.
                val padding = (fragment.screenWidth * 5) / 100
                container.setPadding(padding, padding, padding, padding)
                container.setBackground(
                    OrbitUtils.createCardBackground(
                        fragment.context,
                        (fragment.screenWidth * 3) / 100,
                        true
                    )
                )

                val title = TextView(fragment.context)
                title.setText("Rename Folder")
                title.setTypeface(OrbitUtils.getTypeface(fragment.context))
                title.setTextSize(2, 18.0f)
                title.setTextColor(-1)
                title.setGravity(17)
                container.addView(title)

                val input = EditText(fragment.context)
                val folderName = payload as String
                input.setText(folderName)
                input.setTypeface(OrbitUtils.getTypeface(fragment.context))
                input.setTextColor(-1)
                input.setHint("Enter folder name")
                input.setHintTextColor(-3355444)
                input.setSelection(folderName.length)
                val params = LinearLayout.LayoutParams(-1, -2)
                params.setMargins(0, padding, 0, padding)
                input.setLayoutParams(params)
                container.addView(input)

                val row = LinearLayout(fragment.context)
                row.setOrientation(0)
                row.setGravity(8388613)

                val cancel = Button(fragment.context)
                cancel.setText("Cancel")
                cancel.setTypeface(OrbitUtils.getTypeface(fragment.context))
                cancel.setBackgroundColor(0)
                cancel.setTextColor(-1)
                cancel.setOnClickListener(ClickDismissListener(dialog, 0))
                row.addView(cancel)

                val ok = Button(fragment.context)
                ok.setText("OK")
                ok.setTypeface(OrbitUtils.getTypeface(fragment.context))
                ok.setBackgroundColor(0)
                ok.setTextColor(OrbitUtils.getAccentColor(fragment.context))
                ok.setOnClickListener(
                    FolderClickListener(fragment, input, index, dialog, 0)
                )
                row.addView(ok)

                container.addView(row)
                dialog.setContentView(container)
                // Width is applied after setContentView, at 85% of screen width (918 px on a 1080
                // px screen).
                if (dialog.getWindow() != null) {
                    val attrs = dialog.getWindow()?.getAttributes()
                    attrs?.width = (fragment.screenWidth * 85) / 100
                    dialog.getWindow()?.setAttributes(attrs)
                }

                dialog.show()
                // The keyboard controller is attached after show. If attachToView returns null, no
                // dismiss listener is installed.
                val controller = OrbitKeyboardController.attachToView(input, container)
                if (controller != null) {
                    dialog.setOnDismissListener(DismissCallbackListener(controller, 0))
                }
            }

            // Kind 3 stores the bitmap under index and refreshes the same adapter position. It
            // skips both once the activity is finishing or destroyed, so a late result does not
            // touch a closing activity.
            3 -> {
                val DEFAULT_INDEX = LiveWallpaperPreviewActivity.DEFAULT_INDEX
                val activity = target as LiveWallpaperPreviewActivity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.bitmapCache.put(index, payload as Bitmap)
                    activity.thumbAdapter.notifyItemChanged(index)
                }
            }

            // Kind 4 uses the same guard and the same cache-then-notify order.
            4 -> {
                val activity = target as ParallaxPreviewActivity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.cachedBitmaps.put(index, payload as Bitmap)
                    activity.thumbAdapter.notifyItemChanged(index)
                }
            }

            5 -> {
                val tag = PremiumThemePreviewActivity.TAG
                val activity = target as PremiumThemePreviewActivity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val recyclerView = payload as RecyclerView
                    val containerWidth = recyclerView.width
                    // A zero width, as before the first layout, leaves the padding unchanged.
                    if (containerWidth > 0) {
                        val itemWidth = activity.resources.getDimensionPixelSize(2131166812)
                        val itemSpacing =
                            activity.resources.getDimensionPixelSize(2131165194) * 2 + itemWidth
                        // Each item takes its width plus twice the spacing dimension. With width
                        // 100 and spacing 8 that is 116, so 3 items need 348, and a 1000 px list
                        // gets (1000 - 348) / 2 = 326 px on each side. Otherwise the default
                        // horizontal padding applies.
                        val totalWidth = index * itemSpacing
                        val verticalPadding =
                            activity.resources.getDimensionPixelSize(2131166788)
                        var horizontalPadding =
                            activity.resources.getDimensionPixelSize(2131166787)
                        // Center the items when they do not fill the list width
                        if (totalWidth < containerWidth) {
                            horizontalPadding = (containerWidth - totalWidth) / 2
                        }
                        recyclerView.setPadding(
                            horizontalPadding,
                            verticalPadding,
                            horizontalPadding,
                            verticalPadding
                        )
                    }
                }
            }

            // Kind 6 speaks only while the host's sessionId still equals index and the host is not
            // finishing, so a reply from an earlier session is dropped. Payload is placed between
            // two string resources.
            6 -> {
                val activity = (target as SqlCallback).host
                if (activity.sessionId == index && !activity.isFinishing) {
                    activity.speakReply(
                        activity.getString(2131954022) + (payload as String) + activity.getString(
                            2131954008
                        ), false
                    )
                }
            }

            7 -> {
                val fragment = target as CategoriesFragment
                // Results apply only while index equals loadCounter and the fragment is attached,
                // so once the counter moves on, older results are ignored. The list is cleared
                // before refilling, which replaces entries rather than appending them.
                if (index == fragment.loadCounter.get() && fragment.isAdded) {
                    val controller = fragment.arcController
                    if (controller != null) {
                        controller.categories.clear()
                        controller.categories.addAll(payload as ArrayList<Nothing>)
                        controller.rebuildViews()
                        fragment.updateEmptyView()
                    }
                }
            }

            8 -> {
                val renderCount = target as OrbitClockView
                val currentRender = renderCount.renderCount
                val bitmap = payload as Bitmap?
                // A bitmap from an outdated render is dropped
                if (index != currentRender) {
                    bitmap?.recycle()
                } else {
                    // The new bitmap is installed and a redraw requested before the old one is
                    // recycled. The old one is skipped when it is the same object, so the bitmap
                    // being drawn is not recycled. A null payload clears sunBitmap.
                    val existing = renderCount.sunBitmap
                    renderCount.sunBitmap = bitmap
                    renderCount.invalidate()
                    if (existing != null && existing != bitmap) {
                        existing.recycle()
                    }
                }
            }

            else -> {
                // loadIcon runs on whichever thread runs this task. Only the IconApplyTask,
                // holding the payload entry and the loaded drawable, is posted to the UI thread.
                val activity = target as EditIconActivity
                val drawable = activity.loadIcon(index)
                activity.runOnUiThread(
                    IconApplyTask(activity, payload as IconEntry, drawable, 1)
                )
            }
        }
    }
}
