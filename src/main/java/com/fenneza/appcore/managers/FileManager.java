/*
 * Keeps one folder on external storage for downloaded and shared wallpaper JPEGs. The constructor
 * creates the folder, with an empty .nomedia marker, only when storage is mounted writable;
 * otherwise downloadDir stays null. The two file getters only build paths inside that folder and
 * create nothing. With a null downloadDir, new File(null, name) gives a bare relative name.
 * removedFiles empties the folder.
 */
package com.fenneza.appcore.managers;

import android.content.Context;
import android.os.Environment;

import com.fenneza.appcore.ApplicationBase;
import com.fenneza.core.StaticValues;

import java.io.File;
import java.io.IOException;

public class FileManager {

	/**
	 * Null when external storage was not mounted writable at construction time.
	 */
	private File downloadDir;

	public FileManager() {
		this(ApplicationBase.getContext());
	}

	public FileManager(Context context) {
		if (isExternalStorageWritable()) {
			downloadDir = new File(Environment.getExternalStorageDirectory(), StaticValues.BASE_DIRECTORY);
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
				// The marker is only written when the folder is first created, not on later
				// constructions.
				File nomedia = new File(downloadDir, ".nomedia");
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void removedFiles() {
		File[] items = downloadDir != null ? downloadDir.listFiles() : null;
		// listFiles returns null when the path is not a readable directory; with no folder there
		// is nothing to remove.
		if (items != null && items.length > 0) {
			for (File item : items) {
				// Only direct entries are removed; File.delete fails quietly on a non-empty
				// subfolder.
				item.delete();
			}
		}
	}

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public File getDownloadedWallpaperFile(int wallpaperId, int angle) {
		// For example, id 12 at angle 90 gives "12_90.jpg".
		return new File(downloadDir, String.format("%d_%d.jpg", wallpaperId, angle));
	}

	public File getShareWallpaperFile(int wallpaperId) {
		return new File(downloadDir, String.format("share_%d.jpg", wallpaperId));
	}
}
