/*
 * Reads players through their getters by reflection, and drains the friends iterator into one
 * bracketed, comma-separated list on a single line.
 */
package stubs.engine;

import com.zf.socialgamingnetwork.ZGooglePlus;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Native engine stand-in for ZGooglePlus's callbacks: records what each got (id, name and image
 * url of each player, birthday and gender label of the local one, the friends in order) and the
 * thread.
 */
@Implements(ZGooglePlus.class)
public class ShadowZGooglePlus {
    @Implementation
    protected static void onLocalPlayerReceived(
            @ClassName("com.zf.socialgamingnetwork.ZGooglePlus$PlusLocalPlayer") Object player) {
        NativeRecorder.recordOnThread("onLocalPlayerReceived " + describe(player) + " "
                + get(player, "getBirthday") + " " + get(player, "getGender"));
    }

    @Implementation
    protected static void onPlayerReceived(
            @ClassName("com.zf.socialgamingnetwork.ZGooglePlus$PlusPlayer") Object user) {
        NativeRecorder.recordOnThread("onPlayerReceived " + describe(user));
    }

    @Implementation
    protected static void onLoadError(String userId, String reason) {
        NativeRecorder.recordOnThread("onLoadError " + userId + " " + reason);
    }

    @Implementation
    protected static void onFriendsReceived(Iterator<?> friends) {
        List<String> names = new ArrayList<>();
        while (friends.hasNext()) {
            names.add(describe(friends.next()));
        }
        NativeRecorder.recordOnThread("onFriendsReceived " + names);
    }

    private static String describe(Object player) {
        return get(player, "getId") + " " + get(player, "getDisplayName") + " " + get(player, "getImageUrl");
    }

    private static Object get(Object player, String getter) {
        return ReflectionHelpers.callInstanceMethod(player, getter);
    }
}
