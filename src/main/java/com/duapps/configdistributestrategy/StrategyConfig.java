/*
 * Holds the strategy endpoint settings and the retry timing used by StrategyRequester.
 */
package com.duapps.configdistributestrategy;

class StrategyConfig {
    private static boolean useSandbox = false;
    static boolean debugEnabled = false;
    private static long syncIntervalMs = 5 * 60 * 1000;
    /**
     * When non-null, requestStrategy sends this in place of the TokenManager token.
     */
    private static String tokenOverride = null;

    // Strategy Api
    private static final String CAS_HOST = "api.strategy.example";
    private static final String CAS_HOST_SANDBOX = "sandbox.strategy.example:8124/cas";
    private static final String CONFIG_URL = "/api/judgement/strategy";

    static String buildStrategyUrl() {
        StringBuilder url = new StringBuilder();
        url.append(useSandbox ? "http://" + CAS_HOST_SANDBOX + CONFIG_URL : "http://" + CAS_HOST + CONFIG_URL);
        // The %1$s and %2$s placeholders are filled with the encoded package name and token.
        url.append("?pkg=%1$s");
        url.append("&tk=%2$s");
        return url.toString();
    }

    static long getSyncDelay() {
        // With 8 requests remaining the delay is 5 minutes, and each used request adds 10 minutes;
        // with 5 remaining it is 5 + 30 = 35 minutes.
        return syncIntervalMs + 10 * 60 * 1000 * (8 - StrategyPrefs.getRequestRemaining());
    }

    static String getTokenOverride() {
        return tokenOverride;
    }
}
