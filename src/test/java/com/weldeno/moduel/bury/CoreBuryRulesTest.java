/*
 * Checks OfflineCache's per-session files: entries written under session times 1, 2, 3 and the
 * current session, one load for the current session, then clearing every file but the current one.
 */
package com.weldeno.moduel.bury;

import static com.weldeno.api.CoreTestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Context;

import com.weldeno.account.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The event tracker's offline cache: write, read and clearing. */
@RunWith(RobolectricTestRunner.class)
public class CoreBuryRulesTest {

	@After
	public void tearDown() {
		SdkSession.clear();
	}

	@Test
	public void offlineCacheAppendsReadsOldestAndNewestAndClearsAllButCurrent() {
		// Binds the session to an activity before any cache write.
		SdkSession.initContext(Robolectric.buildActivity(android.app.Activity.class).get());
		Context context = RuntimeEnvironment.getApplication();
		String current = SessionTimer.getStartTimeString();
		// Two writes with key 1 append to one file, giving "a,a2,".
		OfflineCache.writeToCache("a,", 1);
		OfflineCache.writeToCache("a2,", 1);
		OfflineCache.writeToCache("b,", 2);
		OfflineCache.writeToCache("c,", 3);
		OfflineCache.writeToCache("now,", SessionTimer.getStartTime());

		final String[] read = new String[1];
		OfflineCache.loadOfflineData(current, new ResultCallback() {
			@Override
			public void onResult(String content) {
				read[0] = content;
			}
		});
		waitFor(() -> read[0] != null);
		// 只保留最早和最新的离线记录，中间的被删除
		assertEquals("a,a2,c,", read[0]);
		assertFalse(new File(OfflineCache.getCacheFilePath(context, "2")).exists());

		OfflineCache.clearCacheExcept(current);
		final File dir = new File(OfflineCache.getCacheFilePath(context, current)).getParentFile();
		// Deletion finishes asynchronously, so the directory is polled until one file, the current
		// session's, is left.
		waitFor(() -> dir.list().length == 1);
		assertEquals(current, dir.list()[0]);
	}
}
