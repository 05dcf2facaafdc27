/*
 * Builds the list of selectable fonts from the static fontTable and shows it in a vertical
 * RecyclerView through PagesAdapter. Each table row is turned into a Typeface: a few special keys
 * map to platform typefaces or a bundled font resource, and any other key is loaded as an asset
 * path. Rows whose typeface cannot be created are dropped without notice, so the shown list can be
 * shorter than the table. Each remaining row becomes a FontEntry that carries the Typeface and the
 * row's three strings, in table order.
 */
package zennotec.launcher.evviro.ui.homefrags;

import zennotec.launcher.evviro.R;

import app.home.PagesAdapter;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.launcher.recent.FontEntry;

/**
 * Lists the bundled and system fonts that can be picked.
 */
public class FontsActivity extends AppCompatActivity {
    public FontsActivity activity;
    public ArrayList fonts;
    public RecyclerView fontList;


    /**
     * Each row holds three strings: a lookup key (an asset path or one of the special keys handled
     * in onCreate), a display name, and a group label. Row order is the order of the list.
     */
    public static final String[][] fontTable = new String[][]{
            {"fonts/obi.ttf", "Orbitron", "Sci-fi"},
            {"fonts/orbitron_medium.ttf", "Orbitron Medium", "Sci-fi"},
            {"fonts/audiowide.ttf", "Audiowide", "Sci-fi"},
            {"fonts/kanit_black_italic.ttf", "Kanit Black Italic", "Display"},
            {"fonts/sedgwick_ave_display.ttf", "Sedgwick Ave", "Display"},
            {"fonts/fut_1.otf", "Nasalization", "Sci-fi"},
            {"fonts/oxanium.ttf", "Oxanium", "Sci-fi"},
            {"fonts/oxanium_light.ttf", "Oxanium Light", "Sci-fi"},
            {"fonts/quantico.ttf", "Quantico", "Sci-fi"},
            {"fonts/earth_or.ttf", "Earth Orbiter", "Sci-fi"},
            {"fonts/space_age.ttf", "Space Age", "Sci-fi"},
            {"fonts/font_12.ttf", "Karma Future", "Sci-fi"},
            {"fonts/font_11.ttf", "Data Control", "Sci-fi"},
            {"fonts/font_6.ttf", "Prototype", "Sci-fi"},
            {"fonts/font11.ttf", "Arctik", "Sci-fi"},
            {"fonts/launcher_typeface.ttf", "Antaro", "Display"},
            {"fonts/jarvis_typeface.otf", "Codehack", "Display"},
            {"fonts/font_13.ttf", "VCR OSD Mono", "Mono"},
            {"fonts/vt323.ttf", "VT323", "Mono"},
            {"fonts/pixel_text.ttf", "Pixel", "Mono"},
            {"fonts/font_16.otf", "Semi-Coder", "Mono"},
            {"fonts/raj_med.ttf", "Rajdhani", "Sans"},
            {"font_15", "Rajdhani Bold", "Sans"},
            {"fonts/poppins_semibold.ttf", "Poppins SemiBold", "Sans"},
            {"fonts/exo2.ttf", "Exo 2", "Sans"},
            {"fonts/exo2_light.ttf", "Exo 2 Light", "Sans"},
            {"fonts/exo2_semibold.ttf", "Exo 2 SemiBold", "Sans"},
            {"fonts/saira_condensed.ttf", "Saira Condensed", "Sans"},
            {"fonts/saira_condensed_light.ttf", "Saira Condensed Light", "Sans"},
            {"fonts/barlow_condensed.ttf", "Barlow Condensed", "Sans"},
            {"fonts/barlow_condensed_medium.ttf", "Barlow Condensed Medium", "Sans"},
            {"fonts/ibm_medium.ttf", "IBM Plex Sans", "Sans"},
            {"fonts/font13.otf", "Armata", "Sans"},
            {"fonts/font14.ttf", "Asap Condensed", "Sans"},
            {"fonts/font_5.ttf", "Dosis", "Sans"},
            {"fonts/font_3.ttf", "Raleway", "Sans"},
            {"fonts/font_1.ttf", "Rubik", "Sans"},
            {"font_0", "System default", "System"},
            {"font_1", "System bold", "System"},
            {"font_2", "System mono", "System"},
            {"system_serif", "Serif", "Print"}
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is applied before the layout is inflated.
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.activity_fonts);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        activity = this;
        View toolbar = findViewById(R.id.toolbar);
        OrientationViews.applyInsetsListener(toolbar);
        OrientationViews.applyMaxWidth(toolbar);
        OrientationViews.setToolbarTitle(this,
                getString(R.string.fonts_title), null);
        // A new list is built on every onCreate, so a recreated activity rebuilds it from the
        // table.
        fonts = new ArrayList();
        fontList = findViewById(R.id.fontList);
        fontList.setLayoutManager(new LinearLayoutManager(this));
        fonts.clear();
        for (String[] fontRec : fontTable) {
            Typeface typeface = null;
            try {
                // "font_0", "font_1", "font_2" and "system_serif" give platform typefaces,
                // "font_15" loads the R.font.bold resource, and any other key is treated as a path
                // inside the app's assets.
                typeface = switch (fontRec[0]) {
                    case "font_0" -> Typeface.DEFAULT;
                    case "font_1" -> Typeface.DEFAULT_BOLD;
                    case "font_2" -> Typeface.MONOSPACE;
                    case "system_serif" -> Typeface.SERIF;
                    case "font_15" -> getResources().getFont(R.font.bold);
                    default -> Typeface.createFromAsset(
                            activity.getAssets(), fontRec[0]);
                };
            } catch (Exception ignored) {
            }
            if (typeface != null) {
                FontEntry fontEntry = new FontEntry();
                fontEntry.typeface = typeface;
                // The columns are copied by position: family gets column 0, fileName gets column 1
                // and assetPath gets column 2. For {"fonts/vt323.ttf", "VT323", "Mono"} that gives
                // family "fonts/vt323.ttf", fileName "VT323" and assetPath "Mono".
                fontEntry.family = fontRec[0];
                fontEntry.fileName = fontRec[1];
                fontEntry.assetPath = fontRec[2];
                fonts.add(fontEntry);
            }
        }
        // The adapter receives the finished list once; later changes to the table are not
        // reflected until the activity is created again.
        PagesAdapter pagesAdapter = new PagesAdapter(this, fonts);
        fontList.setAdapter(pagesAdapter);
    }

}
