package com.calldorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F6: ServerConfig.fromJson reads the keys toJson writes from the client config. */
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
    public void toJsonWritesTheClientConfigBackInFromJsonKeys() throws Exception {
        ClientConfig cli = CalldoradoApplication.getInstance(app).getClientConfig();
        cli.setClid("c2");
        cli.setBlockTime(500);
        cli.setStatsEnabled(false);
        cli.setSearchThrottle(9);
        cli.setUseAb(0);
        cli.setP3Enabled(true);
        cli.persist("killSwitch", Boolean.TRUE);
        cli.killSwitch = true;
        ServerConfig back = ServerConfig.fromJson(ServerConfig.toJson(app));
        assertEquals(0, (int) back.ret);
        assertEquals("c2", back.clid);
        assertEquals(500, back.blockTime);
        assertEquals(0, back.statsEnabled);
        assertEquals(9, back.searchThrottle);
        assertEquals(0, back.useAb);
        assertTrue(back.isP3Enabled);
        assertTrue(back.kill);
        assertFalse(back.isBlockHomeEnabled);
    }
}
