/*
 * Passes Google+ profile data to native code. The constructor records whether Play Services is
 * available and registers connection callbacks on the held API client. On each connect it fetches
 * the signed-in person and that person's visible people, and loadPlayer fetches one person by id
 * on request. Results are copied into PlusPlayer or PlusLocalPlayer objects and handed to native
 * methods through queueEvent, so those methods run on the surface view's GL thread. Failed player
 * loads reach native code as onLoadError, while failed friends loads are only logged.
 */
package com.zf.socialgamingnetwork;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.zf3.core.ZLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZGooglePlus {
	private final static String TAG = "ZGooglePlus";

	/**
	 * Every native callback is queued onto this view's GL thread, and each pending load callback
	 * keeps its own reference to it.
	 */
	private final GLSurfaceView surfaceView;
	private final ApiClientHolder clientHolder;
	/**
	 * Set once from the availability check in the constructor and only compared with SUCCESS
	 * there, to decide whether to log.
	 */
	private int playServicesStatus;

	/**
	 * Holds copied values, so the data stays usable after the PersonBuffer it came from is closed.
	 */
	static class PlusPlayer {
		private final String id;
		private final String displayName;
		private final String imageUrl;

		public PlusPlayer(Person person) {
			this(person.getId(), person.getDisplayName(), extractImageUrl(person));
		}

		public PlusPlayer(String id, String displayName, String imageUrl) {
			this.id = id;
			this.displayName = displayName;
			this.imageUrl = imageUrl;
		}

		/**
		 * Returns null when the person has no image, so imageUrl may be null.
		 */
		static String extractImageUrl(Person person) {
			Person.Image image = person.getImage();
			return image != null ? image.getUrl() : null;
		}
		
		public String getId() {
			return id;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getImageUrl() {
			return imageUrl;
		}

	}

	/**
	 * Profile of the signed-in user, which adds a birthday and a gender label to the shared player
	 * fields.
	 */
	static class PlusLocalPlayer extends PlusPlayer {
		private final String birthday;
		private final String gender;


		public PlusLocalPlayer(Person person) {
			this(person.getId(), person.getDisplayName(), extractImageUrl(person), person.getBirthday(),
					genderLabel(person));
		}

		public PlusLocalPlayer(String id, String displayName, String imageUrl, String birthday, String gender) {
			super(id, displayName, imageUrl);
			this.birthday = birthday;
			this.gender = gender;
		}
		
		/**
		 * Any gender code other than MALE or FEMALE becomes "other".
		 */
		private static String genderLabel(Person person) {
			int g = person.getGender();
			return g == Person.Gender.MALE ? "male" : g == Person.Gender.FEMALE ? "female" : "other";
		}

		public String getGender() {
			return gender;
		}

		public String getBirthday() {
			return birthday;
		}
	}

	public ZGooglePlus(Context context, GLSurfaceView surfaceView, ApiClientHolder clientHolder) {
		this.surfaceView = surfaceView;
		this.clientHolder = clientHolder;
		playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (!isPlayServicesAvailable())
			ZLog.info(TAG, "Google play services are unavailable");
		// Field initializers run before the constructor body, so connectionCallbacks is already
		// set here. The callbacks fire on every connect, so the local player and friends are
		// fetched again after each reconnection.
		clientHolder.getClient().registerConnectionCallbacks(connectionCallbacks);
	}

	private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle connectionHint) {
			// When this is null, no local player is reported, but the friends load still goes
			// ahead.
			Person person = Plus.PeopleApi.getCurrentPerson(clientHolder.getClient());
			if (person != null) {
				notifyLocalPlayerReceived(surfaceView, new PlusLocalPlayer(person));
			}
			// The null page token requests the first page, and only that page is handled because
			// no next-page token is ever read.
			PendingResult<People.LoadPeopleResult> friends = Plus.PeopleApi.loadVisible(clientHolder.getClient(), null);
			friends.setResultCallback(new FriendsLoadCallback(surfaceView));
		}

		@Override
		public void onConnectionSuspended(int cause) {
		}
	};

	/**
	 * The notify helpers take final parameters so each queued runnable can still read them when it
	 * later runs on the GL thread.
	 */
	private static void notifyLocalPlayerReceived(GLSurfaceView surfaceView, final PlusLocalPlayer player) {
		surfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "invokeOnLocalPlayerReceived");
				onLocalPlayerReceived(player);
			}
		});
	}

	private static void notifyPlayerReceived(GLSurfaceView surfaceView, final PlusPlayer player) {
		surfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "invokeOnPlayerReceived");
				onPlayerReceived(player);
			}
		});
	}

	private static void notifyLoadError(GLSurfaceView surfaceView, final String playerId, final String error) {
		surfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "invokeOnLoadError");
				onLoadError(playerId, error);
			}
		});
	}

	private static void notifyFriendsReceived(GLSurfaceView surfaceView, final Iterator<PlusPlayer> friends) {
		surfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "invokeOnFriendsReceived");
				onFriendsReceived(friends);
			}
		});
	}

	/**
	 * Reports the client's live connection state, not the availability result stored in the
	 * constructor.
	 */
	public boolean isConnected2() {
		return clientHolder.getClient().isConnected();
	}

	private boolean isPlayServicesAvailable() {
		return playServicesStatus == ConnectionResult.SUCCESS;
	}

	/**
	 * These are implemented in native code and are called here only from runnables queued on the
	 * GL thread.
	 */
	public static native void onLocalPlayerReceived(PlusLocalPlayer player);

	// Callbacks
	public static native void onPlayerReceived(PlusPlayer user);

	public static native void onLoadError(String userId, String reason);

	public static native void onFriendsReceived(Iterator<PlusPlayer> friends);

	/**
	 * PlayerLoadCallback reports this id back to native code as either onPlayerReceived or
	 * onLoadError.
	 */
	public void loadPlayer(String id) {
		PendingResult<People.LoadPeopleResult> personResult = Plus.PeopleApi.load(clientHolder.getClient(), id);
		personResult.setResultCallback(new PlayerLoadCallback(surfaceView, id));
	}

	private static class PlayerLoadCallback implements ResultCallback {

		private final String playerId;
		private final GLSurfaceView surfaceView;

		public PlayerLoadCallback(GLSurfaceView surfaceView, String playerId) {
			this.playerId = playerId;
			this.surfaceView = surfaceView;
		}

		public void handlePlayerResult(People.LoadPeopleResult result) {
			// Stays empty when the status is SUCCESS but the buffer does not hold exactly one
			// person; for example, a count of 0 sends onLoadError(id, "").
			String errorReason = "";
			boolean resultHandled = false;
			switch (result.getStatus().getStatusCode()) {
			case CommonStatusCodes.SUCCESS:
				PersonBuffer people = result.getPersonBuffer();
				try {
					if (people.getCount() == 1) {
						resultHandled = true;
						// The person's fields are copied before the finally block closes the
						// buffer.
						PlusPlayer player = new PlusPlayer(people.get(0));
						notifyPlayerReceived(surfaceView, player);
					}
				} finally {
					people.close();
				}
				break;
			case CommonStatusCodes.SIGN_IN_REQUIRED:
				Log.e(TAG, "SIGN_IN_REQUIRED");
				errorReason = "sign_in_required";
				break;
			default:
				Log.e(TAG, "Error when listing people: " + result.getStatus());
				// The status text becomes the reason string passed to native code.
				errorReason = result.getStatus().toString();
				break;
			}
			if (!resultHandled) {
				notifyLoadError(surfaceView, playerId, errorReason);
			}
		}

		@Override
		public void onResult(Result personResult) {
			// The cast relies on this callback being set only on People load results, as
			// loadPlayer does.
			handlePlayerResult((People.LoadPeopleResult) personResult);
		}
	}

	private static class FriendsLoadCallback implements ResultCallback {

		private final GLSurfaceView surfaceView;

		public FriendsLoadCallback(GLSurfaceView surfaceView) {
			this.surfaceView = surfaceView;
		}

		/**
		 * Unlike player loads, a failure here is only logged, and native code gets no call.
		 */
		public void handleFriendsResult(People.LoadPeopleResult result) {
			switch (result.getStatus().getStatusCode()) {
			case CommonStatusCodes.SUCCESS:
				PersonBuffer people = result.getPersonBuffer();
				try {
					List<PlusPlayer> ret = new ArrayList<PlusPlayer>();
					// The whole list is built before the buffer is closed, so the iterator handed
					// to native code reads the ArrayList rather than the buffer.
					for (Person p : people) {
						ret.add(new PlusPlayer(p));
					}
					Log.d(TAG, ret.toString());
					notifyFriendsReceived(surfaceView, ret.iterator());
				} finally {
					people.close();
				}
				break;
			case CommonStatusCodes.SIGN_IN_REQUIRED:
				Log.e(TAG, "SIGN_IN_REQUIRED");
				break;
			default:
				Log.e(TAG, "Error when listing people: " + result.getStatus());
				break;
			}
		}

		@Override
		public void onResult(Result friendsResult) {
			handleFriendsResult((People.LoadPeopleResult) friendsResult);
		}
	}
}
