package com.calldorado.android.actionreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.service.CalldoradoCommunicationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intent-chain handlers, reached through the manifest-registered ActionReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ChainHandlersTest {
    private static final String A = "com.calldorado.android.intent.";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("calldorado", 0);

    @Before
    public void clear() {
        CalldoradoCommunicationService.requests.clear();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wicPositionAndCustomIconAreStored() {
        send(new Intent(A + "WIC_POSITION").putExtra("wicPosition", 3));
        assertEquals(3, prefs.getInt("wicPosition", -1));
        send(new Intent(A + "WIC_POSITION").putExtra("wicPosition", 7));
        assertEquals(7, prefs.getInt("wicPosition", -1));
        send(new Intent(A + "WIC_POSITION").putExtra("wicPosition", "top")); // wrong type: the default 0
        assertEquals(0, prefs.getInt("wicPosition", -1));
        send(new Intent(A + "SET_CUSTOM_ICON").putExtra("icon", "ic_star"));
        assertEquals("ic_star", app.getSharedPreferences("calldorado.xml", 0).getString("customIcon", null));
    }

    @Test
    public void contactManualDataIsHandedToTheCommunicationService() {
        send(new Intent(A + "CONTACT_MANUAL").putExtra("contact-manual-data", "{\"name\":\"Ann\"}"));
        send(new Intent(A + "CONTACT_MANUAL").putExtra("contact-manual-data", "{\"name\":\"Bo\"}"));
        send(new Intent(A + "CONTACT_MANUAL")); // no data: nothing sent
        assertEquals(2, CalldoradoCommunicationService.requests.size());
        Bundle bundle = CalldoradoCommunicationService.requests.get(1).getBundleExtra("bundle");
        assertEquals("contact-manual", bundle.getString("request"));
        assertEquals("{\"name\":\"Bo\"}", bundle.getString("contact-manual-data"));
    }

    @Test
    public void heartbeatRefreshesTheKnownClientOnly() {
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        config.save("clientList", "{\"timestamp\":5,\"clients\":[{\"clid\":\"A\",\"timestamp\":1},{\"clid\":\"B\",\"timestamp\":2}]}");
        send(new Intent(A + "HEARTBEAT").putExtra("clid", "B"));
        send(new Intent(A + "HEARTBEAT").putExtra("clid", "Z"));
        assertEquals(1, config.getClientList().findByClid("A").timestamp);
        assertTrue(config.getClientList().findByClid("B").timestamp > 1000);
    }

    @Test
    public void devSettingsFromOwnPackageAreApplied() {
        send(new Intent(A + "PRIORITY").setPackage(app.getPackageName()).putExtra("wic", false).putExtra("redial", false));
        assertFalse(Calldorado.getSettings(app).wic);
        assertFalse(Calldorado.getSettings(app).redial);
        assertTrue(Calldorado.getSettings(app).missedCall);
        assertEquals(1, prefs.getInt("settingsChangeCount", 0));
        assertEquals(1, CalldoradoCommunicationService.requests.size()); // settings sync
        send(new Intent(A + "PRIORITY").setPackage(app.getPackageName()).putExtra("wic", false)); // no change
        assertEquals(1, prefs.getInt("settingsChangeCount", 0));
        new ActionReceiver().onReceive(app, new Intent(A + "PRIORITY").setPackage("other.app").putExtra("wic", true));
        assertFalse(Calldorado.getSettings(app).wic);
        send(new Intent(A + "PRIORITY").putExtra("clid", "C").putExtra("spid", "9")); // a new server priority id
        assertEquals("9", CalldoradoApplication.getInstance(app).getPriorityStore().getSpid());
        assertEquals(2, CalldoradoCommunicationService.requests.size());
    }

    @Test
    public void pacemakerRefreshesTheSenderAndEndsAtThePayloadCipher() {
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        config.save("clid", "SELF");
        config.save("clientList", "{\"timestamp\":5,\"clients\":[{\"clid\":\"SELF\",\"timestamp\":1},{\"clid\":\"B\",\"timestamp\":2}]}");
        byte[] payload = {1, 2, 3};
        send(new Intent(A + "PACEMAKER").putExtra("CALLDORADO_PACKAGES_EXTRA", payload)
                .putExtra("CALLDORADO_PACKAGES_EXTRA_2", payload).putExtra("CALLDORADO_PACKAGES_EXTRA_3", "SELF"));
        assertEquals(1, config.getClientList().findByClid("SELF").timestamp); // from self: ignored
        send(new Intent("PACEMAKER").putExtra("PACKAGES_EXTRA", "not bytes").putExtra("PACKAGES_EXTRA_3", "B"));
        assertTrue(config.getClientList().findByClid("B").timestamp > 1000);
        // the payload's key is hidden (PayloadCipher decodes nothing), so no priority is taken from it
        assertFalse(prefs.contains("priority"));
        assertFalse(prefs.contains("priorityPackage"));
    }

    @Test
    public void serverRepliesEndAtTheHiddenCipherAndCountAsFailures() {
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        config.save("initClid", "I1");
        final java.util.List<String> errors = new java.util.ArrayList<>();
        com.calldorado.CalldoradoEventsManager.getInstance().callback = new com.calldorado.CalldoradoEventsManager.EventCallback() {
            public void onLoadingFinished() { }
            public void onLoadingError(String error) { errors.add(error); }
        };
        String reply = android.util.Base64.encodeToString(new byte[40], android.util.Base64.DEFAULT);
        send(new Intent(A + "COMM_END").putExtra("senderClidInit", "other").putExtra("replyList", reply)); // not ours
        send(new Intent(A + "COMM_END").putExtra("senderClidInit", "I1").putExtra("replyList", reply));
        send(new Intent(A + "COMM_END").putExtra("senderClidInit", "I1").putExtra("errorString", "timeout"));
        send(new Intent(A + "COMM_END").putExtra("senderClidInit", "I1").putExtra("replyList", "%%not base64%%"));
        assertEquals(java.util.Arrays.asList(null, "timeout", null), errors);
        assertEquals(3, prefs.getInt("pendingCommFailedNew", 0));
        for (int i = 0; i < 8; i++) send(new Intent(A + "COMM_END").putExtra("senderClidInit", "I1").putExtra("errorString", "x"));
        assertTrue(prefs.getBoolean("forceSearch", false)); // the 11th failure forces a search
        assertEquals(0, prefs.getInt("pendingCommFailedNew", -1));
    }
}
