package com.zalrizo.www.JingZhouHuanQiuQiCheOCR;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs without adding their indicators to the TabWidget,
 * where the tabbed scan screen looks them up, and its TabSpec shadow only records them: these
 * shadows, used with @Config(shadows = ...), let the real TabHost and TabSpec run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
