/*
 * Keeps one static registry of GUIObserver instances keyed by each observer's runtime class name,
 * so registering a second instance of the same class replaces the first. notifyData hands one data
 * object to every registered observer. Each accessor creates the map if it is still null, so the
 * methods may be called in any order.
 */
package com.synorio.www.dao;

import java.util.HashMap;
import java.util.Map;

public class GUIConcrete {
    private static Map<String, GUIObserver> GUIs;

    public static void addObserver(GUIObserver watcher) {
        if (GUIs == null) {
            GUIs = new HashMap<>();
        }
        GUIs.remove(watcher.getClass().getName());
        GUIs.put(watcher.getClass().getName(),
                watcher);
    }

    public static void removeObserver(GUIObserver watcher) {
        removeObserver(watcher.getClass());
    }

    public static void removeObserver(Class clazz) {
        if (GUIs == null) {
            GUIs = new HashMap<>();
        }
        GUIs.remove(clazz.getName());
    }

    public static void removeAll() {
        GUIs = new HashMap<>();
    }

    public static void notifyData(Object data) {
        if (GUIs == null) {
            GUIs = new HashMap<>();
        }
        // Observers must not register or remove during this loop, because changing the HashMap
        // while iterating its key set throws ConcurrentModificationException.
        for (String key : GUIs.keySet()) {
            GUIObserver ob = GUIs.get(key);
            ob.OnDataUpdate(data);
        }
    }

    public static GUIObserver getObserver(Class clazz) {
        if (GUIs == null) {
            GUIs = new HashMap<>();
        }
        return GUIs.get(clazz.getName());
    }

}
