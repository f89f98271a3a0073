package com.callerix.cloudclassroom;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (named in robolectric.properties). Robolectric's default
 * ShadowTabHost adds each tab indicator to the TabHost itself instead of its TabWidget, so Home's tab bar
 * showed as four full-screen views, and tapping an indicator did nothing.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for the tab specs (Robolectric's ShadowTabSpec keeps the indicator to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
