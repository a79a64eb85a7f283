/*
 * Smoke test that builds nine screens, makes each visible and finds a view with id textView in its
 * layout. Every screen is started with the same "Permission" extra, and the RealTabHost shadows
 * are registered for the whole class.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.view;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.RealTabHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ScreensTest {

    @Test
    public void everyScreenOpensWithItsLayout() {
        Class<?>[] screens = {LoginActivity.class, MainActivity.class, ScanActivity.class,
                Scan2Activity.class, QueryActivity.class, InventoryActivity.class,
                BadInventoryActivity.class, SettingActivity.class, RegexActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                    new Intent().putExtra("Permission", "YG")).setup().visible().get();
            // The screen's simple name is the failure message, naming the screen whose layout
            // lacks the view.
            assertNotNull(screen.getSimpleName(), activity.findViewById(R.id.textView));
        }
    }
}
