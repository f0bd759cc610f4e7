package com.lorvitro.iotg.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities (every FinalActivity adds itself in onCreate), so that the
 * app can close all of them at once or return to one of them.
 */
public class SysApplication {

	private static SysApplication sInstance;

	/**
	 * Oldest first. Finished activities are dropped whenever the list is touched.
	 */
	private final List<Activity> mActivityList = new ArrayList<>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (sInstance == null) {
			sInstance = new SysApplication();
		}
		return sInstance;
	}

	public synchronized void addActivity(Activity activity) {
		removeFinished();
		mActivityList.add(activity);
	}

	/**
	 * Finishes every open activity, newest first. The process itself is left to the system.
	 */
	public synchronized void exit() {
		for (int i = mActivityList.size() - 1; i >= 0; i--) {
			Activity activity = mActivityList.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}

	/**
	 * Finishes the activities opened after the newest instance of the given class; that instance
	 * stays open. Nothing is finished when no such activity is open.
	 */
	public synchronized void finishActivitiesAbove(Class<?> cls) {
		removeFinished();
		int index = -1;
		for (int i = mActivityList.size() - 1; i >= 0; i--) {
			if (mActivityList.get(i).getClass() == cls) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		for (int i = mActivityList.size() - 1; i > index; i--) {
			mActivityList.remove(i).finish();
		}
	}

	private void removeFinished() {
		for (int i = mActivityList.size() - 1; i >= 0; i--) {
			Activity activity = mActivityList.get(i);
			if (activity.isFinishing() || activity.isDestroyed()) {
				mActivityList.remove(i);
			}
		}
	}
}
