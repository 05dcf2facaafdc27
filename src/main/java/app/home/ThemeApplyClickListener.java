/*
 * A click listener with two roles chosen by kind, with its generic fields cast to different types
 * in each role. Kind 0 launches an app shortcut from a category preview and then closes the
 * bubble. Every other kind dismisses a bottom sheet and reports two booleans to a
 * SelectionListener. Those booleans come from one-element arrays the caller shares, or from flags
 * on the AppEntryBuilder.
 */
package app.home;

import android.content.Context;
import android.os.UserHandle;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.launcher.premium.AppEntryBuilder;
import app.launcher.premium.SelectionListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import app.launch.AppLauncher;

public final class ThemeApplyClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner, argument, extra, flagHolder, holder;

    public ThemeApplyClickListener(Object owner, Object argument, Object extra, Object flagHolder, Object holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
        this.flagHolder = flagHolder;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                final CategoryAdapter adapter = (CategoryAdapter) owner;
                Context context = (Context) adapter.data;
                String pkg = (String) argument;
                String act = (String) extra;
                UserHandle user = (UserHandle) flagHolder;
                ShapeableImageView sourceView = ((PreviewHolder) holder).previewIconImage;
                // Here argument is the package, extra is the activity, flagHolder is the user, and
                // the preview icon is passed as the source view.
                AppLauncher.launchAppShortcut(context, pkg, act, user, sourceView);
                // The bubble is dismissed after the launch call returns.
                adapter.fragment.dismissBubble(true, true);
                return;
            }
            default: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                final BottomSheetDialog dialog = (BottomSheetDialog) owner;
                // The sheet is dismissed first. The toggle arrays are read afterwards, so they
                // give whatever values they held at click time.
                dialog.dismiss();

                final AppEntryBuilder btn = (AppEntryBuilder) extra;
                final SelectionListener callback = (SelectionListener) argument;
                final boolean[] showLabelState = (boolean[]) flagHolder;
                final boolean[] rememberState = (boolean[]) holder;

                // When btn.showLabel is set, the label choice follows the user's toggle; otherwise
                // it takes btn.enabled.
                boolean showLabel = true;
                if (btn.showLabel) {
                    showLabel = showLabelState[0];
                } else {
                    showLabel = btn.enabled;
                }

                // Remember stays true unless btn.changed is set, and in that case it follows the
                // toggle array.
                boolean remember = true;
                if (btn.changed) {
                    remember = rememberState[0];
                }
                callback.onSelectionChanged(showLabel, remember);
            }

        }
    }
}
