// Stand-in for the DU ad SDK's DuMediaCallBack (a click on the media view).
package com.duapps.ad;

public interface DuMediaCallBack {
    void onAdClick();
}
