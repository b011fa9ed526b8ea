/*
 * Downloads an image over HTTP on an AsyncTask, decodes the bytes into a Bitmap and writes it as
 * PNG into a folder on external storage. Percent progress and the saved path go to a
 * DownloadListener on the UI thread. getRootDir and getDownloadDir create the folders on demand
 * and return null when storage isn't mounted or an exception occurs. Any failure inside the
 * download leaves the reported path empty.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.rp.wallpaperreligiousavatar.base.listener.DownloadListener;
import com.rp.wallpaperreligiousavatar.constant.IWallpaperConstant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader implements IWallpaperConstant {

	/**
	 * Download a image from URL
	 */
	public static void downloadImage(final Activity activity, final String urlString, final String fileNM, final DownloadListener listener) {
		// The task's result is the absolute path of the saved file, or an empty string after any
		// failure; progress remembers the last percent sent to the listener.
		AsyncTask<Void, Integer, String> download = new AsyncTask<Void, Integer, String>() {
			private int progress = 0;

			@Override
			protected String doInBackground(Void... aVoid) {
				URL url;
				HttpURLConnection urlConnection = null;
				InputStream in = null;
				Bitmap b = null;
				ByteArrayOutputStream bo = null;
				FileOutputStream fos = null;
				String fileName = "";

				try {
					url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.connect();
					// -1 when the server sends no length (a chunked answer): the body is still read,
					// only no progress is reported.
					int lengthOfFile = urlConnection.getContentLength();

					in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);

					// Conversion Stream to Bitmap
					bo = new ByteArrayOutputStream();
					byte[] data = new byte[8 * 1024];
					long total = 0;
					int count = 0;

					// Each read of up to 8 KB is appended to an in-memory buffer, so the whole
					// image is held in memory before decoding.
					while ((count = in.read(data)) != -1) {
						total += count;
						bo.write(data, 0, count);
						if (lengthOfFile > 0) {
							// Computed in long so total * 100 cannot overflow int. For example,
							// 4,000 of 16,000 bytes gives 400,000 / 16,000 = 25.
							publishProgress((int) ((total * 100) / lengthOfFile));
						}

					}

					// decodeByteArray returns null for bytes it cannot decode; b.compress below
					// then throws, and the Throwable catch leaves the result empty.
					b = BitmapFactory.decodeByteArray(bo.toByteArray(), 0, bo.size());

					// save to local
					File file = new File(getDownloadDir(), TextUtils.isEmpty(fileNM) ? System.currentTimeMillis()
					        + ".png" : fileNM);
					// With no file name given, the current time in milliseconds plus .png names
					// the file. An existing file of the same name is deleted so the new image
					// replaces it.
					if (file.exists()) {
						file.delete();
					}

					fos = new FileOutputStream(file);
					// PNG is lossless, so Bitmap.compress ignores the quality value 80 for this
					// format.
					b.compress(Bitmap.CompressFormat.PNG, 80, fos);

					// Set only after compress returns, so a throw anywhere earlier leaves the
					// result empty.
					fileName = file.getAbsolutePath();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Closes whatever was opened before a failure; the null checks skip streams
					// that were never created.
					try {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}

						if (bo != null) {
							bo.flush();
							bo.close();
						}

						if (fos != null) {
							fos.close();
						}

						if (in != null) {
							in.close();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return fileName;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// Runs on the UI thread. The listener gets the saved path, or an empty string when
				// the download failed.
				if (listener != null) {
					listener.onDownloadComplete(response);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				// Only changed percentages are forwarded. If each read fills 8 KB of a
				// 1,048,576-byte file, the values are 0, 1, 2, 3, 3, 4…; the first 0 matches the
				// initial progress and the repeated 3 is dropped.
				if (values[0] != progress) {
					progress = values[0];
					if (listener != null) {
						listener.onProgress(progress);
					}
				}

			}

		};
		download.execute();
	}

	/**
	 * @return true if sd card is exits
	 */
	public static boolean isStorageMounted() {
		// Only the fully mounted state counts, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the Avatar_wallpaper folder at the top of external storage, created if missing. It
	 * is null when storage isn't mounted or an exception occurs. The mkdirs result isn't checked,
	 * so callers check exists, as getDownloadDir does.
	 */
	public static File getRootDir() {
		File rootDir = null;

		if (!isStorageMounted()) {
			return null;
		}
		try {
			rootDir = new File(Environment.getExternalStorageDirectory(), "Avatar_wallpaper");
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return rootDir;
	}

	/**
	 * Returns the download subfolder of the root folder, creating it when missing, or null when
	 * the root is unavailable; downloadImage saves files here.
	 */
	public static File getDownloadDir() {
		try {
			File rootDir = getRootDir();
			if (rootDir != null && rootDir.exists()) {
				File download = new File(rootDir, "download");
				if (!download.exists()) {
					download.mkdirs();
				}
				return download;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
