/*
 * Writes one page through BackgroundTask2 and a FreeformPageStore, then reads the page file back
 * as JSON to check the page id, the item list and its single item. It also checks that the store's
 * temp file for that page is gone afterwards.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.icon.FreeformPageStore;
import app.icon.HomeGridItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeformPageSaveTest {

    @Test
    public void savedPageHoldsItsItemsAndLeavesNoTempFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FreeformPageStore store = new FreeformPageStore(context);
        String pageId = "123e4567-e89b-12d3-a456-426614174000";
        List<HomeGridItem> items = new ArrayList<>();
        items.add(HomeGridItem.create(1, 2, "com.a", "com.a.Main", null));

        // run() is called directly, so the save finishes on this thread before the file is read
        // below.
        new BackgroundTask2(store, pageId, items, 8).run();

        JSONObject root = new JSONObject(new String(Files.readAllBytes(store.pageFile(pageId).toPath()), StandardCharsets.UTF_8));
        assertEquals(pageId, root.getString("pageId"));
        assertEquals(1, root.getJSONArray("items").length());
        // The payload id joins package and activity with a slash: "com.a" and "com.a.Main" become
        // "com.a/com.a.Main".
        assertEquals("com.a/com.a.Main", HomeGridItem.fromJson(root.getJSONArray("items").getJSONObject(0)).payloadId);
        // The save leaves only the final page file; no temp copy stays behind.
        assertFalse(store.tempPageFile(pageId).exists());
    }
}
