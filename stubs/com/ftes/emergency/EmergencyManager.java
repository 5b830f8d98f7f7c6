// Stand-in for the ftes emergency-update service: no update is ever due, so a callback is never called.
package com.ftes.emergency;

public class EmergencyManager {
    private static final EmergencyManager INSTANCE = new EmergencyManager();
    private Object callback;

    public static EmergencyManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }
}
