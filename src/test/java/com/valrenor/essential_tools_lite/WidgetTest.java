/*
 * Robolectric tests of the home-screen widget. Before each test, addToHomeScreen places a widget,
 * and the tests click its buttons through press, which idles the main looper so the click's
 * broadcast reaches the ButtonWidget receiver. They then check labels, toasts, started services,
 * stored values and files. HomeScreen, named in the Config, carries provider-wide updates to the
 * widget view the tests hold. Recording tests set the recording field, so removeRecording can
 * delete what they leave on storage.
 */
package com.valrenor.essential_tools_lite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String appName = app.getString(R.string.app_name);
	private View widget;
	/**
	 * Set only by record; while it stays null, removeRecording skips the file deletion.
	 */
	private File recording;

	/** Adds the widget to a home screen as a launcher does, which runs onUpdate. */
	@Before
	public void addToHomeScreen() {
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
		widget = manager.getViewFor(manager.createWidget(ButtonWidget.class, R.layout.main1));
	}

	@After
	public void removeRecording() {
		if (recording != null) {
			// Deletes the raw recording and its renamed copy alike, since both names begin with
			// the stored name, e.g. name.3gp and name(2m-5s).3gp.
			for (File file : recording.getParentFile().listFiles((dir, n) -> n.startsWith(recording.getName()))) {
				file.delete();
			}
		}
		// The app's folder is removed by name, both on /sdcard and relative to the working
		// directory; File.delete removes a directory only when it is empty.
		new File("/sdcard/" + appName).delete();
		new File(appName).delete();
	}

	/** The home screen as on a phone: an update sent to the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Spreads a provider-wide update over every id the provider has, so it also reaches
			// the view that getViewFor returned.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** As after the process was restarted: the widget is on the home screen, onUpdate has not run. */
	private static void freshProcess() {
		ButtonWidget.remoteViews = null;
		ButtonWidget.appWidgetManager = null;
	}

	/** Presses a widget button; its broadcast reaches the ButtonWidget receiver. */
	private void press(int button) {
		widget.findViewById(button).performClick();
		// Idling runs the queued main-thread work, including delivery of the click's broadcast,
		// before the test checks anything.
		shadowOf(getMainLooper()).idle();
	}

	private String stored(String key) {
		// A new store is opened and closed for each read, so the value is whatever the widget code
		// has written by then.
		TemporaryDataManager store = new TemporaryDataManager(app);
		store.connectDB();
		String value = store.getString(key);
		store.closeDB();
		return value;
	}

	@Test
	public void outOfThePeriodEachOfItsFourButtonsAnswersExpired() {
		// No trial is started in this test, unlike the others, so every button is out of the
		// period.
		int[] buttons = { R.id.button_one, R.id.button_two, R.id.button_Temp, R.id.button_Magnet };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(View.VISIBLE, widget.findViewById(buttons[i]).getVisibility());
			press(buttons[i]);
			// The count grows by one per press: press number i shows toast number i + 1.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals("Demo Version Expired..", ShadowToast.getTextOfLatestToast());
		}
		// None of the four expired presses may start a service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Records from the widget as if for the given time; returns the stored name of the recording. */
	private String record(long millis) throws Exception {
		// Storage is mounted and the trial started before the first press;
		// recordThatCannotStartIsNotToldAsStarted shows that without storage no recording begins.
		Device.mountStorage();
		Device.startTrial(app);
		TextView label = widget.findViewById(R.id.button_one);
		press(R.id.button_one);
		assertEquals(app.getString(R.string.StopLable), label.getText().toString());
		// The widget stores the name it chose, and the test builds every file path from it.
		String name = stored("recording_file_name");
		recording = new File("/sdcard/" + name);
		assertTrue(new File(recording + ".3gp").createNewFile()); // what the microphone writes
		// Moves the start time back by millis, so on stop the elapsed time reads as millis; e.g.
		// 125000 ms reads as 2 min 5 s.
		ButtonWidget.startDate = new Date(ButtonWidget.startDate.getTime() - millis);
		press(R.id.button_one);
		assertEquals(app.getString(R.string.startLable), label.getText().toString());
		return name;
	}

	@Test
	public void recordStartsThenStopsAndNamesTheFileWithItsDuration() throws Exception {
		freshProcess();
		// Clears ButtonWidget's static views and manager first, so the recording starts as after a
		// restart.
		String name = record(125000);
		assertTrue(new File("/sdcard/" + name + "(2m-5s).3gp").exists());
	}

	@Test
	public void recordThatCannotStartIsNotToldAsStarted() {
		// With storage unmounted, the first press must leave the label at start and show no toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Device.startTrial(app);
		press(R.id.button_one);
		assertEquals(app.getString(R.string.startLable), ((TextView) widget.findViewById(R.id.button_one)).getText().toString());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void durationTextCountsHours() throws Exception {
		// 3725000 ms is 1 h (3600000) plus 2 min (120000) plus 5 s (5000).
		String name = record(3725000);
		assertTrue(new File("/sdcard/" + name + "(1h-2m-5-s).3gp").exists());
	}

	/**
	 * Wraps the checked interruption so the sensor thread's lambda can call it.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The widget waits 500 ms for a reading, shows it for 2 s, hides it: the sensor reads meanwhile. */
	@Test
	public void temperatureAndMagnetButtonsShowTheReadingThenHideIt() throws Exception {
		Device.startTrial(app);
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		TextView result = widget.findViewById(R.id.Result_tv);
		int[] buttons = { R.id.button_Temp, R.id.button_Magnet };
		int[] types = { Sensor.TYPE_TEMPERATURE, Sensor.TYPE_MAGNETIC_FIELD };
		// The magnetic reading of 30 and 40 on two axes is expected as 50 µT, which is sqrt(30² +
		// 40²) = sqrt(2500).
		float[][] readings = { { 21.5f, 0, 0 }, { 30, 40, 0 } };
		String[] shown = { app.getString(R.string.Temprature_tv) + "=21.5 °C",
				app.getString(R.string.Magnetic_tv) + "=50 µT" };
		for (int i = 0; i < buttons.length; i++) {
			freshProcess();
			Sensor present = ShadowSensor.newInstance(types[i]);
			sensors.addSensor(present);
			SensorEvent event = SensorEventBuilder.newBuilder(present, readings[i]).build();
			// A one-slot array lets the thread hand back what it saw.
			String[] seen = new String[1];
			Thread sensor = new Thread(() -> {
				// Waits up to 300 × 10 ms = 3 s for the widget to register its listener, because
				// press runs on the test thread at the same time.
				for (int n = 0; n < 300 && sensors.getListeners().isEmpty(); n++) {
					sleep(10);
				}
				sensors.sendSensorEventToListeners(event);
				// 1500 ms after the event falls inside the 2 s the reading stays shown.
				sleep(1500);
				seen[0] = result.getVisibility() == View.VISIBLE ? result.getText().toString() : null;
			});
			sensor.start();
			press(buttons[i]);
			// join waits for the thread's snapshot, taken while the reading was still visible.
			sensor.join();
			assertEquals(shown[i], seen[0]);
			// By the time the thread is joined, the reading is hidden again and the listener is
			// unregistered.
			assertEquals(View.INVISIBLE, result.getVisibility());
			assertTrue(sensors.getListeners().isEmpty());
		}
	}

	@Test
	public void cameraButtonStartsCamServiceInSingleMode() {
		Device.startTrial(app);
		press(R.id.button_two);
		assertEquals(CamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The single mode is checked through the value read back from the store.
		assertEquals("true", stored("isSingleMode"));
	}
}
