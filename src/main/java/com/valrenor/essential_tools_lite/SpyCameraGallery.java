/*
 * Shows the JPEG pictures kept in a folder named after the app on external storage, one at a time,
 * newest first, with left and right buttons stepping through them. onCreate checks that storage is
 * mounted, builds the folder path (creating the folder if needed), shows a progress dialog and
 * lists the pictures on a background thread. The handler then runs on the main thread, shows the
 * first picture or an empty message, and dismisses the dialog. The click listeners and the handler
 * share count as the index into picList.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SpyCameraGallery extends Activity {

	private ImageView picLeft;
	private ImageView picRight;
	private TextView picNo;
	private ArrayList<String> picList;
	/**
	 * Index into picList of the picture shown; both arrow listeners undo a step that leaves
	 * 0..size-1, so it stays in range once pictures are listed.
	 */
	private int count = 0;
	private ImageView individualImage;
	private Button btnBack;
	/**
	 * Folder path ending in "/", set only when storage is mounted; picture names from picList are
	 * appended to it.
	 */
	private String SPY_CAMERA_MEDIA_PATH;
	private TextView noContents;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this line comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);

		picLeft = (ImageView) findViewById(R.id.picLeft);
		picRight = (ImageView) findViewById(R.id.picRight);
		picNo = (TextView) findViewById(R.id.picNo);

		String state = Environment.getExternalStorageState();

		// check SD card is available or not
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Info");
			builder.setMessage("sdcard not mounted");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SpyCameraGallery.this.finish();

						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			
			String pictureDir;
			// The canonical path resolves symbolic links in the storage root; if that fails, the
			// fixed "/sdcard/" is used instead.
			try {
				pictureDir = Environment.getExternalStorageDirectory()
						.getCanonicalPath()
						+ "/";
			} catch (IOException e) {
				e.printStackTrace();
				pictureDir = "/sdcard/";
			}
			
			// createFolder returns the path without a trailing slash, so "/" is added here, giving
			// for example "<storage root>/<app name>/".
			SPY_CAMERA_MEDIA_PATH = createFolder(pictureDir
					+ getResources().getString(R.string.app_name))
					+ "/";
			individualImage = (ImageView) findViewById(R.id.selectedPic);
			btnBack = (Button) findViewById(R.id.btnBack);
			noContents = (TextView) findViewById(R.id.empty);
			// Shown before the loader thread starts; the handler dismisses it once the list is
			// ready.
			progressDialog = android.app.ProgressDialog.show(SpyCameraGallery.this, getResources().getString(R.string.txt_loading), getResources().getString(R.string.txt_loading_pics));
			 
			// Listing and sorting run off the main thread; the empty message with what 0 tells the
			// handler the list is filled.
			new Thread() {
				public void run() {
					getPicList();
					handler.sendEmptyMessage(0);
				}
			}.start();

			picRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Steps forward; with 3 pictures and count 2, the step gives 3, which is not
					// below 3, so it is undone and the last picture stays shown.
					count++;
					if (count < picList.size()) {
						individualImage.setImageBitmap(getImage(count));
						// The counter is 1-based for display, so count 0 reads "1 of 3".
						picNo.setText((count + 1) + " of " + picList.size());
					} else {
						count--;
					}

				}
			});

			picLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Steps back; from 0 the step gives -1, which is undone, so the first picture
					// stays shown.
					count--;
					if (count >= 0) {
						individualImage.setImageBitmap(getImage(count));
						picNo.setText((count + 1) + " of " + picList.size());
					} else {
						count++;
					}

				}
			});

			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});

		}

	}

	private Bitmap getImage(int position) {
		FileInputStream f = null;
		try {
			f = new FileInputStream(SPY_CAMERA_MEDIA_PATH
					+ picList.get(position));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options o = new BitmapFactory.Options();
		// A sample size of 8 keeps every eighth pixel on each side, so a 3200x2400 photo decodes
		// to 400x300, a sixty-fourth of the memory.
		o.inSampleSize = 8;
		o.inPurgeable = true;
		o.inScaled = true;
		Bitmap b = BitmapFactory.decodeStream(f, null, o);
		try {
			// A picture that is gone has no stream to close and shows nothing.
			if (f != null)
				f.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Fills picList with the names of the JPEG files in the media folder, newest modification time
	 * first; an empty folder, or one that cannot be listed, leaves the list empty.
	 */
	private void getPicList() {

		
		// A new list on each call, so a second call does not add names twice.
		picList = new ArrayList<String>();
		File picNames = new File(SPY_CAMERA_MEDIA_PATH);
		// listFiles gives null when the folder cannot be listed, in which case the list stays
		// empty.
		if (picNames.listFiles(new JpegFilter()) != null && picNames.listFiles(new JpegFilter()).length > 0) {
			File[] sortedFile = picNames.listFiles(new JpegFilter());
			// After pass i, slot i holds the latest lastModified among the remaining files; times
			// 5, 9, 7 become 9, 5, 7 after i=0 and 9, 7, 5 after i=1.
			for (int i = 0; i < sortedFile.length; i++) {
				for (int j = i + 1; j < sortedFile.length; j++) {
					if (sortedFile[i].lastModified() < sortedFile[j]
							.lastModified()) {
						File temp = sortedFile[i];
						sortedFile[i] = sortedFile[j];
						sortedFile[j] = temp;
					}
				}

			}
			
			for (int i = 0; i < sortedFile.length; i++) {
				// Only the bare name is kept; getImage and the adapter put the folder path back in
				// front.
				picList.add(sortedFile[i].getName());
			}
		}

	}

	/*
	 * Creates the folder if it does not exist yet and returns its path
	 */

	private String createFolder(String pictureDir) {
		File dir = new File(pictureDir);
		if (!dir.exists()) {
			// mkdir creates only the last folder, so the parent storage root must already exist.
			dir.mkdir();
		}

		// File drops a trailing separator, so the path returned has none.
		return dir.getPath();
	}

	/*
	 * Scales the image to the given width and height
	 */
	public Bitmap scaleImage(Bitmap decodedImage, int newWidth, int newHeight) {

		int width = decodedImage.getWidth();
		int height = decodedImage.getHeight();
		// Width and height are scaled separately, so shape is not kept: 400x300 to 100x80 gives
		// factors 0.25 and about 0.267.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(decodedImage, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;

	}

	private ImageView placeGalleryImage(ImageView galleryPic, String galleryPicPath, int width, int height) {

			galleryPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			galleryPic.setAdjustViewBounds(true);
			FileInputStream f = null;
			try {
				f = new FileInputStream(galleryPicPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so a 1600x1200 photo decodes to 800x600.
			o.inSampleSize = 2;
			o.inPurgeable = true;
			o.inScaled = true;
			Bitmap b = BitmapFactory.decodeStream(f,null,o);
			galleryPic.setImageBitmap(b);
			
			try {
				if (f != null)
					f.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			return galleryPic;
		
			
	}

	/**
	 * Gallery adapter over picList; each cell is a 100x80 thumbnail with the background taken from
	 * the gallery styleable's galleryItemBackground.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Resource id of the item background, or 0 when the style leaves the attribute unset.
		 */
		private int itembackground;

		public ImageAdapter(Context c) {
			context = c;
			// The attributes are read through the outer activity, and the array is recycled once
			// the id has been copied.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.gallery);
			itembackground = typedArray.getResourceId(R.styleable.gallery_android_galleryItemBackground, 0);
			typedArray.recycle();
		}

		public int getCount() {
			return picList.size();
		}

		public Object getItem(int position) {
			// The position itself stands for the item, not the file name.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view is reused and refilled with the picture for this position.
			ImageView imageView = (ImageView) convertView;
			if (convertView == null) {
				imageView = new ImageView(context);
			}

			imageView = placeGalleryImage(imageView, SPY_CAMERA_MEDIA_PATH
					+ picList.get(position), 100, 80);
			// Overrides the CENTER_INSIDE that placeGalleryImage set, so the picture is stretched
			// to fill the 100x80 cell.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(100, 80));

			imageView.setBackgroundResource(itembackground);
			return imageView;
		}

	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				if (picList.size() == 0) {
					noContents.setVisibility(View.VISIBLE);
					noContents.setText(R.string.no_contents);
				} else {
					
					// count is 0 here unless an arrow was pressed while loading.
					individualImage.setImageBitmap(getImage(count));
					picNo.setText((count + 1) + " of " + picList.size());

				}

			}
			// The dialog is dismissed for any message, not only what 0.
			progressDialog.dismiss();
		}

	};
}
