package com.iweisesz.android.nebula;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Nebula log library (reached by reflection from NebulaApiCaller and Common): it
 * records what it is given. EVENTS holds, in order, the name of each Context event and the
 * AdNetworkInfo of each ad show; getAdPlace returns the live place map.
 */
public class NebulaLogApi {
    public static final List<Object> EVENTS = new ArrayList<>();
    private static final Map<String, String> sAdPlace = new HashMap<>();

    public static void init(Context context) {
        EVENTS.add("init");
    }

    public static void onRegister(Context context) {
        EVENTS.add("onRegister");
    }

    public static void onLogin(Context context) {
        EVENTS.add("onLogin");
    }

    public static void onStartApp(Context context) {
        EVENTS.add("onStartApp");
    }

    public static void onStopApp(Context context) {
        EVENTS.add("onStopApp");
    }

    public static void onAdShow(Context context, AdNetworkInfo info) {
        EVENTS.add(info);
    }

    public static Map<String, String> getAdPlace() {
        return sAdPlace;
    }
}
