/*
 * Stand-in for Tencent XG push's XGPushConfig (not served by any registry): getAccessId reads the
 * app's access id from the manifest meta-data XG_V2_ACCESS_ID, as the real SDK does; 0 when absent.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XGPushConfig {

	public static long getAccessId(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object id = meta == null ? null : meta.get("XG_V2_ACCESS_ID");
			return id == null ? 0 : Long.parseLong(String.valueOf(id));
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
