/*
 * Drives the recorder's tab screen, Recorderactivity and MusicDroid under Robolectric against a
 * mounted /sdcard. It checks what each leaves on disk, in the recorder's static fields and in the
 * TemporaryDataManager flag RecordStarted. setUp mounts storage and fixes the app folder the tests
 * use. tearDown removes that folder and clears the static recorder and start times, so one test's
 * recording cannot carry into the next. The private helpers create backdated files, check the
 * start button's label and colour, and read RecordStarted back.
 */
package com.valrenor.essential_tools_lite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * The recorder's tabs: the tab host, recording with Recorderactivity and playing with MusicDroid,
 * on storage at /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	/**
	 * Month names as the expected file names spell them, indexed by Calendar.MONTH (0 for
	 * January), so September appears as "Sept" rather than three letters.
	 */
	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sept", "Oct", "Nov", "Dec" };
	private String appName;
	private File folder;

	@Before
	public void setUp() {
		Device.mountStorage();
		// The folder is named after the app's label string and sits under /sdcard.
		appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
		folder = new File("/sdcard/" + appName);
	}

	@After
	public void tearDown() {
		// Removing the folder and clearing the statics keeps a file, a live recorder or a start
		// time from one test reaching the next.
		Device.remove(folder);
		// Recorderactivity also makes the app's folder in the working directory
		new File(appName).delete();
		// ButtonWidget and Recorderactivity hold the recorder and start times in static fields,
		// which outlive each activity instance.
		ButtonWidget.audioRecorder = null;
		ButtonWidget.startDate = null;
		Recorderactivity.startDate = null;
	}

	@Test
	public void tabHostShowsItsTabsAndBanner() {
		// setup() runs the activity through create, start and resume, so the tab host has built
		// its tabs before they are counted.
		Tabactivity_Recorder host = Robolectric.buildActivity(Tabactivity_Recorder.class).setup().get();
		TabHost tabs = host.getTabHost();
		int[] labels = { R.string.Recorder, R.string.AudioPlayer, R.string.Help };
		Class<?>[] screens = { Recorderactivity.class, MusicDroid.class, Help_Recorder.class };
		assertEquals(3, tabs.getTabWidget().getTabCount());
		// Selecting each tab in turn makes the local activity manager start that tab's activity,
		// whose class is then checked against the same index in screens.
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			TextView title = tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(host.getString(labels[i]), title.getText().toString());
			assertEquals(screens[i], host.getLocalActivityManager().getCurrentActivity().getClass());
		}
		// Two seconds of fake time on the main looper run whatever the host posted, after which
		// the Scroll banner must be visible with the Advertise text.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, host.findViewById(R.id.Scroll).getVisibility());
		assertEquals(host.getString(R.string.Advertise),
				((TextView) host.findViewById(R.id.AdvertiseText)).getText().toString());
	}

	@Test
	public void startRecordsAndStopRenamesWithItsDuration() throws Exception {
		ActivityController<Recorderactivity> controller = Robolectric.buildActivity(Recorderactivity.class).setup();
		// The time is read before the click so the expected name matches the recorder's. The name
		// reads day-month-year_hour-minute, with hour and minute padded to two digits.
		Calendar d = Calendar.getInstance();
		Recorderactivity.btnStart.performClick();
		String name = String.format("%d-%s-%d_%02d-%02d", d.get(Calendar.DAY_OF_MONTH),
				MONTHS[d.get(Calendar.MONTH)], d.get(Calendar.YEAR), d.get(Calendar.HOUR_OF_DAY),
				d.get(Calendar.MINUTE));
		File file = new File(folder, name + ".3gp");
		// The recorder is reached through the static ButtonWidget.audioRecorder, and its shadow
		// reports the path, source, format and encoder that were configured.
		ShadowMediaRecorder recorder = shadowOf(ButtonWidget.audioRecorder.recorder);
		assertEquals(file.getPath(), recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertTrue(folder.isDirectory());
		assertButton(R.string.stopRecording, Color.RED);

		// Recreating the activity must keep the stop label and red colour, so the recording state
		// outlives the instance.
		controller.recreate();
		assertButton(R.string.stopRecording, Color.RED);

		file.createNewFile(); // what the microphone wrote
		// Backdating the start by 125500 ms gives 125.5 s, which the expected name shows as 2
		// minutes and 5 seconds, the half second dropped.
		Recorderactivity.startDate = new Date(System.currentTimeMillis() - 125500);
		Recorderactivity.btnStart.performClick();
		// Stopping releases the recorder and renames the file with the duration in brackets, so
		// the original name no longer exists.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertFalse(file.exists());
		assertTrue(new File(folder, name + "(2m-5s).3gp").exists());
		assertButton(R.string.startRecording, Color.GREEN);
		// RecordStarted back at 0 is what a later launch reads to show the start state.
		assertEquals(0, recordStarted());
	}

	@Test
	public void durationOverAnHourNamesHours() throws Exception {
		Robolectric.buildActivity(Recorderactivity.class).setup();
		Recorderactivity.btnStart.performClick();
		// The output path is taken from the recorder itself, so this test does not rebuild the
		// dated name.
		new File(shadowOf(ButtonWidget.audioRecorder.recorder).getOutputPath()).createNewFile();
		// 3725500 ms is 1 h, 2 min and 5.5 s, so the expected suffix carries hours, minutes and
		// seconds in that spelling.
		Recorderactivity.startDate = new Date(System.currentTimeMillis() - 3725500);
		Recorderactivity.btnStart.performClick();
		// Only the renamed file may remain in the folder.
		String[] names = folder.list();
		assertEquals(1, names.length);
		assertTrue(names[0], names[0].endsWith("(1h-2m-5-s).3gp"));
	}

	@Test
	public void failureInEitherBranchClearsTheState() {
		// Stop after the app was restarted mid-recording: no recorder and no start time are held
		TemporaryDataManager store = new TemporaryDataManager(RuntimeEnvironment.getApplication());
		// These stored values are what a running recording leaves behind; the activity reads them
		// on setup and shows the stop state without holding a recorder.
		store.connectDB();
		store.setInt("RecordStarted", 1);
		store.setString("recording_file_name", appName + "/lost");
		store.closeDB();
		Robolectric.buildActivity(Recorderactivity.class).setup();
		assertButton(R.string.stopRecording, Color.RED);
		Recorderactivity.btnStart.performClick();
		assertEquals(0, recordStarted());
		assertButton(R.string.startRecording, Color.GREEN);

		// Start without storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, pressing start must leave RecordStarted at 0 and the button
		// green.
		Recorderactivity.btnStart.performClick();
		assertEquals(0, recordStarted());
		assertButton(R.string.startRecording, Color.GREEN);
	}

	@Test
	public void playerListsRecordingsNewestFirst() throws IOException {
		// Ages are subtracted from now as last-modified times, so new.3gp is newest and old.3gp
		// oldest; note.txt is not a .3gp file and must not be listed.
		record("old.3gp", 300000);
		record("new.3gp", 1000);
		record("mid.3gp", 60000);
		record("note.txt", 0);
		ListAdapter rows = Robolectric.buildActivity(MusicDroid.class).setup().get().getListView().getAdapter();
		assertEquals(3, rows.getCount());
		assertEquals("new.3gp", rows.getItem(0));
		assertEquals("mid.3gp", rows.getItem(1));
		assertEquals("old.3gp", rows.getItem(2));
	}

	@Test
	public void playerPlaysPausesResumesSeeksAndStopsOneFile() throws Exception {
		record("a.3gp", 1000);
		record("b.3gp", 60000);
		ActivityController<MusicDroid> controller = Robolectric.buildActivity(MusicDroid.class).setup();
		MusicDroid player = controller.get();
		// The player is read from MusicDroid's private field mp, so the test sees the same
		// MediaPlayer the rows drive.
		MediaPlayer mp = ReflectionHelpers.getField(player, "mp");
		ListView list = player.getListView();
		ImageView play = list.getChildAt(0).findViewById(R.id.playIcon);
		View other = list.getChildAt(1).findViewById(R.id.playIcon);
		View stop = list.getChildAt(0).findViewById(R.id.stopIcon);
		SeekBar seek = list.getChildAt(0).findViewById(R.id.seekbar);

		// The first click starts a.3gp and switches its row to the pause icon, with the stop
		// button and seek bar shown.
		play.performClick();
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource(folder + "/a.3gp"), shadowOf(mp).getDataSource());
		assertEquals(R.drawable.button_pause_blue, shadowOf(play.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, stop.getVisibility());
		assertEquals(View.VISIBLE, seek.getVisibility());
		// While a.3gp holds the player, clicking another row's icon leaves the data source
		// unchanged.
		other.performClick();
		assertEquals(DataSource.toDataSource(folder + "/a.3gp"), shadowOf(mp).getDataSource());

		// A second click on the same icon pauses; another row's icon cannot resume playback, only
		// this row's icon can.
		play.performClick();
		assertFalse(mp.isPlaying());
		other.performClick();
		assertFalse(mp.isPlaying());
		play.performClick();
		assertTrue(mp.isPlaying());

		// Waits up to 100 rounds of 20 ms for the bar's thread to set the bar's max to the track
		// length the test expects.
		for (int i = 0; i < 100 && seek.getMax() != 130000; i++) {
			Thread.sleep(20); // the bar's own thread sets its length
		}
		// Releasing the thumb is what seeks: onStopTrackingTouch hands 60000 ms to the player, and
		// idling the main looper runs anything it posted.
		seek.setProgress(60000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(getMainLooper()).idle();
		assertEquals(60000, mp.getCurrentPosition());

		// Stop moves the player to STOPPED and hides that row's stop button and seek bar.
		stop.performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mp).getState());
		assertEquals(View.GONE, stop.getVisibility());
		assertEquals(View.GONE, seek.getVisibility());
		// The bar's thread, polling once a second, ends with the stopped track.
		for (int i = 0; i < 100 && barThreads() > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, barThreads());

		// Destroying the activity must release the player, taking it to END.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	/**
	 * Counts live threads whose class is nested inside MusicDroid.IconicAdapter, matched by the
	 * adapter's class name plus "$"; this is how the bar threads are found.
	 */
	private static long barThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith(MusicDroid.IconicAdapter.class.getName() + "$")).count();
	}

	@Test
	public void playerDeletesFromLongPressMenu() throws IOException {
		File newer = record("newer.3gp", 1000);
		record("older.3gp", 60000);
		MusicDroid player = Robolectric.buildActivity(MusicDroid.class).setup().get();
		ListView list = player.getListView();
		// Long-pressing the first row, the newest file, opens the context menu as an AlertDialog
		// whose first item deletes that file.
		list.showContextMenuForChild(list.getChildAt(0));
		ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		// Idling lets the list refresh, so the adapter then holds only the remaining file.
		shadowOf(getMainLooper()).idle();
		assertFalse(newer.exists());
		ListAdapter rows = player.getListView().getAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("older.3gp", rows.getItem(0));
	}

	@Test
	public void playerShowsEmptyStateWhenFolderIsMissing() throws IOException {
		// With no folder present, opening the player creates it and shows the empty view in place
		// of the list.
		MusicDroid player = Robolectric.buildActivity(MusicDroid.class).setup().get();
		assertTrue(folder.isDirectory());
		assertEquals(View.VISIBLE, player.findViewById(android.R.id.empty).getVisibility());
		assertEquals(View.GONE, player.getListView().getVisibility());

		// A file where the folder should be: nothing to list either.
		folder.delete();
		folder.createNewFile();
		player = Robolectric.buildActivity(MusicDroid.class).setup().get();
		assertEquals(View.VISIBLE, player.findViewById(android.R.id.empty).getVisibility());
	}

	/**
	 * Creates an empty file in the app folder, making the folder first, and backdates its
	 * last-modified time by age milliseconds.
	 */
	private File record(String name, long age) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		file.createNewFile();
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	/**
	 * Checks the shared static start button: its text against the label resource, and its
	 * background, which must be a ColorDrawable, against the colour.
	 */
	private void assertButton(int label, int color) {
		assertEquals(RuntimeEnvironment.getApplication().getString(label), Recorderactivity.btnStart.getText().toString());
		assertEquals(color, ((ColorDrawable) Recorderactivity.btnStart.getBackground()).getColor());
	}

	/**
	 * Opens the store, reads RecordStarted and closes it again, so each check sees what the app
	 * last wrote.
	 */
	private int recordStarted() {
		TemporaryDataManager store = new TemporaryDataManager(RuntimeEnvironment.getApplication());
		store.connectDB();
		int started = store.getInt("RecordStarted");
		store.closeDB();
		return started;
	}
}
