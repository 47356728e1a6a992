package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix beside TabHostInLayout: the real LocalActivityManager starts a tab's screen through
 * ActivityThread.startActivityNow, which needs a running system (it fails on a null system
 * context). Here (robolectric.properties names it) each tab's screen is started the way
 * Robolectric starts any screen, and is the manager's current activity.
 */
@Implements(LocalActivityManager.class)
public class TabScreens {
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Class<? extends Activity> screen = ReflectionHelpers.loadClass(getClass().getClassLoader(),
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
		return current.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}
}
