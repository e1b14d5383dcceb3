/*
 * Checks three widgets under Robolectric. ToastUtil's toast puts its text in the ch_toast_tv view
 * of its layout, SmallTipDialog shows its tip and button texts and dismisses on its left button,
 * and RoundProgressBar draws with a max of zero.
 */
package com.weldeno.ui.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.weldeno.util.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void toastShowsTheTextInItsLayout() {
		ToastUtil.showToast(RuntimeEnvironment.getApplication(), "hello");

		TextView text = ShadowToast.getLatestToast().getView().findViewById(
				ViewUtils.getIdResId(RuntimeEnvironment.getApplication(), "ch_toast_tv"));
		assertEquals("hello", text.getText().toString());
	}

	@Test
	public void smallTipDialogShowsTipAndButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SmallTipDialog dialog = new SmallTipDialog(activity);
		// The texts are set after show, and the test then confirms that this instance is the
		// latest dialog shown.
		dialog.show();
		dialog.setTipText("tip");
		dialog.setLeftText("cancel");
		dialog.setRightText("ok");

		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("tip", text(dialog, "ch_dialog_tip_content"));
		assertEquals("ok", text(dialog, "ch_dialog_base_button_style_btn_right"));
		// The left button dismisses the dialog, so it is no longer showing after the click.
		dialog.findViewById(ViewUtils.getIdResId(activity, "ch_dialog_base_button_style_btn_left")).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void roundProgressBarDrawsWithAZeroMax() {
		RoundProgressBar bar = new RoundProgressBar(RuntimeEnvironment.getApplication(), null);
		bar.setMax(0);
		bar.setProgress(5);
		// No assertion follows, so the test fails only if drawing progress 5 against a max of 0
		// throws.
		bar.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Resolves the id by name through ViewUtils in the dialog's context and returns the TextView's
	 * text as a string.
	 */
	private static String text(SmallTipDialog dialog, String id) {
		return ((TextView) dialog.findViewById(ViewUtils.getIdResId(dialog.getContext(), id))).getText().toString();
	}
}
