/*
 * AlertDialog subclass whose protected constructor passes a theme resource id straight through.
 */
package com.weldeno.base;

import android.app.AlertDialog;
import android.content.Context;

public class BaseAlertDialog extends AlertDialog {

	protected BaseAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
