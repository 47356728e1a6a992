/*
 * Runs the sensor screens under Robolectric by adding shadow sensors to the system SensorManager
 * and delivering readings to every registered listener. Each test then checks images, texts,
 * sounds and drawn pixels. Readings go through send, which stamps each event 20 ms after the last
 * on a per-test clock, and through sensor, which installs a sensor of a type only when none is
 * present. Several checks read static fields of the screens, such as GhostDetector.img,
 * GraphView.mp1 and MainWindow.img, so the order of setup, readings and lifecycle calls decides
 * what a test sees. Drawn output is checked by rendering views into bitmaps in native graphics
 * mode.
 */
package com.valrenor.essential_tools_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** The sensor screens: ghost detector, temperature, magnetic field and compass. */
@RunWith(RobolectricTestRunner.class)
public class SensorToolsTest {
	/**
	 * Milliseconds in a day, used to move the fake clock past the nightly reset.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/**
	 * Event timestamp in nanoseconds; it starts at 0 for each test instance and only grows.
	 */
	private long time;

	private SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Makes the sensor present. */
	private Sensor sensor(int type) {
		// Reusing a registered sensor keeps repeated calls from adding duplicates to the manager.
		Sensor sensor = sensors().getDefaultSensor(type);
		if (sensor == null) {
			sensor = ShadowSensor.newInstance(type);
			shadowOf(sensors()).addSensor(sensor);
		}
		return sensor;
	}

	private void send(int type, float... values) {
		// 20 ms apart, as a phone delivers them (the compass heading is filtered over time).
		time += 20000000L;
		// The event reaches every listener registered for that sensor, whichever screen registered
		// it.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor(type)).setValues(values).setTimestamp(time).build());
	}

	/**
	 * Returns the resource id the drawable was created from, so images are compared by resource
	 * rather than by pixels.
	 */
	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void ghostDetectorShowsTheFieldAsAGhost() {
		// Mounted storage lets the ghost sounds open.
		Device.mountStorage();
		sensor(Sensor.TYPE_MAGNETIC_FIELD);
		ActivityController<GhostDetector> first = Robolectric.buildActivity(GhostDetector.class).setup();
		// The first opening shows the intro; ticking chkShow is what keeps it from showing on the
		// next opening.
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(intro.isShowing());
		((CheckBox) intro.findViewById(R.id.chkShow)).setChecked(true);
		ViewGroup layout1 = (ViewGroup) first.get().findViewById(R.id.layout1);
		// The drifting DrawView is expected as the last child of layout1.
		assertTrue(layout1.getChildAt(layout1.getChildCount() - 1) instanceof DrawView);
		// A reading of (600, 0, 0) has magnitude 600, above 500, which the test expects in the red
		// band, with the ghost image placed in layout2 and mp1 looping.
		send(Sensor.TYPE_MAGNETIC_FIELD, 600, 0, 0);
		assertEquals(R.drawable.ghost_red, image(GhostDetector.img));
		assertEquals(R.drawable.bhoot, image((ImageView) GhostDetector.layout2.getChildAt(0)));
		assertTrue(GraphView.mp1.isPlaying() && GraphView.mp1.isLooping());
		// Menu item 0 mutes and stops mp1 at once.
		shadowOf(first.get()).clickMenuItem(0);
		assertFalse(GraphView.mp1.isPlaying());
		first.pause().stop().destroy();

		// Opened again: no intro, and still muted.
		ShadowAlertDialog.reset();
		GhostDetector ghost = Robolectric.buildActivity(GhostDetector.class).setup().get();
		// No intro and no music on the second opening: the ticked box and the mute choice outlived
		// the first activity.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MediaPlayer music = ReflectionHelpers.getField(ghost, "mp");
		assertFalse(music.isPlaying());
		// Menu state is read from a PopupMenu's menu passed to onPrepareOptionsMenu, which shows
		// unmute (item 1) while muted and mute (item 0) otherwise.
		Menu menu = new PopupMenu(ghost, ghost.findViewById(R.id.img)).getMenu();
		ghost.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(1).isVisible() && !menu.findItem(0).isVisible());
		send(Sensor.TYPE_MAGNETIC_FIELD, 600, 0, 0);
		assertFalse(GraphView.mp1.isPlaying());

