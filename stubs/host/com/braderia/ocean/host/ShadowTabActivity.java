package com.braderia.ocean.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: Robolectric's own TabActivity shadow hands out a TabHost that was never set up.
 * This one passes through, so getTabHost() gives the TabHost of the screen's layout.
 */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivity {
}
