// Stand-in for the IPL client's ISender: its activity levels.
package com.ipl.iplclient.delegate;

public interface ISender {
    enum ActiveLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6
    }
}
