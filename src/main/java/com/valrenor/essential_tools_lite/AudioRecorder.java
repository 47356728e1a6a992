package com.valrenor.essential_tools_lite;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone as 3GP into a file under external storage. The path gets a leading "/"
 * and, when it has no dot, ".3gp", as the callers' sanitizePath expects.
 */
public class AudioRecorder {

	final MediaRecorder recorder = new MediaRecorder();
	private String path;

	public AudioRecorder(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".3gp";
		}
		this.path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	/**
	 * Creates the file's missing folders, then starts recording. Storage that is not mounted
	 * gives an IOException.
	 */
	public void start() throws IOException {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("External storage is not mounted: " + state);
		}

		new File(path).getParentFile().mkdirs();

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	/**
	 * Stops the recording and releases the recorder; a new recording needs a new AudioRecorder.
	 */
	public void stop() throws IOException {
		recorder.stop();
		recorder.release();
	}
}
