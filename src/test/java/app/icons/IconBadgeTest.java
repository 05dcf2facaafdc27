/*
 * Checks that IconBadge.createModule builds a Glide module from nothing but its class name, as a
 * manifest entry supplies it.
 */
package app.icons;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconBadgeTest {

    /** A module as a manifest entry names it. */
    public static class NamedModule implements GlideModule {
        /**
         * Both callbacks do nothing; the class only needs to be public, static and buildable
         * without arguments so that it can be made from its name.
         */
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
        }
    }

    @Test
    public void aModuleClassNamedIsCreated() {
        assertTrue(IconBadge.createModule(NamedModule.class.getName()) instanceof NamedModule);
    }
}
