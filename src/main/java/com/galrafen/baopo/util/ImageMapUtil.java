package com.galrafen.baopo.util;

import android.os.Environment;

import java.io.File;

public class ImageMapUtil {

	// Where the map screen keeps its picture of the chosen place; the sign-in page shows it.
	public static File getMapFile() {
		// Every call names the same file, so there is one map picture at a time.
		return new File(Environment.getExternalStorageDirectory() + "/BaoPoOffline/map/map.jpg");
	}
}
