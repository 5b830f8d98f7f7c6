/*
 * Checks that UrlHelper.requestUrl sends a GET with its query data to a local StrategyServer and
 * returns a pair of the HTTP status and the response body, whose channel field must equal the pkg
 * value that was sent.
 */
package com.galneto.cleanmaster.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.duapps.configdistributestrategy.StrategyServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlHelperTest {
    @Test
    public void aRequestCarriesItsDataAfterTheStatQuery() throws Exception {
        // The port 18419 matches the one in the request URL below, so the request reaches this
        // server.
        StrategyServer server = new StrategyServer(18419);
        server.start();
        try {
            Pair<Integer, String> answer = UrlHelper.requestUrl(RuntimeEnvironment.getApplication(),
                    "http://sandbox.strategy.example:18419/api/judgement/strategy", "GET", "pkg=com.example.game", null);
            assertEquals(200, (int) answer.first);
            assertEquals("com.example.game", new JSONObject(answer.second).getString("channel"));
        } finally {
            server.stop();
        }
    }
}
