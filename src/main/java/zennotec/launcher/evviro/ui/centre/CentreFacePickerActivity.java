package zennotec.launcher.evviro.ui.centre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.clockface.CentreFaceSettings;
import app.color2.ClickActionListener;
import app.color2.OrbitUtils;
import app.home.SettingsCheckedListener;
import app.launcher.util.LauncherHelpers;
import app.orbit.ui.PreviewClickListener;
import app.pulse.controls.CheckedChangeHandler;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.ToggleClickListener;

import zennotec.launcher.evviro.R;

/**
 * Lists the faces the orbit's centre can show and its options: hiding the notification text, zen
 * mode and the delay before zen comes on. A tap on a face previews it on the home screen.
 */
public class CentreFacePickerActivity extends AppCompatActivity {
    public static final int defaultFace = 0;
    public int shownFace = -1;
    public boolean shownAllowed;

    public static void launch(Context context) {
        Intent intent = new Intent(context, CentreFacePickerActivity.class);
        // Launched from views of the home screen too, whose context may not be an activity.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.activity_centre_face_picker);
        View root = findViewById(R.id.centre_face_root);
        OrientationViews.applyInsetsListener(root);
        OrientationViews.applyMaxWidth(root);
        OrientationViews.setToolbarTitle(this, getString(R.string.centre_face_title), null);

        SwitchCompat hideText = findViewById(R.id.centre_notif_hide_switch);
        hideText.setChecked(CentreFaceSettings.isNotifTextHidden(this));
        hideText.setOnCheckedChangeListener(new SettingsCheckedListener(2, this));
        findViewById(R.id.centre_notif_hide_row).setOnClickListener(new ToggleClickListener(hideText, 4));

        // The delay row follows the zen switch: it is dimmed and can't be tapped while zen is off.
        LinearLayout delayRow = findViewById(R.id.centre_zen_delay_row);
        TextView delayValue = findViewById(R.id.centre_zen_delay_value);
        delayValue.setText(CentreFaceSettings.zenDelayLabel(this, CentreFaceSettings.zenDelaySeconds(this)));
        delayRow.setOnClickListener(new ClickActionListener(this, 21, delayValue));
        SwitchCompat zen = findViewById(R.id.centre_zen_switch);
        zen.setChecked(CentreFaceSettings.isZenOn(this));
        OrientationViews.setRowEnabled(delayRow, zen.isChecked());
        zen.setOnCheckedChangeListener(new CheckedChangeHandler(this, 4, delayRow));
        findViewById(R.id.centre_zen_row).setOnClickListener(new ToggleClickListener(zen, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A preview or a purchase made elsewhere may have changed the face or which faces are open.
        int face = CentreFaceSettings.currentFace(this);
        boolean allowed = OrbitUtils.isTopWidgetAllowed(this);
        if (face != shownFace || allowed != shownAllowed) {
            shownFace = face;
            shownAllowed = allowed;
            populateFaces();
        }
    }

    /** One card per entry of CentreFaceSettings.faceOrder, in that order. */
    public final void populateFaces() {
        LinearLayout list = findViewById(R.id.centre_face_list);
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int face : CentreFaceSettings.faceOrder) {
            View card = inflater.inflate(R.layout.item_centre_face, list, false);
            TextView title = card.findViewById(R.id.centre_face_item_title);
            TextView subtitle = card.findViewById(R.id.centre_face_item_subtitle);
            title.setText(CentreFaceSettings.faceTitleRes(face));
            subtitle.setText(CentreFaceSettings.faceSubtitleRes(face));
            title.setTypeface(OrbitUtils.getAppTypeface(this));
            subtitle.setTypeface(OrbitUtils.getAppTypeface(this));
            // Faces 0 and 3 are open to everyone; currentFace falls back to 0 for the others
            // unless the top widget is allowed, so they can only be previewed.
            boolean locked = !shownAllowed && face != 0 && face != 3;
            card.findViewById(R.id.centre_face_item_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
            if (locked) card.setContentDescription(getString(CentreFaceSettings.faceTitleRes(face)) + ", " + getString(2131953439));
            boolean selected = face == shownFace;
            card.setSelected(selected);
            card.findViewById(R.id.centre_face_item_check).setVisibility(selected ? View.VISIBLE : View.GONE);
            card.setOnClickListener(new PreviewClickListener(this, face, 6));
            list.addView(card);
        }
    }
}
