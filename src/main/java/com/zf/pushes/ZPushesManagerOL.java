/*
 * Listens for activity lifecycle events and declares fields for push registration and tag state,
 * with separate locks for registration, tags and state. In the Java shown, every method body is
 * empty except getSubscribedTags, which returns an empty array. getTags is implemented in native
 * code.
 */
package com.zf.pushes;

import android.app.Activity;
import android.content.Context;

import com.zf.ActivityLifecycleListener;
import com.zf.ZCallbacks;
import com.zf.ZSystemInfo;
import com.zf.ZView;

import java.util.ArrayList;

public class ZPushesManagerOL implements ActivityLifecycleListener
{
	private static final String gamesInstalledKey = "our_games_installed";
	private static final String logTag = "ZPushesManagerOL";

	protected Context context;
	protected volatile Activity activity;
	protected ZCallbacks callbacks;
	protected ZSystemInfo systemInfo;

	private String applicationVersionString;
	private final String appVersionKey = "GCM_app_version", regIdKey = "GCM_regid";
	private String registrationId;
	private String senderId, appId;
	private final Object regLock = new Object();

	protected volatile boolean enabled = false;


	private volatile boolean paused = false;
	private volatile String lastMessage = null;

	protected volatile ArrayList<String> tags;
	protected volatile String pushToken;
	private final Object tagsLock = new Object();

	private volatile ZView view = null;

	private volatile Runnable pendingAction = null;

	private final Object stateLock = new Object();
	private volatile boolean active = false;

	private final Runnable noOpTask = new Runnable()
	{
		@Override public void run() {}
	};

	private final Runnable noOpTaskAlt = new Runnable()
	{
		@Override public void run() {}
	};

	/**
	 * Does not store its arguments, so the context, activity, callbacks, systemInfo and view
	 * fields keep whatever values they already had.
	 */
	public void initialize(final Context context, final Activity activity, final ZCallbacks callbacks, final ZSystemInfo systemInfo, final ZView view) {}

	private void handleTag(String tagToHandle) {
	}

	public void setRegistrationId(final String id) {}

	/**
	 * Empty body, so enabled keeps its current value, which starts as false.
	 */
	public void setEnabled(final boolean value) {}

	@Override
	public void zOnResume() {}

	@Override
	public void zOnPause() {}

	@Override
	public void zOnDestroy() {}

	/**
	 * Builds a new zero-length array on each call and never returns null, so callers can loop over
	 * the result without a null check.
	 */
	public String[] getSubscribedTags() {
		return new String[0];
	}

	public void unregister() {
	}

	/**
	 * Implemented through JNI, so the native library that defines it must be loaded before the
	 * first call, or the call throws UnsatisfiedLinkError.
	 */
	public native String getTags();
}
