/*
 * Bottom sheet that inflates lock_setting_dialog and gives its btnSetFacade button an
 * IndexedClickListener built with index 7 and this dialog.
 */
package app.launcher.recent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.click.IndexedClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import zennotec.launcher.evviro.R;

/**
 * Dialog opened from the locked apps screen.
 */
public final class LockedAppsDialog extends BottomSheetDialog {

    public LockedAppsDialog(Context context) { super(context); }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can be found only after setContentView, which runs after the base onCreate.
        setContentView(R.layout.lock_setting_dialog);

        Button btnSet = findViewById(R.id.btnSetFacade);
        // If the layout has no view with that id, the result is null and no listener is set.
        if (btnSet != null) btnSet.setOnClickListener(new IndexedClickListener(7, this));
    }
}
