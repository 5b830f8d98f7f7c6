package com.galneto.smartcooler.cpuguard.ad;

/**
 * Each scene has a fixed stats key.
 */
public enum AdScene {
    INNER_MULTI("landing"), // 内多
    INNER_SINGLE("iscene"), // 内单
    OUTER_SCENE("oscene"),  // 外scene
    OUTER_FUNC("ofunc");    // 外Func
    private final String key;

    private AdScene(String key) {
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
}
