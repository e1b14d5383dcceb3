/*
 * Loads network images through BitmapUtils instances that cache under an "ad/" folder of the app
 * directory, and measures an image by loading it into a throwaway ImageView. It also saves a
 * View's drawing as a PNG and inserts it into the media store. That entry is then queried for its
 * file path; when a path comes back, a scan broadcast is sent for it and the temporary PNG is
 * deleted.
 */
package com.weldeno.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.weldeno.callback.ResultListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ImageUtils {

	/**
	 * 获取图片实际的大小，返回数据长为2,0位为图片的宽，1为图片的高
	 */
	public static void loadImageSize(Context context, String imgUrl,
			ResultListener<List<String>> listener) {
		// Zero sets no loading or failure placeholder, so only the callback reports the outcome.
		BitmapUtils bitmapUtils = createBitmapUtils(context, 0);
		bitmapUtils.configDefaultConnectTimeout(3000);
		bitmapUtils.configDefaultReadTimeout(3000);
		// The ImageView is not attached to any layout; it only gives the loader a target so the
		// callback receives the decoded bitmap.
		bitmapUtils.display(new ImageView(context), imgUrl,
				new ImageSizeCallback(listener, context));
	}

	/**
	 * 从网络加载广告图片
	 */
	public static void displayAdImage(Context context, View v, String imgUrl,
			int defImageId) {
		createBitmapUtils(context, defImageId).display(v, imgUrl);
	}

	public static BitmapUtils createBitmapUtils(Context context,
			int defImageId) {
		String imgDir = DeviceNoStore.getAppDir(context) + "ad/";
		// Both cache size arguments are 10 * 1024 * 1024 = 10485760 bytes, and each call builds a
		// new instance over the same folder.
		BitmapUtils bitmapUtils = new BitmapUtils(context, imgDir,
				10 * 1024 * 1024, 10 * 1024 * 1024);
		// Only a positive id sets a placeholder, and the same image is used while loading and on
		// failure.
		if (defImageId > 0) {
			bitmapUtils.configDefaultLoadFailedImage(defImageId);
			bitmapUtils.configDefaultLoadingImage(defImageId);
		}
		return bitmapUtils;
	}

	/**
	 * 保存View为本地图片
	 * 
	 * @param context
	 * @param view
	 * @param suffix
	 * @return
	 */
	public static String saveViewAsImage(Context context, View view,
			String suffix) {
		String fileName = null;
		String path = DeviceNoStore.getImageDir(context);
		String name = "CaoHua_Crop_" + suffix + ".png";

		File f = new File(path, name);

		try {

			DeviceNoStore.ensureDirectory(f.getAbsolutePath());
			// An existing file of the same name is removed first, so createNewFile starts from an
			// empty file.
			if (f.exists()) {
				// 如果同名文件已经存在，则删掉
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);

			if (fos != null) {
				try {
					// The drawing cache must be enabled for getDrawingCache to return the rendered
					// view, and it is turned off again after compressing. PNG is lossless, so the
					// quality value 90 has no effect.
					view.setDrawingCacheEnabled(true);
					view.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 90,
							fos);
					view.setDrawingCacheEnabled(false);
					fos.flush();
				} finally {
					fos.close();
				}
			}

			// 保存到图库
			String image = MediaStore.Images.Media.insertImage(
					context.getContentResolver(), f.getAbsolutePath(), name,
					suffix);

			// A null or empty path leaves the temporary PNG in the image folder. Exceptions
			// anywhere above are printed, and the method returns null.
			fileName = getImagePath(context, image);
			if (!TextUtils.isEmpty(fileName)) {
				// 更新图库
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName)));
				context.sendBroadcast(intent);
				// 删除原始图片
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Returns the DATA column of the first row for a content URI string. It gives null when the
	 * string is empty, the query finds nothing or the stored path is empty.
	 */
	public static String getImagePath(Context context, String imgUri) {
		String imagePath = null;
		if (!TextUtils.isEmpty(imgUri)) {
			Uri uri = Uri.parse(imgUri);
			String[] array = queryImageData(context, uri);
			if (array != null) {
				String filePath = array[0];
				if (!TextUtils.isEmpty(filePath)) {
					imagePath = filePath;
				}
			}
		}
		return imagePath;
	}

	public static String[] queryImageData(Context context, Uri uri) {
		String[] array = null;
		String[] projection = { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.TITLE };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection,
					null, null, null);
			// Any exception while querying or reading is logged and leaves array null. A cursor
			// that was opened is always closed.
			if (cursor.moveToFirst()) {
				array = new String[2];
				array[0] = cursor.getString(0);
				array[1] = cursor.getString(1);
			}
		} catch (Exception e) {
			WeldenoLog.logError("" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
}
