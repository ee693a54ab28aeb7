package com.android.newstr.config;

import com.android.newstr.entity.AdData;
import com.android.newstr.manage.Manage;

/**
 * Updates the registered entries of one position as its loads and shows go on.
 */
public class ModifyData {

    /**
     * Stamps the entries of pos with the load time and counts the load; the count drives the
     * backoff in Common.checkToLoad and checkToLoadByPos until a load succeeds.
     */
    public static void modifyDataLastloadtime(String pos) {
        for (AdData data : Common.getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                data.setLastloadtime(System.currentTimeMillis());
                data.setLoadTimes(data.getLoadTimes() + 1);
            }
        }
    }

    /**
     * A load of pos succeeded: its entries are ready and their load count starts over.
     */
    static void modifyDataLoaded(String pos) {
        for (AdData data : Common.getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                data.setReady(true);
                data.setLastSucLoadtime(System.currentTimeMillis());
                data.setLoadTimes(0);
            }
        }
    }

    /**
     * An ad of pos is on screen: the loaded ad is used up, so its entries are no longer ready.
     */
    static void modifyDataShow(String pos) {
        for (AdData data : Common.getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                data.setReady(false);
                data.setShowing(true);
                data.setLastShowtime(System.currentTimeMillis());
            }
        }
    }

    /**
     * An ad of pos closed or failed: its entries stop showing and pos is loaded again a second
     * later, subject to Common's interval and backoff checks.
     */
    static void modifyDataReload(String pos) {
        for (AdData data : Common.getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                data.setShowing(false);
            }
        }
        Manage.loadAdByPos(pos, 1000);
    }
}
