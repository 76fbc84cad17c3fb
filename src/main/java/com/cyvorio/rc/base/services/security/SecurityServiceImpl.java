/*
 * Checks that the installed APK's signature files match hashes stored inside the package itself,
 * and reads a channel name from the same place. Both isValid and getChannel go through
 * checkApkSignature. That method finds the APK with getSourcePath and hashes the text of
 * META-INF/MANIFEST.MF and META-INF/CERT.SF. It then reads META-INF/chs.dis, stores the text
 * before its first '=' in channel, and passes only if that text contains both hashes. Each outcome
 * is sent as an "event_valid" analytics event with a reason.
 */
package com.cyvorio.rc.base.services.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.xutils.UMengUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SecurityServiceImpl implements SecurityService {

	/**
	 * Empty until checkApkSignature reads chs.dis; it is set before the hash comparison, so a
	 * failed check can still fill it.
	 */
	private String channel = "";

	@Override
	public void releaseAll() {

	}

	@Override
	public boolean isValid() {
		boolean valid = checkApkSignature(BaseApp.getAppContext());
		LogUtil.error("SecurityCheck", "isValid: " + valid);
		return valid;
	}

	@Override
	public String getChannel(Context context) {
		// Running the check is what fills channel, so once it is set, later calls skip reopening
		// the APK.
		if (TextUtils.isEmpty(channel)) {
			checkApkSignature(context);
		}

		// Covers a missing path, a missing chs.dis or a read error; the fallback is stored, so
		// later calls return it without checking again.
		if (TextUtils.isEmpty(channel)){
			channel = "Acme";
		}

		return channel;
	}

	private boolean checkApkSignature(Context context) {
		boolean result = false;
		// Empty when the context is null or the package lookup throws.
		String path = getSourcePath(context);
		if (TextUtils.isEmpty(path)) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("valid", "false");
			hashMap.put("reason", "path not found");
			UMengUtils.onEvent("event_valid", hashMap);
			return result;
		}
		JarEntry entry;
		JarFile jarFile = null;
		InputStream is = null;
		try {
			// A missing MANIFEST.MF or CERT.SF gives a null entry, and reading it throws into the
			// catch block, which reports "error".
			jarFile = new JarFile(path);
			entry = jarFile.getJarEntry("META-INF/MANIFEST.MF");
			is = jarFile.getInputStream(entry);
			//读取
			byte[] data = FileUtils.readBytes(is);
			// The hash is taken over the UTF-8 decoded text, so chs.dis must contain exactly the
			// string MD5Util returns for that text.
			String manifestMd5 = MD5Util.getMD5(new String(data, "UTF-8"));
			// Each stream is closed before is is reused, so only the last one opened is left for
			// the finally block.
			if (is != null) {
				is.close();
			}
			entry = jarFile.getJarEntry("META-INF/CERT.SF");
			is = jarFile.getInputStream(entry);
			//读取
			byte[] data2 = FileUtils.readBytes(is);
			String certMd5 = MD5Util.getMD5(new String(data2, "UTF-8"));
			if (is != null) {
				is.close();
			}

			LogUtil.error("SecurityCheck", "manifestMd5 :" + manifestMd5 + ", certMd5: " + certMd5);

			// Unlike the two files above, chs.dis is checked for absence explicitly and gets its
			// own reason.
			JarEntry chsDis = jarFile.getJarEntry("META-INF/chs.dis");
			if (chsDis == null) {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("valid", "false");
				hashMap.put("reason", "chs not found");
				UMengUtils.onEvent("event_valid", hashMap);
				return result;
			}
			is = jarFile.getInputStream(chsDis);
			//读取
			byte[] chs = FileUtils.readBytes(is);
			// For example, content "store1=..." makes channel "store1", and content with no '='
			// makes the whole text the channel.
			String chsData = new String(chs, "UTF-8");
			if (is != null) {
				is.close();
			}
			// the channel is the part before the first '='
			channel = chsData.split("=")[0];
			LogUtil.error("SecurityCheck", "chs :" + chsData);

			// The hashes may appear anywhere in chs.dis and in either order; plain substring
			// checks decide it.
			if (chsData.contains(manifestMd5) && chsData.contains(certMd5)) {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("valid", "true");
				UMengUtils.onEvent("event_valid", hashMap);
				return true;
			}

			// Reached when either hash is absent; control then leaves the try block and continues
			// after finally.
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("valid", "false");
			hashMap.put("reason", "check fail");
			UMengUtils.onEvent("event_valid", hashMap);

		} catch (Exception e) {
			e.printStackTrace();
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("valid", "false");
			hashMap.put("reason", "error");
			UMengUtils.onEvent("event_valid", hashMap);
		} finally {
			// Runs on every path, including the early returns, and closes the last open stream and
			// the jar.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (Exception ignored) {
				}
			}
		}

		// Runs whenever the try block ends without returning, that is, after the mismatch and
		// exception branches.
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("valid", "false");
		hashMap.put("reason", "default fail");
		UMengUtils.onEvent("event_valid", hashMap);
		return result;
	}

	/**
	 * Returns ApplicationInfo.sourceDir, the installed APK path, or "" when context is null or the
	 * lookup throws.
	 */
	private String getSourcePath(Context context) {
		String sourceDir = "";
		if (context == null) {
			return sourceDir;
		}
		try {
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			if (applicationInfo != null) {
				sourceDir = applicationInfo.sourceDir;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceDir;
	}
}
