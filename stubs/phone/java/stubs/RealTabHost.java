// Part of the phone stand-in: lets the real TabHost code run under Robolectric, as on a phone.
// Robolectric's own TabHost shadow keeps the tab specs in a list and makes no tab views, so the
// app could not set its tab titles. Registered in src/test/resources/robolectric.properties.
package stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabHost {
    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
