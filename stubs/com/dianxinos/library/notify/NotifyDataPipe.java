// Stand-in for the DX notify library's pushed-config data pipe: a key/value store in memory that calls each
// listener subscribed to a key with what is put under it.
package com.dianxinos.library.notify;

import com.dianxinos.library.notify.pipe.DataPipeRegistry;

import java.util.HashMap;
import java.util.Map;

public class NotifyDataPipe {
    private static final Map<String, String> data = new HashMap<String, String>();

    public interface DataPipeListener {
        void onDataArrive(String key, String value);
    }

    public static synchronized String getDataPipeData(String key) {
        return data.get(key);
    }

    /** Stores a pushed value and hands it to the key's listeners. */
    public static void put(String key, String value) {
        synchronized (NotifyDataPipe.class) {
            data.put(key, value);
        }
        for (DataPipeListener listener : DataPipeRegistry.listeners(key)) {
            listener.onDataArrive(key, value);
        }
    }
}
