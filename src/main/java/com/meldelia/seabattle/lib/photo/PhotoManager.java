/*
 * Opens the system camera or gallery from Unity's current activity and, once the activity passes
 * the result on, reports a local image path to Unity. The camera writes straight into
 * photo/camera.jpg through EXTRA_OUTPUT; a gallery pick is copied into photo/album.jpg. Both flows
 * end in onActivityResult, which the activity has to forward.
 */
package com.meldelia.seabattle.lib.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.meldelia.seabattle.lib.utils.DeviceUtil;
import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照和相册选图：图片存到游戏存档目录的photo下，结果（result 1/0，path）发给Unity的HandlePhotoResult。
 * 请求码10000是SDK网页（CHWebView）选文件用的，这里用10001、10002。
 */
public class PhotoManager {
	public static final int REQUEST_CAMERA = 10001;
	public static final int REQUEST_ALBUM = 10002;
	private static PhotoManager instance = null;

	public static synchronized PhotoManager getInstance() {
		if (instance == null) {
			instance = new PhotoManager();
		}
		return instance;
	}

	/**
	 * Fixed names, so each new photo overwrites the last one of its kind.
	 */
	private File getPhotoFile(String name) {
		Activity activity = UnityPlayer.currentActivity;
		File dir = new File(GameUtil.getGameDataDir(activity), "photo");
		dir.mkdirs();
		return new File(dir, name);
	}

	public void openCamera() {
		File file = getPhotoFile("camera.jpg");
		file.delete(); // 没拍成时不拿上次的照片
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void openPhotoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes return here with no message to Unity.
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
			return;
		}
		// Starts empty, so a cancel, missing data or a failed copy all end as result 0.
		String path = "";
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				File file = getPhotoFile("camera.jpg");
				path = file.length() > 0 ? file.getPath() : ""; // 系统转成content地址时会先建一个空文件
			} else if (data != null && data.getData() != null) {
				path = copyPicked(data.getData());
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", path.length() > 0 ? "1" : "0");
		bundle.putString("path", path);
		GameUtil.sendMessageToUnity3D("HandlePhotoResult", bundle);
	}

	/** 把相册选中的图片复制到游戏目录，失败时返回 "" */
	private String copyPicked(Uri uri) {
		File file = getPhotoFile("album.jpg");
		try {
			// An unreadable address makes openInputStream throw FileNotFoundException, an
			// IOException, so it lands in the catch.
			DeviceUtil.copyStream(UnityPlayer.currentActivity.getContentResolver().openInputStream(uri), new FileOutputStream(file));
			return file.getPath();
		} catch (IOException e) {
			GameLog.logError("copyPicked " + uri + ": " + e.toString());
			return "";
		}
	}
}
