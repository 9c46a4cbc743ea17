package com.galrafen.baopo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities so that a token error can close them all and leave only the
 * login screen.
 */
public class AppManager {
	/**
	 * One shared list for the whole process, created on first use.
	 */
	private static AppManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Duplicates are kept; finishActivity removes only the first match.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// Called from onDestroy: the activity is going already, it only leaves the list.
	public void finishActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// Each finish() comes back through onDestroy into finishActivity, so walk a copy.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// The list is emptied here, even for activities whose onDestroy has not yet run.
		activities.clear();
	}
}
