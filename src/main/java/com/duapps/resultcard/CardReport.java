/*
 * A builder collects the page, status and position, and build() freezes them into an immutable
 * report. report() can then send that report any number of times under different events and
 * scenes. Each send builds a JSON object with page (empty when no page is set), status, pos and
 * scene, and passes it to Analytics with the application context from AppContext. A JSONException
 * is logged and that send is dropped.
 */
package com.duapps.resultcard;

import com.duapps.scene.AppContext;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One report on a result-page card: its page, status and position.
 */
public class CardReport {
    private final CardPage page;
    private final int status;
    private final int position;

    private CardReport(CardBuilder builder) {
        page = builder.page;
        status = builder.status;
        position = builder.position;
    }

    public void report(String event, String scene) {
        try {
            JSONObject json = new JSONObject();
            json.put("page", page == null ? "" : page.getKey());
            json.put("status", status);
            json.put("pos", position);
            json.put("scene", scene);
            Analytics.getInstance(AppContext.getContext()).report(event, json);
        } catch (JSONException e) {
            DebugLog.logException("CardReport", "create report content failed.", e);
        }
    }

    /**
     * Values never set stay as a null page, status 0 and position 0.
     */
    public static class CardBuilder {
        private CardPage page;
        private int status;
        private int position;

        public CardBuilder setCard(CardPage page) {
            this.page = page;
            return this;
        }

        public CardBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public CardBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public CardReport build() {
            return new CardReport(this);
        }
    }
}
