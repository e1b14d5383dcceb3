/*
 * Shows toasts with a custom layout inflated by resource name and placed 100 px above the bottom.
 * It sets their window animation by reflection on the toast's internal mTN and mParams fields.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.util.ViewUtils;

import java.lang.reflect.Field;

public class ToastUtil {

	public static void showToast(Context context,String text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}
	public static void showToastWithDuration(Context context,String text,int time) {
		Toast toast = new Toast(context);
		toast.setDuration(time);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		View view = LayoutInflater.from(context).inflate(ViewUtils.getLayoutId(context, "ch_toast"), null);
		toast.setView(view);
		TextView tv = (TextView) view.findViewById(ViewUtils.getIdResId(context, "ch_toast_tv"));
		tv.setText(text);
		int styleId=ViewUtils.getStyleId(context, "ch_anim_toast");
		setToastAnimation(toast, styleId);
		toast.show();
	}
	// 通过反射获取到这个mTN成员变量

	private static void setToastAnimation(Toast toast, int windowAnimations) {
		try {
			// The style id goes into the window layout parameters held by those internal fields.
			// Any failure is printed, and the toast then shows with its default animation.
			Object mTN = getFieldValue(toast, "mTN");
			if (mTN != null) {
				Object mParams = getFieldValue(mTN, "mParams");
				if (mParams != null
						&& mParams instanceof WindowManager.LayoutParams) {
					WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
					params.windowAnimations = windowAnimations;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Object getFieldValue(Object object, String fieldName)
			throws NoSuchFieldException, IllegalAccessException {
		Object value = null;
		// getDeclaredField searches only the runtime class itself, not its superclasses, and
		// throws NoSuchFieldException instead of returning null when the field is absent.
		Field field = object.getClass().getDeclaredField(fieldName);
		if (field != null) {
			field.setAccessible(true);
			value = field.get(object);
		}
		return value;
	}
}
