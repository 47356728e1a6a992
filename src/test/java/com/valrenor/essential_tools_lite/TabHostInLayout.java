package com.valrenor.essential_tools_lite;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabActivity shadow hands out a new TabHost outside the screen, and its
 * TabHost shadows only record tabs. These let a TabActivity use the TabHost of its layout, whose
 * tabs then show and start their screens (through TabScreens), as on a device.
 * robolectric.properties names them.
 */
@Implements(TabActivity.class)
public class TabHostInLayout extends ShadowActivityGroup {
	@RealObject
	private TabActivity activity;

	@Implementation
	protected TabHost getTabHost() {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
