// Stand-in for the DX notify library's data pipe registry: the listeners subscribed to each key.
package com.dianxinos.library.notify.pipe;

import com.dianxinos.library.notify.NotifyDataPipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPipeRegistry {
    private static final Map<String, List<NotifyDataPipe.DataPipeListener>> listeners =
            new HashMap<String, List<NotifyDataPipe.DataPipeListener>>();

    public static synchronized boolean register(String key, NotifyDataPipe.DataPipeListener listener) {
        List<NotifyDataPipe.DataPipeListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<NotifyDataPipe.DataPipeListener>();
            listeners.put(key, list);
        }
        return list.add(listener);
    }

    public static synchronized List<NotifyDataPipe.DataPipeListener> listeners(String key) {
        List<NotifyDataPipe.DataPipeListener> list = listeners.get(key);
        return list == null ? new ArrayList<NotifyDataPipe.DataPipeListener>()
                : new ArrayList<NotifyDataPipe.DataPipeListener>(list);
    }
}
