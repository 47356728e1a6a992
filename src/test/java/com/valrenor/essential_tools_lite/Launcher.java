package com.valrenor.essential_tools_lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts one component of the app in its host, as the README says: -Dlaunch=MainActivity (the
 * default), SpyCameraActivity, any other activity, or ButtonWidget added to a home screen. It
 * prints the texts that the screen shows and writes a picture of it to target/<name>.png. The test
 * run skips this class; it runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("launch", "MainActivity");
		Context context = RuntimeEnvironment.getApplication();
		Device.mountStorage();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_TEMPERATURE, Sensor.TYPE_ORIENTATION }) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		View screen;
		if (name.equals("ButtonWidget")) {
			AppWidgetManager widgets = AppWidgetManager.getInstance(context);
			int id = shadowOf(widgets).createWidget(ButtonWidget.class, R.layout.main1);
			screen = shadowOf(widgets).getViewFor(id);
		} else {
			Class<? extends Activity> component = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(component).setup().get().getWindow().getDecorView();
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + name);
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (screen.getWidth() == 0) {
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST));
			screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
		}
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/" + name + ".png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
