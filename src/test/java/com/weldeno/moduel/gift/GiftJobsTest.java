/*
 * Walks the gift promo end to end through WeldeNo.showAppRcmdDialog. Confirming the promo swaps it
 * for a download dialog. Once the download finishes, an install intent for an Android package is
 * started and that dialog closes.
 */
package com.weldeno.moduel.gift;

import static com.weldeno.moduel.floatview.FloatJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weldeno.api.WeldeNo;
import com.weldeno.util.ViewUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S11: the gift promo's dialog fetches the app's download address and downloads the app. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    /**
     * The shared JUnit rule supplies the activity used for every dialog and intent check here.
     */
    @Rule
    public final Sdk sdk = new Sdk();

    @Test
    public void showAppRcmdDialogFetchesTheDownloadUrlAndDownloadsTheApp() {
        WeldeNo.showAppRcmdDialog(sdk.activity);
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(id("ch_dialog_alert_ok")).performClick();

        // The download dialog shows only after the address request returns, so the test polls for
        // the view that holds its message.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id("ch_dialog_download_msg")) != null);
        Dialog download = ShadowDialog.getLatestDialog();
        assertFalse(promo.isShowing());
        assertEquals("正在努力下载中,请稍后",
                ((TextView) download.findViewById(id("ch_dialog_download_msg"))).getText().toString());

        // The install activity starts only when the download completes, which may take several
        // looper rounds.
        waitFor(() -> shadowOf(sdk.activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(download.isShowing());
    }

    /**
     * Resolves a view id by its resource name in the rule's activity.
     */
    private int id(String name) {
        return ViewUtils.getIdResId(sdk.activity, name);
    }
}