		// Unmuting starts the screen's music and lets the next red reading play mp1 again.
		shadowOf(ghost).clickMenuItem(1);
		assertTrue(music.isPlaying());
		ghost.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(0).isVisible() && !menu.findItem(1).isVisible());
		send(Sensor.TYPE_MAGNETIC_FIELD, 600, 0, 0);
		assertTrue(GraphView.mp1.isPlaying());

		// Item 2 opens a dialog.
		shadowOf(ghost).clickMenuItem(2);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void ghostDetectorGoesOnWithoutSoundsThatCannotBeOpened() {
		// Storage is not set up, so no sound opens and no player is created; not muted, and no
		// ghost sound left from before, as in a fresh process.
		GhostDetector.muteon = false;
		GraphView.mp1 = null;
		sensor(Sensor.TYPE_MAGNETIC_FIELD);
		ActivityController<GhostDetector> controller = Robolectric.buildActivity(GhostDetector.class).setup();
		// Without sounds, the red band still shows the red ghost, and mp1 stays null.
		send(Sensor.TYPE_MAGNETIC_FIELD, 600, 0, 0);
		assertEquals(R.drawable.ghost_red, image(GhostDetector.img));
		assertNull(GraphView.mp1);
		controller.pause().stop().destroy();
	}

	@Test
	public void ghostBandsChangeAbove200And500() {
		Device.mountStorage();
		sensor(Sensor.TYPE_MAGNETIC_FIELD);
		Robolectric.buildActivity(GhostDetector.class).setup();
		// magnitude, image; the ghost image and its sound only in the red band
		int[][] bands = { { 201, R.drawable.ghost_yellow }, { 200, R.drawable.ghost_white },
				{ 501, R.drawable.ghost_red }, { 500, R.drawable.ghost_yellow } };
		// Magnitudes 200 and 201 straddle one limit, and 500 and 501 the other, so each band
		// starts just above its limit: 200 is white, 201 yellow, 500 yellow and 501 red.
		for (int[] band : bands) {
			// The reading lies on z alone, so its magnitude equals band[0].
			send(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, band[0]);
			boolean red = band[1] == R.drawable.ghost_red;
			assertEquals(band[0] + "", band[1], image(GhostDetector.img));
			// layout2 holds a child and mp1 is set only in the red band; because 500 follows 501,
			// both must go away again when the reading drops.
			assertEquals(red ? 1 : 0, GhostDetector.layout2.getChildCount());
			assertEquals(red, GraphView.mp1 != null);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawViewGhostDriftsAcrossAndBack() {
		// A bare DrawView, laid out 200 by 64 with no activity around it.
		DrawView view = new DrawView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 200, 64);
		// The eye sits right of the middle while the ghost faces right, left of it when it turns.
		int eye = eye(view), last = eye, now;
		assertEquals(37, eye);
		// Each eye() call draws the view once. The loop continues while each draw moves the eye
		// further right, for at most 100 frames, and stops at the first draw where it does not.
		for (int frame = 0; (now = eye(view)) > last && frame < 100; frame++) {
			last = now;
		}
		// The eye must have passed 170 and then jumped more than 20 pixels left, where it sits
		// once the ghost turns.
		assertTrue(last > 170 && now < last - 20);
	}

	/**
	 * Draws the view into a fresh 200 by 64 bitmap and returns the first column on row 21 with the
	 * eye's colour 0xFF202020, or -1 if none matches.
	 */
	private static int eye(View view) {
		Bitmap bitmap = Bitmap.createBitmap(200, 64, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		for (int x = 0; x < 200; x++) {
			if (bitmap.getPixel(x, 21) == 0xFF202020)
				return x;
		}
		return -1;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void temperatureShowsTheReadingAndItsScales() {
		sensor(Sensor.TYPE_TEMPERATURE);
		Temprature temp = Robolectric.buildActivity(Temprature.class).setup().get();
		// 25 °C shows as 77 °F, from 25 × 9/5 + 32. The first reading replaces both seeded
		// extremes, so min and max are 25.0.
		send(Sensor.TYPE_TEMPERATURE, 25, 0, 0);
		assertEquals("25  \u00B0C", text(temp, R.id.CelciousVal));
		assertEquals("77  \u00B0F", text(temp, R.id.FahrVal));
		assertEquals("Min: 25.0 \u00B0C", text(temp, R.id.minTemp));
		assertEquals("Max: 25.0 \u00B0C", text(temp, R.id.maxTemp));
		// Clicking the Fahrenheit value switches min and max to °F, in the same format as the
		// reading.
		temp.findViewById(R.id.FahrVal).performClick();
		assertEquals("Min: 77  \u00B0F", text(temp, R.id.minTemp));
		assertEquals("Max: 77  \u00B0F", text(temp, R.id.maxTemp));

		// The bar (rows of height/23, at column 7 of 32; 20 at row 11, 30 at row 9) fills up to 25.
		View bar = ((ViewGroup) ((ViewGroup) temp.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		// row is one twenty-third of the height, and x is the last pixel before column 7 of 32.
		int row = bar.getHeight() / 23, x = bar.getWidth() / 32 * 7 - 1;
		// Half a row below the 25 line at 10 rows lies between 20 and 25, so it is filled red;
		// half a row above lies over 25, so it is not.
		assertTrue(Color.red(bitmap.getPixel(x, 10 * row + row / 2)) > 150);
		assertTrue(Color.red(bitmap.getPixel(x, 10 * row - row / 2)) < 100);

		// Next starts Tabactivity_temprature, which is then built from that same intent to reach
		// the scales tab.
		temp.findViewById(R.id.Next).performClick();
		Intent next = shadowOf(temp).getNextStartedActivity();
		assertEquals(Tabactivity_temprature.class.getName(), next.getComponent().getClassName());
		Tabactivity_temprature tabs = Robolectric.buildActivity(Tabactivity_temprature.class, next).setup().get();
		Activity scales = tabs.getLocalActivityManager().getCurrentActivity();
		// 298.15 is 25 + 273.15; Rømer is 25 × 21/40 + 7.5 = 20.625, shown as 20.62.
		assertEquals("Current Temp in [°K] = 298.15 ", text(scales, R.id.Kelval));
		assertEquals("Current Temp in [°Rø] = 20.62 ", text(scales, R.id.romerval));
		// Tab 1 holds the Help activity.
		tabs.getTabHost().setCurrentTab(1);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof Help);

		// At 35 on a view 920 high (rows of 40, columns of 10), the top of the 20 to 30 band is red,
		// not turned back to yellow.
		send(Sensor.TYPE_TEMPERATURE, 35, 0, 0);
		// Laid out 320 by 920, rows are 40 and columns 10, so x 69 is the last pixel of column 6
		// and y 362 lies 78 above row 11, the 20 mark. A green channel under 0x20 there means red
		// rather than yellow.
		bar.layout(0, 0, 320, 920);
		bitmap = Bitmap.createBitmap(320, 920, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		assertTrue(Color.green(bitmap.getPixel(69, 11 * 40 - 78)) < 0x20);
	}

	@Test
	public void minAndMaxStartFromTheSeedsAndFollowTheReadings() {
		sensor(Sensor.TYPE_TEMPERATURE);
		ActivityController<Temprature> controller = Robolectric.buildActivity(Temprature.class).setup();
		Temprature temp = controller.get();
		// Before any reading, min shows the seed 60.0 and max -30.0, so the first reading is below
		// one seed and above the other.
		assertEquals("Min: 60.0 \u00B0C", text(temp, R.id.minTemp));
		assertEquals("Max: -30.0 \u00B0C", text(temp, R.id.maxTemp));
		// Readings of 18, 30 and 22 leave min at 18 and max at 30.
		for (float reading : new float[] { 18, 30, 22 }) {
			send(Sensor.TYPE_TEMPERATURE, reading, 0, 0);
		}
		assertEquals("Min: 18.0 \u00B0C", text(temp, R.id.minTemp));
		assertEquals("Max: 30.0 \u00B0C", text(temp, R.id.maxTemp));

		// The nightly reset at 23:59 tonight, then readings in °F once °F is chosen.
		controller.pause();
		Calendar tonight = Calendar.getInstance();
		tonight.set(Calendar.HOUR_OF_DAY, 23);
		tonight.set(Calendar.MINUTE, 59);
		tonight.set(Calendar.SECOND, 0);
		tonight.set(Calendar.MILLISECOND, 0);
		// Milliseconds until 23:59 today. If that time has passed, the reset falls tomorrow, so a
		// day is added, and one more minute idles past it.
		long until = tonight.getTimeInMillis() - System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(until < 0 ? until + DAY : until).plusMinutes(1));
		temp.findViewById(R.id.FahrVal).performClick();
		// -12.5 °C is 9.5 °F (-22.5 + 32); after the reset it is the only reading, so min and max
		// both equal it.
		send(Sensor.TYPE_TEMPERATURE, -12.5f, 0, 0);
		assertEquals("9.5  \u00B0F", text(temp, R.id.FahrVal));
		assertEquals("Min: 9.5  \u00B0F", text(temp, R.id.minTemp));
		assertEquals("Max: 9.5  \u00B0F", text(temp, R.id.maxTemp));

		// Once the screen is gone, neither readings nor the reset reach the stored min and max.
		controller.stop().destroy();
		send(Sensor.TYPE_TEMPERATURE, 5, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DAY).plusMinutes(1));
		// The stored min and max are still -12.5, in °C, as the last live reading left them.
		DataManager store = new DataManager(temp);
		store.connectDB();
		assertEquals(-12.5f, store.getFloat("min"), 0);
		assertEquals(-12.5f, store.getFloat("max"), 0);
		store.closeDB();
	}

	@Test
	public void magneticFieldShowsReadingBandAndBeep() {
		Device.mountStorage();
		sensor(Sensor.TYPE_MAGNETIC_FIELD);
		ActivityController<MainWindow> controller = Robolectric.buildActivity(MainWindow.class).setup();
		MainWindow window = controller.get();
		// A reading of (30, 40, 12) has magnitude √2644, about 51.42 µT.
		send(Sensor.TYPE_MAGNETIC_FIELD, 30, 40, 12);
		// The legacy listener turns x and y to the screen's axes.
		assertEquals(Arrays.asList("-30.0", "-40.0", "12.0", "51.42 \u00B5T (microTesla)"),
				Arrays.asList(text(window, R.id.xVal), text(window, R.id.yVal), text(window, R.id.zVal),
						text(window, R.id.txtPercent)));
		// 51.42 µT falls in the band the test expects as img01.
		assertEquals(R.drawable.img01, image(MainWindow.img));
		GraphViewMagnetic graph = (GraphViewMagnetic) ((ViewGroup) window.findViewById(R.id.temp)).getChildAt(0);
		// The beep player is read from GraphViewMagnetic's private field mp; it plays at volume
		// 0.1 while sound is on.
		MediaPlayer beep = ReflectionHelpers.getField(graph, "mp");
		assertTrue(beep.isPlaying());
		assertEquals(0.1f, shadowOf(beep).getLeftVolume(), 0);
		// The next reading beeps with a new player and releases the last.
		send(Sensor.TYPE_MAGNETIC_FIELD, 30, 40, 12);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
		// Read again, the field holds the player made for the second reading.
		beep = ReflectionHelpers.getField(graph, "mp");

		// With mute on, a reading of magnitude 500 (from 300, 400, 0) still changes the image to
		// img05, but makes no new player, and the held one sits at volume 0.
		window.findViewById(R.id.btnMute).performClick();
		send(Sensor.TYPE_MAGNETIC_FIELD, 300, 400, 0);
		assertEquals(R.drawable.img05, image(MainWindow.img));
		assertSame(beep, ReflectionHelpers.getField(graph, "mp"));
		assertEquals(0f, shadowOf(beep).getLeftVolume(), 0);

		window.findViewById(R.id.btnInfo).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The screen's looping player is the static MainWindow.mp, which destroy must release.
		MediaPlayer loop = MainWindow.mp;
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
	}

	@Test
	public void compassTurnsWithTheHeading() {
		sensor(Sensor.TYPE_ORIENTATION);
		ActivityController<Compass> controller = Robolectric.buildActivity(Compass.class).setup();
		// Twelve equal readings let the filtered heading settle on 90.
		for (int i = 0; i < 12; i++) {
			send(Sensor.TYPE_ORIENTATION, 90, 0, 0);
		}
		Compass compass = controller.get();
		assertEquals("90\u00B0", text(compass, R.id.degree));
		// The compass image turns the opposite way, to -90°, within half a degree.
		assertEquals(-90f, compass.findViewById(R.id.imgview).getRotation(), 0.5f);
		// Once paused, a reading of 180 leaves the heading text at 90°.
		controller.pause();
		send(Sensor.TYPE_ORIENTATION, 180, 0, 0);
		assertEquals("90\u00B0", text(compass, R.id.degree));
	}

	@Test
	public void screensWithoutTheirSensorSayItAndClose() {
		Device.mountStorage();
		// No sensor is added in this test, so each screen finds none of its type.
		for (Class<? extends Activity> screen : Arrays.asList(GhostDetector.class, MainWindow.class, Compass.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The compass names the orientation sensor; the other two name the magnetic one.
			assertEquals((screen == Compass.class ? "Orientation" : "Magnetic") + " sensor not available",
					shadowOf(dialog).getMessage().toString());
			// The positive button finishes the screen, and idling the main looper runs the click's
			// work.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
