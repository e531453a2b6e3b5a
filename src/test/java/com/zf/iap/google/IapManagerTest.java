/*
 * Runs IapManager against a stub BillingService inside a Robolectric GameActivity and checks the
 * native calls it makes, as NativeRecorder records them along with the thread each ran on. setUp
 * resets the locator and the stub store, offers one product, launches the activity and waits for
 * setup to report success. It then clears the record, so each test sees only its own calls.
 * Purchases take the real activity-result path: the buy intent is taken from the shadow activity
 * and answered with receiveResult.
 */
package com.zf.iap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.zf.events.activity.ActivityResultEvent;
import com.zf3.core.GameActivity;
import com.zf3.core.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

import stubs.engine.NativeRecorder;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    /**
     * The test's handle on the stub store, used to set its products and purchases before a test.
     */
    private final BillingService store = BillingService.connect(null);
    private ActivityController<GameActivity> controller;
    private IapManager manager;

    @Before
    public void setUp() throws Exception {
        ServiceLocator.getInstance().reset();
        NativeRecorder.clear();
        store.clear();
        store.addProduct("inapp", "gem", "$1", "Gem", "A gem");
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        // The number passed here appears in every expected native call.
        manager = new IapManager(7);
        assertEquals(Arrays.asList("onSetupFinished 7 true on GL"), NativeRecorder.awaitCalls(1));
        NativeRecorder.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void consumeRestoreAndProductsOnTheUnpaidStore() throws Exception {
        manager.consume("gem");
        manager.restorePurchases();
        // The thread named in each string is checked too: the consume failure runs on main, and
        // the restore success runs on GL.
        assertEquals(Arrays.asList("onConsumeFailed 7 gem Purchases info is unavailable. on main",
                "onRestorePurchasesSucceeded 7 on GL"), NativeRecorder.awaitCalls(2));
        manager.requestProductsData(new String[] {"gem"}, new String[0]);
        // awaitCalls returns all calls recorded so far, so the two new ones are at positions 2 and
        // 3.
        assertEquals(Arrays.asList("onSkuDetailsReceived 7 gem $1 on main", "onRequestProductsSucceeded 7 on GL"),
                NativeRecorder.awaitCalls(4).subList(2, 4));
    }

    @Test
    public void purchaseFlowAnswersFailOrCancel() throws Exception {
        manager.purchase("gem", "payload");
        IntentForResult buy = awaitBuyIntent();
        assertEquals(14242, buy.requestCode);
        assertEquals("gem", buy.intent.getStringExtra("productId"));
        // A result with another request code is posted straight on the bus and must be ignored, so
        // only the cancel below produces a call.
        ServiceLocator.getInstance().getEventBus().post(new ActivityResultEvent(1, Activity.RESULT_OK, null));
        shadowOf(controller.get()).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("onPurchaseCanceled 7 gem on GL"), NativeRecorder.awaitCalls(1));

        manager.purchase("gem", "payload");
        // This signature doesn't verify against the app's key, so a store-approved answer still
        // ends as a verification failure.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2ln")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem\",\"purchaseToken\":\"t\"}");
        shadowOf(controller.get()).receiveResult(awaitBuyIntent().intent, Activity.RESULT_OK, data);
        // A sku the stub doesn't offer gets a nonzero buy-intent answer, so no intent starts and
        // the failure is reported at once.
        manager.purchase("missing", "payload");
        // The list holds three calls: the earlier cancel plus the two failures checked below.
        List<String> calls = NativeRecorder.awaitCalls(3);
        assertEquals(Arrays.asList("onPurchaseFailed 7 gem Signature verification failed for sku gem on GL",
                "onPurchaseFailed 7 missing Unable to buy item missing on GL"), calls.subList(1, 3));
    }

    @Test
    public void ownedPurchaseFailsTheCheckAndUpdatesQueryAgainUntilDestroy() throws Exception {
        // An owned purchase that fails the signature check makes the inventory query fail, so the
        // product request reports that message.
        store.addPurchase("inapp", "gem", "t", "c2ln");
        manager.requestProductsData(new String[] {"gem"}, new String[0]);
        assertEquals(Arrays.asList("onRequestProductsFailed 7 Signature verification failed for sku gem on GL"),
                NativeRecorder.awaitCalls(1));

        store.clear();
        // The update broadcast makes the manager query again, and with the store emptied the query
        // now succeeds.
        controller.get().sendBroadcast(new Intent(IabBroadcastReceiver.ACTION_PURCHASES_UPDATED));
        assertEquals("onRestorePurchasesSucceeded 7 on GL", NativeRecorder.awaitCalls(2).get(1));

        controller.pause().stop().destroy();
        // No receivers are left after destroy, so the manager must unregister when the activity
        // goes.
        assertTrue(shadowOf(controller.get().getApplication()).getRegisteredReceivers().isEmpty());
        // A fresh activity is built so that tearDown has one to pause, stop and destroy.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    private IntentForResult awaitBuyIntent() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, or about 5 seconds, and idles the main looper each
        // time, because the intent is started from a task posted from the store thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult next = shadowOf(controller.get()).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no buy intent started");
    }
}
