/*
 * Pairs each result page with the key that CardReport sends as its page field; CardReport sends an
 * empty string when no page is set. Each constant also carries three integer ids that are set from
 * outside. Their setters are plain writes with no synchronization.
 */
package com.duapps.resultcard;

/**
 * Each scene has a fixed stats key.
 */
public enum CardPage {
    INNER_MULTI("landing"), // 内多
    INNER_SINGLE("iscene"), // 内单
    OUTER_SCENE("oscene"),  // 外scene
    OUTER_FUNC("ofunc"),    // 外Func
    PROC_FULL("procfull");
    /**
     * Lower-case stats key, fixed at construction.
     */
    private final String key;

    private CardPage(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Enum constants are single shared instances, so these ids are process-wide. They are 0 until
     * set.
     */
    private int resultSid;
    private int adUnlockSid;
    private int adProcFullSid;

    public int getResultSid() {
        return resultSid;
    }

    public void setResultSid(int resultSid) {
        this.resultSid = resultSid;
    }

    public int getAdUnlockSid() {
        return adUnlockSid;
    }

    public void setAdUnlockSid(int adUnlockSid) {
        this.adUnlockSid = adUnlockSid;
    }

    public int getAdProcFullSid() {
        return adProcFullSid;
    }

    public void setAdProcFullSid(int adProcFullSid) {
        this.adProcFullSid = adProcFullSid;
    }
}
