package com.valrenor.essential_tools_lite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final long HOUR = 60 * 60 * 1000L, DAY = 24 * HOUR;
	private static final String EXPIRED = "Demo version has expired! - ";
	private static final String MARKET = "market://search?q=pname%3Acom.valrenor.";
	private static final int[] TOOLS = { R.id.btnGhost, R.id.btnTemprature, R.id.btnMagnet, R.id.btnRecorder,
			R.id.btnWifi, R.id.btnCompass, R.id.btnWifiExplorer, R.id.Torch };
	private static final Class<?>[] SCREENS = { GhostDetector.class, Temprature.class, MainWindow.class,
			Tabactivity_Recorder.class, WifiDetect.class, Compass.class, WifiPhoneExplorer.class, Torch.class };
	private final Context context = RuntimeEnvironment.getApplication();

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String opened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getData() != null ? intent.getDataString() : intent.getComponent().getClassName();
	}

	private void sql(String statement, Object... values) {
		SQLiteDatabase db = context.openOrCreateDatabase("essential_tools", 0, null);
		db.execSQL(statement, values);
		db.close();
	}

	/** A fresh install has no trial period, so the ghost detector and every other tool give the pro text. */
	@Test
	public void freshInstallShowsExpiredAndToolsAnswerWithProText() {
		MainActivity home = home();
		assertEquals(EXPIRED, text(home, R.id.reminder));
		assertEquals(context.getString(R.string.trialText), text(home, R.id.txtdownload));
		for (int i = 0; i < TOOLS.length; i++) {
			home.findViewById(TOOLS[i]).performClick();
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals(context.getString(R.string.proText), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void validPeriodShowsDaysLeftAndEachToolOpensItsScreen() {
		Device.startTrial(context);
		MainActivity home = home();
		assertEquals("10 days left - ", text(home, R.id.reminder));
		assertEquals(context.getString(R.string.trialText), text(home, R.id.txtdownload));
		for (int i = 0; i < TOOLS.length; i++) {
			home.findViewById(TOOLS[i]).performClick();
			assertEquals(SCREENS[i].getName(), opened(home));
		}
	}

	@Test
	public void registeredShowsDemoDialogAndOpensNoTool() {
		Device.startTrial(context);
		sql("update device_credentials set isRegistered = 'true'");
		MainActivity home = home();
		assertEquals(EXPIRED, text(home, R.id.reminder));
		home.findViewById(R.id.btnGhost).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.demo), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(MARKET + "ultimate_privacy_app", opened(home));
	}

	@Test
	public void downloadTextAndBannerOpenTheMarket() {
		MainActivity home = home();
		home.findViewById(R.id.txtdownload).performClick();
		assertEquals(MARKET + "essential_tool", opened(home));
		home.findViewById(R.id.Scroll).performClick();
		assertEquals(MARKET + "ultimate_privacy_app", opened(home));
	}

	/** Prepares the activity's options menu as Android does on opening it and picks each item. */
	private static void assertMenu(Activity activity, String facebook, String twitter) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		String[] titles = { activity.getString(R.string.facebook), activity.getString(R.string.twitter), "Upgrade" };
		String[] pages = { facebook, twitter, Upgrade.class.getName() };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle());
			activity.onOptionsItemSelected(menu.getItem(i));
			assertEquals(pages[i], opened(activity));
		}
	}

	@Test
	public void menuOpensFacebookTwitterAndUpgrade() {
		assertMenu(home(), "http://www.facebook.com/pages/sample-app-page/100000000000000",
				"http://twitter.com/#!/sample_account");
	}

	@Test
	public void bannerShowsAndChangesTextOnTheCountdown() {
		MainActivity home = home();
		View banner = home.findViewById(R.id.Scroll);
		ShadowLooper looper = shadowOf(getMainLooper());
		looper.idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(context.getString(R.string.Advertise), text(home, R.id.AdvertiseText));
		looper.idleFor(Duration.ofSeconds(4));
		assertEquals(context.getString(R.string.Advertise1), text(home, R.id.AdvertiseText));
		looper.idleFor(Duration.ofSeconds(24));
		assertEquals(context.getString(R.string.Advertise6), text(home, R.id.AdvertiseText));
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void torchShinesAtFullBrightnessAndItsMenuOpensPages() {
		Torch torch = Robolectric.buildActivity(Torch.class).setup().get();
		assertEquals(1.0f, torch.getWindow().getAttributes().screenBrightness, 0f);
		assertMenu(torch, "http://social.example/pages/tools-app", "http://microblog.example/tools_app");
	}

	@Test
	public void upgradeShowsInformationAndPromotionWhoseImageOpensTheBuyLink() {
		Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
		TabHost tabs = upgrade.getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertTrue(upgrade.getLocalActivityManager().getCurrentActivity() instanceof Information);
		tabs.setCurrentTab(1);
		Activity promotion = upgrade.getLocalActivityManager().getCurrentActivity();
		promotion.findViewById(R.id.imgGo).performClick();
		assertEquals("http://androidlicenser.com/store_fronts/40/buy", opened(promotion));
	}

	/** The period holds strictly between install and expiry; the days left are rounded up. */
	@Test
	public void trialPeriodBoundsAndDaysLeft() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		long now = System.currentTimeMillis();
		long[][] periods = { { now + HOUR, now + 10 * DAY }, { now - 10 * DAY, now - HOUR },
				{ now - DAY, now + 5 * DAY / 2 }, { now - DAY, now + HOUR } };
		String[] shown = { EXPIRED, EXPIRED, "3 days left - ", "1 days left - " };
		for (int i = 0; i < periods.length; i++) {
			sql("delete from app_life");
			sql("insert into app_life (insall_date, expiry_date) values (?, ?)", String.valueOf(periods[i][0]),
					String.valueOf(periods[i][1]));
			home.pause().resume();
			assertEquals(shown[i], text(home.get(), R.id.reminder));
		}
	}
}
