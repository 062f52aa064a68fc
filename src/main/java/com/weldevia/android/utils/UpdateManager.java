/*
 * Drives in-app update. checkUpdateWithLoading runs a CheckUpdateTask that calls hasNewVersion off
 * the UI thread; this fetches the server version and builds the download URL. If the version is
 * newer, showUpdateConfirm asks the user, and UpdateConfirmListener calls showDownloadDialog,
 * which shows a progress dialog and starts DownloadThread. The thread writes the APK to external
 * storage and messages UpdateHandler, which updates the bar and finally calls installApk.
 * installApk opens the installer only if the file's package and signatures match the installed
 * app. The fields latestVersion, downloadUrl, downloadDir, progress and cancelled pass between
 * these threads, so the steps must run in this order.
 */
package com.weldevia.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.weldevia.android.R;
import com.weldevia.android.view.ConfirmationDialog;
import com.weldevia.crypto.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UpdateManager {
	/**
	 * Package-visible so CheckUpdateTask can toast with it.
	 */
	Context context;
	private Dialog dialog;
	private String latestVersion;
	/**
	 * Set by showDownloadDialog and read by UpdateHandler; null until then.
	 */
	ProgressBar progressBar;

	/**
	 * Percent written by the download thread before each message 1.
	 */
	int progress;
	private String downloadDir;
	private String downloadUrl;
	/**
	 * Set by the dialog's cancel button; the download loop checks it after each chunk and then
	 * stops without sending the install message.
	 */
	boolean cancelled = false;
	
	/**
	 * Built on the thread that creates the UpdateManager, so its messages run on that thread's
	 * looper.
	 */
	private Handler progressHandler = new UpdateHandler(this);

	/* here is the overall framework of auto update behavior:
	 * 1. check for the latest version
	 * 2. prompt user to make the update decision
	 * 3. show dialog box to track the status of downloading
	 */
	/* keep the context used for dialogs and requests */
	public UpdateManager(Context context) {
		this.context = context;
	}

	/* hasNewVersion() sends GET request to the server to obtain the latest version,
	 * and determines whether there is a newer version to update
	 * @return true if there is a new version
	 */
	final boolean hasNewVersion() {
		boolean hasNew = false;
		try {
			// Any exception from the request, including a null installed version name in the
			// comparison, ends in false.
			latestVersion = fetchLatestVersion(this.context);
		} catch (Exception e) {
			e.printStackTrace();
			return hasNew;
		}
		
		if (!TextUtils.isEmpty(latestVersion)) {
			// The trimmed version string sits between the fixed prefix and the .apk suffix; this
			// URL exists only after a successful check.
			downloadUrl = "http://www.lendapp.example/downloads/lendapp-v" + latestVersion + ".apk";
			hasNew = true;	
		}
		
		return hasNew;
	}
	
	/* get the current version from the installed package */
	public static String getVersionName(Context context)  {
		String version = null;
		try {
			// Stays null if the package lookup fails.
			version = context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/* prompt the user after we confirm there is a new version */
	final void showUpdateConfirm() {
		new ConfirmationDialog(context, new UpdateConfirmListener(this), 
				context.getResources().getString(R.string.soft_update_title),
				context.getResources().getString(R.string.soft_update_info),
				context.getResources().getString(R.string.soft_update_updatebtn)).show();
	}
	
	/* update GUI to show download status*/
	final void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		
		// Java class retrieves the layout resource and changes it to the dialog view 
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.soft_update, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
	    builder.setView(v);
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelled = true;
			}
		});
		dialog = builder.create();
		dialog.show();
		
		// The dialog and progressBar exist before the thread starts, so the first progress message
		// finds a bar.
		startDownload();
	}
	
	/* download the latest client from the server
	 */
	private void startDownload() {
		new DownloadThread().start();
	}
	
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			// The saved name is the last path segment of the version string, e.g. "2.1" stays
			// "2.1"; installApk derives the same name.
			String apkName = new File(latestVersion).getName();
			try {
				URL url = null;
				InputStream instream = null;
				int contentLength = 0;
				int downloadedLength = 0;
				// Without mounted external storage nothing is downloaded; only the dialog is
				// dismissed.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					downloadDir = sdpath + "download";
					url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.connect();
					contentLength = conn.getContentLength();
					instream = conn.getInputStream();
					
					File file = new File(downloadDir);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(downloadDir, apkName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					
					byte buffer[] = new byte[1024];
					int numread;
					do {
						numread = instream.read(buffer);
						downloadedLength += numread;
						// E.g. 512,000 of 2,048,000 bytes gives 25.
						progress = (int) (((float) downloadedLength / contentLength) * 100.00f);
						progressHandler.sendEmptyMessage(1);
						// read returns -1 at end of stream; message 2 then runs installApk on the
						// handler's thread.
						if (numread <= 0) {
							// download finished: install it
							progressHandler.sendEmptyMessage(2);
							break;
						}
						fos.write(buffer, 0, numread);
					} while (!cancelled);
					
					// done: cleanup...
					fos.close();
					instream.close();
				}	
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// dialog is no longer needed
			dialog.dismiss();
		}
		
	}
	
	/* install the downloaded apk if it exists
	 */
	final void installApk() {
		// downloadDir was set by the download thread, and this name matches the one it wrote.
		File apkFile = new File(downloadDir, new File(latestVersion).getName());
		if (!apkFile.exists()) {
			return;
		}
		// A file whose package or signatures differ is deleted and not installed.
		if (!hasInstalledSignature(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	/* the downloaded apk must be this package, signed with the same certificates as the installed one */
	private boolean hasInstalledSignature(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing archive info or signatures count as a mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the two signature arrays element by element, in order.
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Only HTTP 200 counts. The body is trimmed and compared with the installed version name using
	 * String.compareTo, so "2.1" beats "2.0"; an equal or lower version, or any other status,
	 * gives null.
	 */
	public String fetchLatestVersion(final Context context) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();				
		HttpGet httpGet = new HttpGet("http://www.lendapp.example/android_version.html");
		
		httpGet.setHeader("k", CryptoUtil.getKey());

		HttpResponse response = httpClient.execute(httpGet);
		if ((response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
			String version = EntityUtils.toString(response.getEntity());
			if (!TextUtils.isEmpty(version) && version.trim().compareTo(
					UpdateManager.getVersionName(context)) > 0) {
				return version.trim();
			}
		}
		return null;
	}
	
	/* update UI while checking for the latest version
	 */
	public void checkUpdateWithLoading(View btn, ProgressBar loading) {
		// The button stays hidden while checking; CheckUpdateTask shows it again and hides the
		// loading bar when done.
		btn.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.VISIBLE);
		new CheckUpdateTask(this, btn, loading).execute();
	}
}
