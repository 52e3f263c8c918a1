package com.nearme.plugin.framework;

import android.content.Context;

import java.io.File;

/**
 * Where plug-in files are installed: the app's private "plugins" folder.
 */
public class PathUtils {

	public static String getPluginInstallPath(Context context, String fileName) {
		return new File(context.getDir("plugins", Context.MODE_PRIVATE), fileName).getAbsolutePath();
	}
}
