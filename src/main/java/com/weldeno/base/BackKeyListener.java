/*
 * Routes the first back-key press on a ThemedDialog to its handleBackPress, but only while that
 * dialog's cancelOnBackPress flag is set.
 */
package com.weldeno.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final ThemedDialog dialog;

	BackKeyListener(final ThemedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {

		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
			event.getRepeatCount() == 0 && dialog.cancelOnBackPress) {

			// 单独处理返回按钮
			dialog.handleBackPress();
			// Returning true consumes the event, so the dialog's own back handling does not also
			// run.
			handled = true;
		}

		return handled;
	}
}
