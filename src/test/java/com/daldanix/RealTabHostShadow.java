package com.daldanix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Pass-through shadows: Robolectric's own TabHost shadows fake the tabs; the main screen needs the real ones. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    /**
     * The class body is empty, so no method is shadowed and the real TabSpec code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
