package com.valrenor.essential_tools_lite;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes pictures with SpyCameraActivity's shared camera, without a screen: one in single mode, or
 * "noOfPics" pictures "timeGap" seconds apart in burst mode. Each JPEG goes into the app-named
 * folder on external storage, the one SpyCameraGallery lists; the service stops itself when done.
 */
public class CamService extends Service {

	private int picsLeft;
	private int timeGap;
	private boolean mute;
	private boolean openedCamera;
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The starters put nothing in the intent; the mode and the burst settings are read from
		// the store.
		TemporaryDataManager spyCamData = new TemporaryDataManager(this);
		spyCamData.connectDB();
		if (spyCamData.getBoolean("isSingleMode")) {
			picsLeft = 1;
		} else {
			picsLeft = spyCamData.getInt("noOfPics");
		}
		timeGap = spyCamData.getInt("timeGap");
		mute = spyCamData.getBoolean("mute");
		spyCamData.closeDB();

		handler.post(takePic);
		return START_NOT_STICKY;
	}

	/**
	 * Takes the next picture, opening the camera if no screen holds it; the next one is scheduled
	 * from the picture callback, so a shot never starts before the last has been written.
	 */
	private Runnable takePic = new Runnable() {
		public void run() {
			if (picsLeft <= 0) {
				finishPics();
				return;
			}
			if (SpyCameraActivity.camera == null) {
				SpyCameraActivity.initCamera();
				openedCamera = true;
			}
			// initCamera leaves no camera when its preview cannot be attached: no picture then.
			if (SpyCameraActivity.camera == null) {
				finishPics();
				return;
			}
			SpyCameraActivity.camera.enableShutterSound(!mute);
			SpyCameraActivity.camera.takePicture(null, null, jpegCallback);
		}
	};

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					getResources().getString(R.string.app_name));
			dir.mkdirs();
			// Named after the time taken and the pictures left, so no picture overwrites another.
			File pic = new File(dir, System.currentTimeMillis() + "_" + picsLeft + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(pic);
				out.write(data);
				out.close();
				Toast.makeText(CamService.this, R.string.pic_taken,
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Taking a picture stops the preview; it must run again before the next shot.
			camera.startPreview();
			picsLeft--;
			if (picsLeft > 0) {
				handler.postDelayed(takePic, timeGap * 1000);
			} else {
				finishPics();
			}
		}
	};

	// Releases the camera only if this service opened it; a screen's camera stays with the screen.
	private void finishPics() {
		if (openedCamera) {
			SpyCameraActivity.destroyCamera();
			openedCamera = false;
		}
		stopSelf();
	}
}
