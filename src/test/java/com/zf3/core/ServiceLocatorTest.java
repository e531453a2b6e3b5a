/*
 * Checks ServiceLocator's lookup rules, how it picks the app context, and reset, all on the shared
 * singleton, which is reset before each test.
 */
package com.zf3.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    private final ServiceLocator locator = ServiceLocator.getInstance();

    @Before
    public void setUp() {
        locator.reset();
    }

    @Test
    public void servicesAreFoundOnlyUnderTheirExactKey() {
        ArrayList<String> list = new ArrayList<>();
        locator.registerService(List.class, list);
        assertSame(list, locator.getService(List.class));
        // Lookup uses the exact key class: registered under List, the list isn't found under
        // ArrayList.
        assertNull(locator.getService(ArrayList.class));

        StringBuilder builder = new StringBuilder();
        // registerInstance keys by the object's own class, so the builder isn't found under
        // CharSequence.
        locator.registerInstance(builder);
        assertSame(builder, locator.getService(StringBuilder.class));
        assertNull(locator.getService(CharSequence.class));

        // A null key stores nothing, so the lookup under String finds nothing.
        locator.registerService(null, "ignored");
        assertNull(locator.getService(String.class));
    }

    @Test
    public void activityKeepsAnAppContextSetBeforeAndResetClearsAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Context explicit = new ContextWrapper(activity);
        // An app context set beforehand survives setActivity. Only when none is set does
        // setActivity take the activity's own, as the last step shows.
        locator.setAppContext(explicit);
        locator.setActivity(activity);
        assertSame(activity, locator.getActivity());
        assertSame(explicit, locator.getAppContext());

        locator.registerInstance("service");
        // reset clears the activity, the app context and every service.
        locator.reset();
        assertNull(locator.getActivity());
        assertNull(locator.getAppContext());
        assertNull(locator.getService(String.class));

        locator.setActivity(activity);
        assertSame(activity.getApplicationContext(), locator.getAppContext());
    }
}
