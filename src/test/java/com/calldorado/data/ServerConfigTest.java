package com.calldorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import android.content.Intent;

import com.calldorado.android.actionreceiver.chain.ServerReplyReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** ServerConfig.fromJson/toJson round trip, through the reply handler that stores a config. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void fromJsonReadsItsKeysAndKeepsDefaultsForBadOnes() throws Exception {
        ServerConfig c = ServerConfig.fromJson(new JSONObject("{\"ret\":0,\"clid\":\"c1\",\"block-time\":250,\"kill\":true,"
                + "\"stats-enable\":0,\"carousel-itens\":\"phone,block\",\"load-type\":\"three\",\"delay\":2}"));
        assertEquals(0, (int) c.ret);
        assertEquals("c1", c.clid);
        assertEquals(250, c.blockTime);
        assertTrue(c.kill);
        assertEquals(0, c.statsEnabled);
        assertEquals("phone,block", c.carouselItensPlaceholder);
        assertEquals(4, c.loadType); // not a number: default kept
        assertEquals(2L, (long) c.delay);
        ServerConfig empty = ServerConfig.fromJson(new JSONObject("{}"));
        assertEquals(-1, (int) empty.ret);
        assertEquals(1000, empty.blockTime);
    }

    @Test
    public void aReplyAppliedByTheReceiverComesBackFromToJson() throws Exception {
        JSONObject in = new JSONObject("{\"ret\":0,\"clid\":\"c2\",\"cstid\":7,\"block-time\":500,\"stats-enable\":0,"
                + "\"search-throttle\":9,\"use-ab\":0,\"p3-enable\":true,\"load-type\":3,\"ctx\":12000,\"ct\":30000,"
                + "\"rtc\":2,\"slt\":15,\"tj-conditions\":\"eula\",\"tenjin\":true,\"delay\":0}");
        new ServerReplyReceiver(app).processReply(null, new ArrayList<Object>(Arrays.asList(ServerConfig.fromJson(in))), new Intent());
        JSONObject out = ServerConfig.toJson(app);
        for (String key : new String[]{"ret", "clid", "cstid", "block-time", "stats-enable", "search-throttle", "use-ab",
                "p3-enable", "load-type", "ctx", "ct", "rtc", "slt", "tj-conditions", "tenjin"}) {
            assertEquals(key, in.get(key), out.get(key));
        }
        ClientConfig cli = CalldoradoApplication.getInstance(app).getClientConfig();
        assertTrue(cli.isHandshakeDone());
        assertFalse(cli.isStatsEnabled());
    }
}
