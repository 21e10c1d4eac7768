package com.zm.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message from the microphone as AMR into a file.
 */
public class VoiceMessage {
	private MediaRecorder recorder;
	private String path;

	/** Starts recording into the file dir + fileName, where the chat looks for it. */
	public void createVoiceMessage(String dir, String fileName) {
		File folder = new File(dir + fileName).getParentFile();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		path = dir + fileName;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			discardRecorder();
		} catch (RuntimeException e) {
			e.printStackTrace();
			discardRecorder();
		}
	}

	private void discardRecorder() {
		recorder.release();
		recorder = null;
		path = null;
	}

	/** Stops recording and returns the saved file's path, or null if recording never started. */
	public String stopVoiceMessage() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before anything was recorded
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		return path;
	}
}
