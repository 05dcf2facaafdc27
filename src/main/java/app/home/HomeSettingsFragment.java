/*
 * Builds the home-layout settings screen. onCreateView inflates the layout, applies the app
 * typeface to its text and buttons, and loads saved values from MainActivity.getPrefs into the
 * layout radio buttons, the arc switch and two scale seek bars. Each control then gets a listener
 * built with this fragment, so those listeners can reach its public view fields. The context
 * stored in onAttach is used throughout onCreateView, which relies on the lifecycle calling
 * onAttach first.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

public class HomeSettingsFragment extends Fragment {
    /**
     * Set in onAttach; onCreateView uses it for the typeface and for every preference lookup.
     */
    public Context context;
    public RadioGroup layoutGroup;
    /**
     * honeyCombButton is bound to the view with id circle, and circleButton to circle2.
     */
    public RadioButton honeyCombButton,circleButton;
    public SeekBar iconScaleBar,homeScaleBar;
    public TextView labelView,hintView,titleView,toggleLabel;
    public Typeface typeface;
    public LinearLayout circleSettingsLayout;
    public Switch enableSwitch;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context  = context;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public HomeSettingsFragment(){}

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.home_prefs_modern,container,false);

        typeface = OrbitUtils.getAppTypeface(context);

        titleView = view.findViewById(R.id.title);
        layoutGroup = view.findViewById(R.id.toggle_group);
        honeyCombButton = view.findViewById(R.id.circle);
        circleButton = view.findViewById(R.id.circle2);
        labelView = view.findViewById(R.id.icon_scale_label);
        hintView = view.findViewById(R.id.style_hint);
        iconScaleBar = view.findViewById(R.id.icon_scale);
        homeScaleBar = view.findViewById(R.id.home_scale);
        circleSettingsLayout = view.findViewById(R.id.circle_settings);
        toggleLabel = view.findViewById(R.id.arc_switch_label);
        enableSwitch = view.findViewById(R.id.arc_toggle);


        toggleLabel.setTypeface(typeface);
        titleView.setTypeface(typeface);
        labelView.setTypeface(typeface);
        honeyCombButton.setTypeface(typeface);
        circleButton.setTypeface(typeface);
        hintView.setTypeface(typeface);

        // Falls back to "circle" when no layout has been saved.
        String layOut = MainActivity.getPrefs(context)
                .getString("home_apps_layout", "circle");

        // Circle-only settings are hidden for the honey comb layout
        if (layOut.equalsIgnoreCase("honey comb")) {
            honeyCombButton.setChecked(true);
            circleSettingsLayout.setVisibility(View.GONE);
        } else if (layOut.equalsIgnoreCase("circle")) {
            circleButton.setChecked(true);
            circleSettingsLayout.setVisibility(View.VISIBLE);
        }

        // The switch is set before its listener is attached, so restoring the saved state doesn't
        // fire the listener.
        enableSwitch.setChecked(OrbitUtils.isArcReactorEnabled(context));
        enableSwitch.setOnCheckedChangeListener(new SettingsCheckedListener(0, this));
        layoutGroup.setOnCheckedChangeListener(new RadioGroupCheckHandler(0, this));
        // A max of 4 gives five steps, 0 to 4, and the default of 2 is the middle one. Setting the
        // max first means a stored value above 4 is clamped by setProgress.
        iconScaleBar.setMax(4);
        int savedScale = MainActivity.getPrefs(context).getInt("icon_scale_size", 2);
        iconScaleBar.setProgress(savedScale);
        // The same listener class serves both bars; the second argument tells them apart, 0 here
        // and 1 for the home bar.
        iconScaleBar.setOnSeekBarChangeListener(new ScaleSeekListener(this, 0));
        // Seven steps, 0 to 6, with a default of 4; as with the icon bar, progress is restored
        // before the listener is attached.
        homeScaleBar.setMax(6);
        int size = MainActivity.getPrefs(context).getInt("home_scale_size", 4);
        homeScaleBar.setProgress(size);
        homeScaleBar.setOnSeekBarChangeListener(new ScaleSeekListener(this, 1) );

        return  view;
    }
}
