/*
 * Exercises the spy camera screen, the CamService picture service, BurstModeSettings and
 * SpyCameraGallery under Robolectric, with pictures going to an app folder on mounted storage.
 * Settings reach the service through TemporaryDataManager, which store fills before a burst. The
 * camera is shared through the static SpyCameraActivity.camera, so clean destroys it after every
 * test along with the folder. start runs a service through create and one start command and then
 * drains the main looper, and openGallery waits for the gallery's background listing to arrive.
 * UnattachableCamera replaces the camera shadow for one test so that attaching the preview fails.
 */
package com.valrenor.essential_tools_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The spy camera: its screen, CamService's single and burst pictures, the settings and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SpyCameraTest {

	/**
	 * The application context, shared by the stores, the services and the expected strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The main looper's shadow, idled to run posted work and advanced in fake time for the burst
	 * gaps.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private File pictures;

	@Before
	public void mount() {
		// mountStorage returns the storage root; pictures go into a folder inside it named after
		// the app.
		pictures = new File(Device.mountStorage(), context.getString(R.string.app_name));
	}

	@After
	public void clean() {
		// The camera is static, so it is released here or the next test would find it still open.
		SpyCameraActivity.destroyCamera();
		Device.remove(pictures);
	}

	@Test
	public void screenShowsIntroUntilTickedAndHoldsCameraWhileInFront() {
		ActivityController<SpyCameraActivity> controller = Robolectric.buildActivity(SpyCameraActivity.class).setup();
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		// The intro shows on first opening; ticking chkShow stops it from showing on the next.
		assertTrue(intro.isShowing());
		((CheckBox) intro.findViewById(R.id.chkShow)).setChecked(true);
		Camera camera = SpyCameraActivity.camera;
		// While in front, the screen holds the camera with its preview running.
		assertTrue(shadowOf(camera).isPreviewing());

		controller.get().findViewById(R.id.btnAbout).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.org_link));

		// Pausing releases the camera and clears the static field.
		controller.pause();
		assertNull(SpyCameraActivity.camera);
		assertTrue(shadowOf(camera).isReleased());

		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SpyCameraActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void singlePictureWritesOneJpegWithTheScreensCamera() {
		SpyCameraActivity screen = Robolectric.buildActivity(SpyCameraActivity.class).setup().get();
		Camera camera = SpyCameraActivity.camera;
		screen.findViewById(R.id.btnSinglePic).performClick();
		// The click starts CamService, and the started intent is run through start to take the
		// picture.
		CamService service = start(shadowOf(screen).getNextStartedService());

		assertEquals(1, pictures.list(new JpegFilter()).length);
		assertEquals(context.getString(R.string.pic_taken), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// A single picture reuses the screen's camera and leaves it open, since the screen still
		// holds it.
		assertSame(camera, SpyCameraActivity.camera);
	}

	@Test
	public void burstTakesCountPicturesGapApartSilentlyWithItsOwnCamera() {
		// Three pictures two seconds apart with the shutter muted, in burst rather than single
		// mode.
		store(3, 2, true);
		CamService service = start(new Intent(context, CamService.class));
		Camera camera = SpyCameraActivity.camera;
		assertFalse(shadowOf(camera).isShutterSoundEnabled());
		// The first picture is taken at once on start.
		assertEquals(1, pictures.list().length);

		// The second picture comes at exactly 2000 ms of fake time, not 1 ms earlier, and the
		// third at 4000 ms.
		looper.idleFor(Duration.ofMillis(1999));
		assertEquals(1, pictures.list().length);
		looper.idleFor(Duration.ofMillis(1));
		assertEquals(2, pictures.list().length);
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(3, pictures.list(new JpegFilter()).length);
		// After the last picture, the service stops itself and releases the camera it opened.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(SpyCameraActivity.camera);
	}

	@Test
	public void settingsShowStoredValuesAndSaveValidOnes() {
		// The fields load from the store; a stored gap of 1 is expected to show as 2.
		store(4, 1, true);
		BurstModeSettings screen = Robolectric.buildActivity(BurstModeSettings.class).setup().get();
		TextView count = screen.findViewById(R.id.txtNoOfPics), gap = screen.findViewById(R.id.txtTimeGap);
		assertEquals("4", count.getText().toString());
		assertEquals("2", gap.getText().toString());

		count.setText("5");
		gap.setText("1"); // typed digit by digit
		gap.append("2");
		// Clicking the shutter sound control turns mute off.
		screen.findViewById(R.id.shutterSound).performClick();
		screen.findViewById(R.id.btnSave).performClick();
		// A valid save finishes the screen, shows a toast, and stores a count of 5, a gap of 12
		// and mute false.
		assertTrue(screen.isFinishing());
		assertEquals(context.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
		TemporaryDataManager data = new TemporaryDataManager(context);
		data.connectDB();
		assertEquals(5, data.getInt("noOfPics"));
		assertEquals(12, data.getInt("timeGap"));
		assertFalse(data.getBoolean("mute"));
		data.closeDB();
	}

	@Test
	public void settingsRefuseGapOrCountTooSmallAndEmptyFields() {
		BurstModeSettings screen = Robolectric.buildActivity(BurstModeSettings.class).setup().get();
		TextView count = screen.findViewById(R.id.txtNoOfPics), gap = screen.findViewById(R.id.txtTimeGap);
		// A count of 3, with the gap left as loaded, is refused with the caution toast.
		count.setText("3");
		assertToastOnSave(screen, R.string.text_caution);
		// A count of 0 is refused with a gap of 3, and a gap of 1 is refused as well.
		count.setText("0");
		gap.setText("3");
		assertToastOnSave(screen, R.string.text_caution);
		gap.setText("1");
		assertToastOnSave(screen, R.string.text_caution);
		// Typing 0 leaves the gap field empty, and an empty field gives the no-data toast instead.
		gap.setText("0");
		assertEquals("", gap.getText().toString());
		assertToastOnSave(screen, R.string.no_data_info);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // BitmapFactory as on a phone, also for no stream
	public void galleryShowsNewestFirstAndStepsToTheEnds() throws Exception {
		// Three JPEGs 80, 160 and 240 pixels wide, with pic3 modified most recently.
		pictures.mkdirs();
		for (int i = 1; i <= 3; i++) {
			File pic = new File(pictures, "pic" + i + ".jpg");
			ImageIO.write(new BufferedImage(80 * i, 64, BufferedImage.TYPE_INT_RGB), "jpg", pic);
			pic.setLastModified(1000000L * i);
		}
		SpyCameraGallery screen = openGallery();
		TextView picNo = screen.findViewById(R.id.picNo);
		ImageView pic = screen.findViewById(R.id.selectedPic);
		// Newest first: pic3, 240 wide, shows first at an intrinsic width of 30, an eighth of its
		// width; pic1, 80 wide, shows last at 10.
		assertEquals("1 of 3", picNo.getText().toString());
		assertEquals(30, pic.getDrawable().getIntrinsicWidth());

		// Right stops at the last picture and left at the first, so a further click repeats the
		// end position.
		for (String expected : new String[] { "2 of 3", "3 of 3", "3 of 3" }) {
			screen.findViewById(R.id.picRight).performClick();
			assertEquals(expected, picNo.getText().toString());
		}
		assertEquals(10, pic.getDrawable().getIntrinsicWidth());
		for (String expected : new String[] { "2 of 3", "1 of 3", "1 of 3" }) {
			screen.findViewById(R.id.picLeft).performClick();
			assertEquals(expected, picNo.getText().toString());
		}

		// A listed picture deleted meanwhile shows nothing.
		new File(pictures, "pic2.jpg").delete();
		// Stepping from 1 to 2 lands on the deleted pic2, and the view gets a drawable with no
		// bitmap.
		screen.findViewById(R.id.picRight).performClick();
		assertEquals("2 of 3", picNo.getText().toString());
		assertNull(((BitmapDrawable) pic.getDrawable()).getBitmap());
	}

	@Test
	public void galleryTellsOfEmptyFolderAndUnmountedStorage() throws Exception {
		TextView empty = openGallery().findViewById(R.id.empty);
		assertEquals(context.getString(R.string.no_contents), empty.getText().toString());
		// A file where the folder should be: nothing to list, and the progress dialog goes.
		Device.remove(pictures);
		pictures.createNewFile();
		empty = openGallery().findViewById(R.id.empty);
		assertEquals(context.getString(R.string.no_contents), empty.getText().toString());
		// Even with nothing to list, the progress dialog is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Unmounted storage brings a dialog whose positive button finishes the gallery.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity screen = Robolectric.buildActivity(SpyCameraGallery.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("sdcard not mounted", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		looper.idle();
		assertTrue(screen.isFinishing());
	}

	/** A camera whose preview cannot be attached to the display: the IOException of the real one. */
	@Implements(Camera.class)
	public static class UnattachableCamera extends ShadowCamera {
		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// Calling raise with T as RuntimeException lets the checked IOException pass the
			// compiler. Erasure makes the cast do nothing at run time, so the IOException itself
			// is thrown.
			UnattachableCamera.<RuntimeException>raise(new IOException("no display"));
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> void raise(Throwable e) throws T {
			throw (T) e;
		}
	}

	@Test
	@Config(shadows = UnattachableCamera.class)
	public void cameraThatCannotPreviewIsDroppedAndTakesNoPicture() {
		SpyCameraActivity screen = Robolectric.buildActivity(SpyCameraActivity.class).setup().get();
		// The failed attach leaves no camera held.
		assertNull(SpyCameraActivity.camera);
		screen.findViewById(R.id.btnSinglePic).performClick();
		CamService service = start(shadowOf(screen).getNextStartedService());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// No picture is taken, so the folder is never made.
		assertFalse(pictures.exists());
	}

	/**
	 * Writes burst settings to the store: single mode off, the count, the gap in seconds and mute.
	 */
	private void store(int noOfPics, int timeGap, boolean mute) {
		TemporaryDataManager data = new TemporaryDataManager(context);
		data.connectDB();
		data.setBoolean("isSingleMode", false);
		data.setInt("noOfPics", noOfPics);
		data.setInt("timeGap", timeGap);
		data.setBoolean("mute", mute);
		data.closeDB();
	}

	private CamService start(Intent intent) {
		// Runs create and one start command with start id 1, then idles the main looper so the
		// picture callbacks and toasts run.
		CamService service = Robolectric.buildService(CamService.class, intent).create().startCommand(0, 1).get();
		looper.idle();
		return service;
	}

	/**
	 * Saving an invalid form must show the given toast and keep the screen open.
	 */
	private void assertToastOnSave(Activity screen, int text) {
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	// The gallery lists the folder on a thread of its own and hands the result to the main looper.
	private SpyCameraGallery openGallery() throws InterruptedException {
		SpyCameraGallery screen = Robolectric.buildActivity(SpyCameraGallery.class).setup().get();
		TextView picNo = screen.findViewById(R.id.picNo), empty = screen.findViewById(R.id.empty);
		// Polls up to 100 times, 50 ms apart, until either the position text or the empty text is
		// set, idling the main looper each time to deliver the result.
		for (int i = 0; i < 100 && picNo.length() == 0 && empty.length() == 0; i++) {
			Thread.sleep(50);
			looper.idle();
		}
		return screen;
	}
}
