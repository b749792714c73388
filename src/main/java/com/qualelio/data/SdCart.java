package com.qualelio.data;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Account data on the SD card, so it outlives a reinstall. */
public class SdCart {

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(),
				"qualelio/.account");
	}

	private static Properties load() {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file())) {
			p.load(in);
		} catch (Exception e) {
		}
		return p;
	}

	private static String get(String key) {
		return load().getProperty(key, "");
	}

	private static void put(String key, String value) {
		Properties p = load();
		p.setProperty(key, value);
		file().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file())) {
			p.store(out, null);
		} catch (Exception e) {
		}
	}

	public static String getUdid() { return get("udid"); }
	public static void addUdid(String udid) { put("udid", udid); }
	public static String getLocalNick() { return get("localNick"); }
	public static void addLocalNick(String nick) { put("localNick", nick); }
	public static void addNick(String nick) { put("nick", nick); }
}
