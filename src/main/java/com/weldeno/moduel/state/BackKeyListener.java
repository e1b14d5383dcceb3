/*
 * Forwards a dialog's Back key to its owner only on key release and consumes that event. Every
 * other key, and the Back press itself, returns false so the dialog handles it.
 */
package com.weldeno.moduel.state;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final BackKeyOwner owner;

	BackKeyListener(BackKeyOwner owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog,
                         int keyCode, KeyEvent event) {
		boolean check = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			owner.onBackKey();
		} else {
			check = false;
		}
		return check;
	}
}
