/*
 * Shares a wallpaper image through the system chooser, downloading it first when it is not already
 * on disk. sharePicture stores the context and id, then either shares the existing file at once or
 * starts a DownloadTask with this object as its callback. The task's start, progress and finish
 * callbacks drive a progress dialog and, on success, call shareFile. The fields are shared across
 * these calls, so an instance handles one share at a time, and a new sharePicture call overwrites
 * them. rateApp is static and separate from this flow.
 */
package com.fenneza.appcore.managers;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenneza.appcore.R;
import com.fenneza.appcore.asynctasks.DownloadTask;
import com.fenneza.core.StaticValues;

import java.io.File;
import java.util.ArrayList;

public class ShareManager implements DownloadTask.IDownloadCallback {

	private Context context;
	private int wallpaperId;
	private ProgressDialog mDialog;
	private File mWallpaperFile;
	private DownloadTask mDownloadTask;

	public static void rateApp(Context context) {
		// Tries the store app first; if no activity handles the market scheme, the catch opens the
		// web page instead.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		}
		// Jeśli nie ma sklepu Play to przechodzi do Strony
		catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));

		}
	}

	public void sharePicture(Context context, int wallpaperId) {
		this.context = context;
		this.wallpaperId = wallpaperId;
		String url = StaticValues.getWallpaperShare(wallpaperId);

		// The file is share_<id>.jpg in FileManager's folder, so a file left from an earlier share
		// of the same id skips the download.
		mWallpaperFile = new FileManager().getShareWallpaperFile(wallpaperId);

		if (mWallpaperFile != null && mWallpaperFile.exists()) {
			shareFile();
		} else {
			mDownloadTask = new DownloadTask(context, this);
			DownloadTask.DownloadInfo info = new DownloadTask.DownloadInfo(mWallpaperFile, url);
			mDownloadTask.execute(info);
		}
	}

	private void shareFile() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (mWallpaperFile != null && mWallpaperFile.exists()) {
			Uri u = Uri.fromFile(mWallpaperFile);
			uris.add(u);

			// For id 57 the text becomes the app name, then the store link for this package, then
			// "search: 57".
			String content = context.getString(R.string.app_name) + " [LINK] search: [ID_TAPETY]";
			content = content.replace("[LINK]",
					"https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName);
			content = content.replace("[ID_TAPETY]", String.valueOf(wallpaperId));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			context.startActivity(Intent.createChooser(intent, "Share wallpaper..."));

			// The file is only marked for deletion at VM exit, not removed now, because the
			// receiving app still has to read it.
			mWallpaperFile.deleteOnExit();
		}
	}

	@Override
	public void onDownloadImageStart() {
		// A second start callback while a dialog is open does not create another one.
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage(context.getString(R.string.dialog_file_download));
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setIndeterminate(false);
			// Back does not close the dialog. Only cancelDownload, from the Cancel button or the
			// fragment's destroy, stops the download.
			mDialog.setCancelable(false);
			mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelDownload();
						}
					});
			mDialog.show();
		}
	}

	/**
	 * Closes the dialog and stops a running download; onDownloadImageFinish then shares nothing.
	 */
	public void cancelDownload() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
	}

	@Override
	public void onDownloadImageProgress(int progress) {
		if (mDialog != null) {
			// The value goes to the dialog unchanged, and the dialog's maximum is left at
			// ProgressDialog's default of 100.
			mDialog.setProgress(progress);
		}
	}

	@Override
	public void onDownloadImageFinish(DownloadTask.DownloadInfo downloadInfo, boolean success) {
		// After a cancel, cancelDownload has already dismissed the dialog, and no share follows.
		if (!mDownloadTask.isCancelled()) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}

			if (success) {
				shareFile();
			}
		}
	}
}
