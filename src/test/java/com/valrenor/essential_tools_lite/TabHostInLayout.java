package com.valrenor.essential_tools_lite;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host fix: Robolectric's own TabActivity shadow hands out a new TabHost outside the screen, whose
 * setup() then fails for want of a TabWidget. This one hands out the TabHost of the layout, as a
 * device does; Robolectric's TabHost shadow still records the tabs instead of starting their
 * activities. robolectric.properties names it.
 */
@Implements(TabActivity.class)
public class TabHostInLayout extends ShadowActivityGroup {
	@RealObject
	private TabActivity activity;

	@Implementation
	protected TabHost getTabHost() {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}
}
