package app.launcher.premium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import zennotec.launcher.evviro.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumThemeTest {

    private static void assertRefused(File file) {
        try {
            PlateDecoder.readPlate(file);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void storedPlateIsReadWithinItsSizeLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = PlateDecoder.plateFile(context, 1 << 30);
        file.getParentFile().mkdirs();
        byte[] full = new byte[256 * 1024];
        full[full.length - 1] = 7;
        Files.write(file.toPath(), full);
        assertArrayEquals(full, PlateDecoder.readPlate(file));
        Files.write(file.toPath(), new byte[0]);
        assertRefused(file);
        Files.write(file.toPath(), new byte[256 * 1024 + 1]);
        assertRefused(file);
        assertTrue(PlateDecoder.isOverLimit(1 << 30));
        assertFalse(PlateDecoder.isOverLimit((1 << 30) - 1));
    }


    private static ArrayList<Drawable> icons(Drawable... icons) {
        return new ArrayList<>(Arrays.asList(icons));
    }

    @Test
    public void loadedIconsFillBothRowsOnlyWhileTheDialogShows() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme_confirm, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        IconItemHolder theme = new IconItemHolder(view.findViewById(R.id.iconTheme));
        IconItemHolder current = new IconItemHolder(view.findViewById(R.id.iconCurrent));
        dialog.show();
        new IconResultPoster(dialog, theme, icons(new ColorDrawable(1), null, new ColorDrawable(2)), 48, 4,
                current, icons(new ColorDrawable(3))).run();
        assertEquals(2, theme.iconStrip.getChildCount());
        assertEquals(View.VISIBLE, theme.iconStrip.getVisibility());
        assertEquals(View.GONE, theme.checkmark.getVisibility());
        assertEquals(1, current.iconStrip.getChildCount());
        dialog.dismiss();
        new IconResultPoster(dialog, theme, icons(), 48, 4, current, icons()).run();
        assertEquals(2, theme.iconStrip.getChildCount());
    }
}
