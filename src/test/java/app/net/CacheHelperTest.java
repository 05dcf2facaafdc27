/*
 * Exercises CacheHelper in two roles. One is popup bookkeeping: a static current popup and a
 * last-dismiss time, both updated through PopupDismissListener or dismissPopup. The other is a
 * Lottie file cache: building file names from keys, writing to a temporary name, and finding only
 * files that carry the final name.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import com.airbnb.lottie.network.LottieNetworkCacheProvider;
import app.icon.PopupDismissListener;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dismissingThePopupStampsTheTimeAndForgetsIt() {
        PopupWindow popup = new PopupWindow(context);
        // The helper wraps the popup; its second argument is left null here.
        CacheHelper helper = new CacheHelper(popup, null);
        // The popup is put in the static slot first, so the test can see the listener clear it.
        CacheHelper.currentPopup = popup;
        // Taken before the dismissal, so the stamped time must be at or after it.
        long before = System.currentTimeMillis();
        new PopupDismissListener(helper, popup).onDismiss();
        assertNull(CacheHelper.currentPopup);
        assertTrue(CacheHelper.lastDismissTime >= before);
        // A popup that is not showing is still forgotten.
        CacheHelper.currentPopup = popup;
        CacheHelper.dismissPopup();
        assertNull(CacheHelper.currentPopup);
    }

    @Test
    public void fileNamesDropSymbolsAndHashOverlongKeys() {
        // The slash in "a/b" is dropped, giving "ab", and the temporary flag inserts ".temp"
        // before the ".json" extension.
        assertEquals("lottie_cache_ab.temp.json", CacheHelper.buildFileName("a/b", CacheFileType.JSON, true));
        StringBuilder key = new StringBuilder();
        // 300 characters is enough to trigger the overlong-key path.
        for (int i = 0; i < 300; i++) key.append('k');
        String name = CacheHelper.buildFileName(key.toString(), CacheFileType.ZIP, false);
        // An overlong key is replaced by a 32-character hash. The name is then 13 + 32 + 4 = 49
        // characters long.
        assertEquals("lottie_cache_".length() + 32 + ".zip".length(), name.length());
    }

    @Test
    public void aWrittenFileIsFoundOnlyOnceRenamedFromItsTempName() throws Exception {
        // Lottie's default network-cache provider: lottie_network_cache in the app's cache dir.
        LottieNetworkCacheProvider provider = () -> new File(context.getCacheDir(), "lottie_network_cache");
        CacheHelper cache = new CacheHelper(0, provider);
        // The written file keeps its temporary name, so a lookup for the same key must not see it
        // yet.
        File temp = cache.writeToCache("anim", new ByteArrayInputStream(new byte[]{1, 2}), CacheFileType.ZIP);
        assertNull(cache.findCachedFile("anim"));
        // Builds the final, non-temporary name for the same key in the same directory.
        File done = new File(temp.getParentFile(), CacheHelper.buildFileName("anim", CacheFileType.ZIP, false));
        assertTrue(temp.renameTo(done));
        // Once renamed, the same key finds exactly the renamed file.
        assertEquals(done, cache.findCachedFile("anim"));
    }
}
