package com.nearme.plugin.framework;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the manifest of a plug-in apk file.
 */
public class ApkFileParser {

	/**
	 * The apk's version code, or -1 when the file holds no readable package. A missing file
	 * throws.
	 */
	public static int getVersionCode(Context context, String apkFilePath) throws IOException {
		if (!new File(apkFilePath).exists()) {
			throw new FileNotFoundException(apkFilePath);
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, 0);
		return info == null ? -1 : info.versionCode;
	}
}
