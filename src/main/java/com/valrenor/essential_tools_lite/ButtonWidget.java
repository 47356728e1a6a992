package com.valrenor.essential_tools_lite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * Home-screen widget whose buttons broadcast back to this class, each with one action string
 * handled in onReceive. The recorder, views and manager are static because each broadcast may
 * reach a new provider instance.
 */
public class ButtonWidget extends AppWidgetProvider {

	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	public static String ACTION_WIDGET_MAGNET = "Magnet";
	public static String ACTION_WIDGET_TEMPRATURE = "Temprature";
	public static String ACTION_APPWIDGET_UPDATE = "20";
	public static String SPY_CAMERA_SINGLE_CLICK_RECEIVER = "WidgetSingleClickReceiver";
	public static AudioRecorder audioRecorder;
	public static Date startDate, stopDate;
	private TemporaryDataManager tempdataManager;
	private DataBaseManager dataManager;
	String Temp, MagnetVal, app_name;
	Context context;
	private String fileName;
	public static AppWidgetManager appWidgetManager;
	public static RemoteViews remoteViews, remoteViews1;
	public Timer clock;
	long diffDate, diffDate1, diffDatewidget, diffDatewidget1;
	int startHrs, startMin, startSec;
	Date D1 = null, D2 = null;
	public int secs = 0, mins = 0, hrs = 0;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		this.context = context;
		ButtonWidget.appWidgetManager = appWidgetManager;
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.main1);
		

		Intent active = new Intent(context, ButtonWidget.class);
		active.setAction(ACTION_WIDGET_RECEIVER);

		Intent takeSinglePicIntent = new Intent(context, ButtonWidget.class);
		takeSinglePicIntent.setAction(SPY_CAMERA_SINGLE_CLICK_RECEIVER);

		Intent magnetIntent = new Intent(context, ButtonWidget.class);
		magnetIntent.setAction(ACTION_WIDGET_MAGNET);

		Intent TempIntent = new Intent(context, ButtonWidget.class);
		TempIntent.setAction(ACTION_WIDGET_TEMPRATURE);

		// All four use request code 0, but their actions differ, so each PendingIntent stays
		// distinct and keeps its own action.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
				0, active, 0);
		PendingIntent magnetPendingIntent = PendingIntent.getBroadcast(context,
				0, magnetIntent, 0);
		PendingIntent tempPendingIntent = PendingIntent.getBroadcast(context,
				0, TempIntent, 0);
		PendingIntent takeSinglePicPendingIntent = PendingIntent.getBroadcast(
				context, 0, takeSinglePicIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.button_two,
				takeSinglePicPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button_one,
				actionPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button_Temp,
				tempPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.button_Magnet,
				magnetPendingIntent);

		// onReceive reuses the static remoteViews and appWidgetManager set here; in a process where
		// onUpdate has not run yet, onReceive runs it first.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	/** Returns the month name. **/
	private String getMonthName(int month) {
		// month is Calendar.MONTH, which is 0-based: 0 gives "Jan" and 8 gives "Sept".
		String monthName[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sept", "Oct", "Nov", "Dec" };

		return monthName[month];
	}

	/****** Save recording file to sdcard *****/
	private String createFolderonsdcard(String folderName) {
		File newFolder = new File(folderName);
		if (!newFolder.exists()) {
			newFolder.mkdir();
		}
		return newFolder.getPath();
	}

	/**
	 * Zero-pads 0..9 to two digits: 7 gives "07", 15 gives "15". Negative values are returned
	 * unchanged.
	 */
	private String createString(int toformatInt) {
		String retVal;
		for (int i = 0; i < 10; i++) {
			if (toformatInt == i) {
				retVal = "0" + toformatInt;
				return retVal;
			}
		}
		retVal = String.valueOf(toformatInt);
		return retVal;
	}

	/**
	 * Adds a leading "/" and appends ".3gp" when the path has no dot anywhere, e.g. "rec" becomes
	 * "/rec.3gp". A dot in a folder name also suppresses the extension.
	 */
	private String sanitizePath(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".3gp";
		}
		return path;

	}

	/**
	 * Returns 1 only when the stored flag is exactly 1. Any other stored value counts as stopped.
	 */
	private int getRecorderStatus() {
		int retValue = 0;
		tempdataManager.connectDB();
		if (tempdataManager.getInt("RecordStarted") == 1) {
			retValue = 1;
		}
		tempdataManager.closeDB();
		return retValue;
	}

	/**
	 * True only when now is strictly after the install time and strictly before the expiry time.
	 * Both are stored as millisecond strings. An empty table gives false.
	 */
	private Boolean isValidDate() {

		Boolean validPeriod = false;
		dataManager.open();

		Cursor c = dataManager.fetchAppLifeDetails();

		if (c.moveToNext()) {

			String install_utc = c.getString(c.getColumnIndex("insall_date"));

			String expired_utc = c.getString(c.getColumnIndex("expiry_date"));

			Date install_date = new Date(Long.valueOf(install_utc).longValue());

			Log.i("ServiceInfo", "Install service: "
					+ install_date.toLocaleString());
			Date expired_date = new Date(
					Long.valueOf(expired_utc).longValue());

			Date now = new Date();

			if (now.compareTo(install_date) > 0
					&& now.compareTo(expired_date) < 0) {
				validPeriod = true;
			}

			long diff = now.getTime() - install_date.getTime();
			Log.i("ServiceInfo", "Difference: "
					+ String.valueOf(diff / (24 * 60 * 60 * 1000)));

			Log.i("ServiceInfo",
					"Expire service: " + expired_date.toLocaleString());
		}

		c.close();

		dataManager.close();
		return validPeriod;
	}

 SensorWidget sw;
	public void onReceive(Context context, Intent intent) 
	
	{
		sw = new SensorWidget(context);
	 	tempdataManager = new TemporaryDataManager(context);
		dataManager = new DataBaseManager(context);
		if (remoteViews == null) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, ButtonWidget.class)));
		}
		String action = intent.getAction();
		// Deletion calls onDeleted directly and does not reach super.onReceive.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			if (intent.getAction().equals(ACTION_WIDGET_RECEIVER)) {
				try {
										
					// The toggle state comes from the stored flag, so it outlives the process,
					// while the static recorder does not. Any exception in start or stop reaches
					// the catch below, which resets the flag to 0.
					if (isValidDate()) {
						if (getRecorderStatus() == 0) {

							String app_name = context.getResources()
									.getString(R.string.app_name);

							/***** Save recording file on sdcard ********/
							Calendar d = Calendar.getInstance();

							// Name format is day-Mon-year_HH-mm. Day 5, month 0 at 9:07 gives
							// "5-Jan-<year>_09-07". Two starts in the same minute produce the same
							// name.
							String today = String.valueOf(d
									.get(Calendar.DAY_OF_MONTH))
									+ "-"
									+ getMonthName(d.get(Calendar.MONTH))
									+ "-"
									+ String.valueOf(d.get(Calendar.YEAR))
									+ "_"
									+ createString(d.get(Calendar.HOUR_OF_DAY))
									+ "-"
									+ createString(d.get(Calendar.MINUTE));
							
							fileName = createFolderonsdcard(app_name) + "/"
									+ today;

							/***** End Save recording file on sdcard ********/


								audioRecorder = new AudioRecorder(fileName);
								

								try 
								{
									// startDate is set only if start succeeds; a failed start reaches
									// the catch below and is not told as started.
									audioRecorder.start();
									startDate = new Date();

								} catch (IOException e) 
								{
									e.printStackTrace();
									throw e;
								}

							String RecStart = context.getResources().getString(
									R.string.recordingStart);
							Toast.makeText(context, RecStart,
									Toast.LENGTH_LONG).show();

							tempdataManager.connectDB();
							tempdataManager.setString("start_date",
									String.valueOf(startDate.getTime()));
							tempdataManager.setString("recording_file_name",
									fileName);
							tempdataManager.setInt("RecordStarted", 1);
							tempdataManager.closeDB();

							ComponentName thisWidget = new ComponentName(
									context, ButtonWidget.class);

							String RecStop = context.getResources().getString(
									R.string.StopLable);

							remoteViews.setTextViewText(R.id.button_one,
									RecStop);

							appWidgetManager
									.updateAppWidget(thisWidget, remoteViews);

						} else if (getRecorderStatus() == 1) {
							
								/** Stop the recoding */

								audioRecorder.stop();
								/**
								 * Drop the stopped recorder; a new one is
								 * created on the next start.
								 */

								audioRecorder = null;

								String RecStop = context.getResources()
										.getString(R.string.recordingStop);
								Toast.makeText(context, RecStop,
										Toast.LENGTH_LONG).show();

								/** end of stop recording */

								/****** Save record file with start-stop-duration date ******/

								tempdataManager.connectDB();
								fileName = tempdataManager
										.getString("recording_file_name");
								tempdataManager.closeDB();
								// The stored name has no extension, so ".3gp" is added here. The
								// substring below then drops exactly those 4 characters before
								// adding the duration.
								fileName = sanitizePath(fileName);

								stopDate = new Date();

								tempdataManager.connectDB();
								tempdataManager.closeDB();
								// Falls back to Recorderactivity.startDate when the recording
								// began there instead of from the widget.
								if (startDate == null) {
									startDate = Recorderactivity.startDate;
								}

								diffDate1 = stopDate.getTime()
										- startDate.getTime();
								// Example: 125000 ms is 125 s, giving min 2 and seconds 5, shown
								// as "2m-5s". 3725 s gives "1h-2m-5-s".
								diffDate = diffDate1 / 1000; // date differnce
																// in sec

								float days = diffDate / (24 * 60 * 60);
								int hrs = (int) Math.floor((diffDate - 86400
										* days) / 3600);
								int min = (int) Math
										.floor((diffDate - 86400 * days - hrs
												* 3600) / 60);
								int seconds = (int) Math.floor(diffDate - 86400
										* days - hrs * 3600 - min * 60);
								String durationStr;

								if (hrs == 0) {
									durationStr = String.valueOf(min) + "m-"
											+ String.valueOf(seconds) + "s";
								} else
									durationStr = String.valueOf(hrs) + "h-"
											+ String.valueOf(min) + "m-"
											+ String.valueOf(seconds) + "-s";

								// Example: "/sdcard/App/x.3gp" becomes "/sdcard/App/x(2m-5s).3gp".
								// The result of renameTo is not checked.
								File filetoRename = new File(sanitizePath("/sdcard/"+fileName));
								
								String newFilename = fileName.substring(0,fileName.length()-4) + "(" + durationStr
										+ ")" ;
								newFilename = sanitizePath(newFilename);

								File filetoRenameto = new File("/sdcard/"+newFilename);
								filetoRename.renameTo(filetoRenameto);

								tempdataManager.connectDB();
								// The flag is cleared and both start dates are nulled, so the next
								// tap begins a new recording.
								tempdataManager.setInt("RecordStarted", 0);
								tempdataManager.closeDB();

								startDate = null;
								Recorderactivity.startDate = null;

								ComponentName thisWidget = new ComponentName(
										context, ButtonWidget.class);
								String RecStart = context.getResources()
										.getString(R.string.startLable);

								remoteViews.setTextViewText(R.id.button_one,
										RecStart);

								appWidgetManager
										.updateAppWidget(thisWidget, remoteViews);

						}
					}

					else {
						Toast.makeText(context, "Demo Version Expired..",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					tempdataManager.connectDB();
					tempdataManager.setInt("RecordStarted", 0);
					tempdataManager.closeDB();
				}

			} else if (intent.getAction().equals(ACTION_WIDGET_TEMPRATURE)) {
				if (isValidDate()) {

					ComponentName thisWidget = new ComponentName(context,
							ButtonWidget.class);
					
					// A reading is expected under "TempVal" within the 500 ms wait. It is shown
					// for 2 s and then hidden. Both sleeps block this receiver for about 2.5 s.
					sw.registerTemprature();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					tempdataManager.connectDB();
					String TempVal=tempdataManager.getString("TempVal");
					tempdataManager.closeDB();
					System.out.println("TEmpVal"+TempVal);

					sw.unregisterTemprature();
					
					String TempLbl=context.getResources().getString(R.string.Temprature_tv);
					remoteViews.setTextViewText(R.id.Result_tv, TempLbl + "="+TempVal+" °C");

					remoteViews.setViewVisibility(R.id.Result_tv, View.VISIBLE);

					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					remoteViews.setViewVisibility(R.id.Result_tv,
							View.INVISIBLE);

					// Uses the system instance when the static manager is unset.
					if (appWidgetManager == null)
					{

					appWidgetManager = AppWidgetManager.getInstance(context);
					}
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);

				}

				else {
					Toast.makeText(context, "Demo Version Expired..",
							Toast.LENGTH_LONG).show();
				}
			}

			else if (intent.getAction().equals(ACTION_WIDGET_MAGNET)) {
				if (isValidDate()) {

					ComponentName thisWidget = new ComponentName(context,
							ButtonWidget.class);
					
					// Same sequence as temperature, reading "MagnetVal".
					sw.registerMagnet();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					tempdataManager.connectDB();
					MagnetVal=tempdataManager.getString("MagnetVal");
					tempdataManager.closeDB();
					sw.unregisterMagnet();
					
					
					String MagnetLbl=context.getResources().getString(R.string.Magnetic_tv);
					

					
					remoteViews.setTextViewText(R.id.Result_tv, MagnetLbl + "="+MagnetVal+" µT");
					
					remoteViews.setViewVisibility(R.id.Result_tv, View.VISIBLE);
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					remoteViews.setViewVisibility(R.id.Result_tv,
							View.INVISIBLE);

					if (appWidgetManager == null)
					{

					appWidgetManager = AppWidgetManager
							.getInstance(context);
					}
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);

				}

				else {
					Toast.makeText(context, "Demo Version Expired..",
							Toast.LENGTH_LONG).show();
				}
			}

			else if (intent.getAction().equals(
					SPY_CAMERA_SINGLE_CLICK_RECEIVER)) {
				if (isValidDate()) {
					tempdataManager.connectDB();
					// The flag is stored before the service starts, so it is already in place when
					// CamService runs.
					tempdataManager.setBoolean("isSingleMode", true);
					tempdataManager.closeDB();
					Intent singleMode = new Intent(context, CamService.class);
					context.startService(singleMode);

				}

				else {
					Toast.makeText(context, "Demo Version Expired..",
							Toast.LENGTH_LONG).show();
				}
			}

			// Standard widget actions, such as update, are dispatched onward from here. The custom
			// actions above have no effect there.
			super.onReceive(context, intent);
		}
	}

	
}
