/*
 * Tests ZGooglePlus against stub Play services classes. People are set on the stub PeopleApi, and
 * connecting the stub client drives the native calls that NativeRecorder records along with their
 * thread. Each test gets a fresh locator and activity and gives ZGooglePlus the GLSurfaceView that
 * GameActivity registered.
 */
package com.zf.socialgamingnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.zf3.core.GameActivity;
import com.zf3.core.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.engine.NativeRecorder;

@RunWith(RobolectricTestRunner.class)
public class ZGooglePlusTest {
    private final Person ann = new Person("a", "Ann", "http://img/a", "1990-02-03", Person.Gender.MALE);
    /**
     * This person has null image and birthday and a raw number as gender; the nulls show as null
     * in the expected friends string.
     */
    private final Person bob = new Person("b", "Bob", null, null, 7);
    private final GoogleApiClient client = new GoogleApiClient();
    private ZGooglePlus plus;

    @Before
    public void setUp() {
        ServiceLocator.getInstance().reset();
        NativeRecorder.clear();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        plus = new ZGooglePlus(activity, ServiceLocator.getInstance().getService(GLSurfaceView.class),
                new ApiClientHolder(client));
    }

    @Test
    public void connectSendsTheLocalPlayerThenFriendsAndLoadsPlayers() throws Exception {
        Plus.PeopleApi.setPeople(new Person("me", "Me", null, "1991-04-05", Person.Gender.FEMALE), ann, bob);
        // isConnected2 follows the client's connection state.
        assertFalse(plus.isConnected2());
        client.connect();
        assertTrue(plus.isConnected2());
        plus.loadPlayer("a");
        plus.loadPlayer("nobody");
        // The order is checked: the local player first, then friends, then each load in call
        // order. An unknown id gives onLoadError with an empty reason.
        assertEquals(Arrays.asList("onLocalPlayerReceived me Me null 1991-04-05 female on GL",
                "onFriendsReceived [a Ann http://img/a, b Bob null] on GL", "onPlayerReceived a Ann http://img/a on GL",
                "onLoadError nobody  on GL"), NativeRecorder.awaitCalls(4));
    }

    @Test
    public void withoutSignInLoadsFailAndWithoutAPersonOnlyFriendsArrive() throws Exception {
        // With null as the local person, only friends arrive and no local-player call is made.
        Plus.PeopleApi.setPeople(null, bob);
        // A load before connect fails with sign_in_required, and that error is recorded before the
        // friends sent on connect.
        plus.loadPlayer("b");
        client.connect();
        assertEquals(Arrays.asList("onLoadError b sign_in_required on GL", "onFriendsReceived [b Bob null] on GL"),
                NativeRecorder.awaitCalls(2));
    }
}
