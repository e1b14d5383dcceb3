/*
 * Checks the rules of the GameUtil, DeviceUtil and HttpUtils helpers one by one: JSON and Bundle
 * conversion, version numbers, size text, zip extraction, form encoding, provider names and
 * manifest meta-data.
 */
package com.meldelia.seabattle.lib.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the game's helpers follow. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void jsonBecomesABundleOfStringsAndBundlesBecomeJson() throws Exception {
		Bundle b = GameUtil.parseJsonString2Bundle("{\"price\":6,\"name\":\"gold\",\"extra\":{\"k\":true}}");
		// Every value becomes a string, numbers and nested objects included.
		assertEquals("6", b.getString("price"));
		assertEquals("gold", b.getString("name"));
		assertEquals("{\"k\":true}", b.getString("extra"));
		// Text that is not JSON gives an empty Bundle rather than an exception.
		assertTrue(GameUtil.parseJsonString2Bundle("not json").isEmpty());

		b.putInt("count", 2);
		JSONObject back = new JSONObject(GameUtil.bundle2JsonString(b));
		assertEquals("gold", back.getString("name"));
		// An int put in the Bundle comes back as a JSON number, not a string.
		assertEquals(2, back.get("count"));
	}

	@Test
	public void versionNumbersTakeTwoDigitsASection() {
		// Each section takes two digits: 1.2.3 is 1*10000 + 2*100 + 3 = 10203, and 1.10 is 1*100 +
		// 10 = 110.
		assertEquals(10203, GameUtil.getVersionNumber("1.2.3"));
		assertEquals(110, GameUtil.getVersionNumber("1.10"));
		// A section that is not a number makes the whole result 0.
		assertEquals(0, GameUtil.getVersionNumber("1.x"));
	}

	@Test
	public void fileSizesUseTheLargestFittingUnit() {
		assertEquals("1023B", DeviceUtil.formatFileSize(1023));
		// Each unit is 1024 of the one below: 1023 stays in bytes, while 1536 / 1024 gives 1.50KB
		// with two decimals.
		assertEquals("1.50KB", DeviceUtil.formatFileSize(1536));
		assertEquals("5.00MB", DeviceUtil.formatFileSize(5L * 1024 * 1024));
		assertEquals("3.00GB", DeviceUtil.formatFileSize(3L * 1024 * 1024 * 1024));
	}

	@Test
	public void unzipKeepsEntriesInsideTheFolder() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		// The target folder does not exist yet; unzip creates it along with the entry's
		// subfolders.
		assertTrue(DeviceUtil.unzip(zip("a/b/c.txt"), new File(dir, "new").getPath()));
		assertTrue(new File(dir, "new/a/b/c.txt").exists());

		// An entry whose name climbs out with .. fails the unzip, and nothing is written beside
		// the folder.
		assertFalse(DeviceUtil.unzip(zip("../escaped.txt"), new File(dir, "in").getPath()));
		assertFalse(new File(dir, "escaped.txt").exists());
	}

	private static String zip(String entry) throws Exception {
		File f = File.createTempFile("res", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		out.putNextEntry(new ZipEntry(entry));
		out.write(1);
		out.close();
		return f.getPath();
	}

	@Test
	public void postParamsAreAnEncodedForm() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("model", "Pixel 8&9");
		params.put("ip", "");
		params.put("imei", null);
		// The space becomes +, & becomes %26, and both the empty and the null value give an empty
		// value after =.
		assertEquals("model=Pixel+8%269&ip=&imei=", new HttpUtils().getPostParams(params).toString());
	}

	@Test
	public void providerNameComesFromTheSubscriberPrefix() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460011234567890");
		// A prefix the helper knows gives a provider name; one it does not know gives an empty
		// string.
		assertEquals("中国联通", DeviceUtil.getProvidersName(app));
		shadowOf(tm).setSubscriberId("310260000000000");
		assertEquals("", DeviceUtil.getProvidersName(app));
	}

	@Test
	public void manifestMetaIsNullWhenAbsent() {
		assertEquals("weldeno", GameUtil.getManifestMeta(app, "POOLSDK_CHANNEL_ID"));
		// A missing meta-data key gives null, not an empty string.
		assertNull(GameUtil.getManifestMeta(app, "NO_SUCH_META"));
	}
}
