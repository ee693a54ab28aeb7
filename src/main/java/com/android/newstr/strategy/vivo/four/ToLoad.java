/*
 * Reads the wrapper's JSON config, sets up banner layout for region 0, registers every configured
 * ad slot with Common, and then schedules slot loads through Manage.loadAd. load runs first and
 * calls checkUse, which calls checkToLoad. Four choice numbers from VivoFour's toshow object pick
 * which slot names go into useGroupList. The order of that list sets each slot's load delay. Both
 * lists are instance fields that nothing here clears, so a second load call appends four more
 * choices to the earlier ones.
 */
package com.android.newstr.strategy.vivo.four;

import android.text.TextUtils;

import com.android.newstr.config.Common;
import com.android.newstr.manage.Manage;
import com.android.newstr.strategy.mi.three.ListenerHelper;
import com.android.newstr.util.Logger;
import com.changwansk.sdkwrapper.BannerParams;
import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.valtevio.ad.ydadlib.PolySDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToLoad {
    /**
     * Holds the four choice numbers that load takes from VivoFour.getToshow(), in lv, timer,
     * other0, other1 order.
     */
    List<Integer> useChoicesList = new ArrayList<>();
    /**
     * Slot names without duplicates, kept in first-insertion order; checkToLoad derives each
     * slot's delay from its index here.
     */
    List<String> useGroupList = new ArrayList<>();
    void load(){
        // Resets the go-place state to none before any slot is registered or scheduled.
        Common.getInstance().setGoPlace(Common.GoPlace.none);
        JSONObject json = SDKWrapperConfig.getInstance().getJsonObject();
        // Read before the region block; a missing "nbn" key gives "", which skips the nbn step
        // below.
        String nbnStrs = json.optString("nbn","");
        // Only region 0 copies "bn2" into "bn" and builds banner parameters; other regions leave
        // both untouched.
        if (Manage.getRegion()==0) {
            try {
                // A missing "bn2" makes optString return "", so "bn" is then set to an empty
                // string rather than left out.
                json.putOpt("bn", json.optString("bn2"));
                BannerParams p = new BannerParams();
                String bn2PositionId = json.optString("bn2Control", "");
                // The vendor position string is used only when "bn2Control" names an enabled
                // position with a non-empty vendor value; otherwise the "bnp2" object is the
                // fallback.
                if (!TextUtils.isEmpty(bn2PositionId) && PolySDK.instance().isPositionEnabled(bn2PositionId) && !TextUtils.isEmpty(PolySDK.instance().getVendorAdPosition(bn2PositionId))) {
                    // 广告位参数格式: gravity|paddingLeft|paddingRight|viewWidth|viewHeight|adHeight|adWidth
                    String[] strs = PolySDK.instance().getVendorAdPosition(bn2PositionId).split("\\|");
                    // Only a string with exactly seven "|" fields sets banner params; any other
                    // count leaves them unset and skips the "bnp2" fallback.
                    if (strs.length == 7) {
                        p.setBannerGravity(Integer.parseInt(strs[0]));
                        p.setPaddingLeft(Integer.parseInt(strs[1]));
                        p.setPaddingRight(Integer.parseInt(strs[2]));
                        p.setViewWidth(Integer.parseInt(strs[3]));
                        p.setViewHeight(Integer.parseInt(strs[4]));
                        p.setAdHeight(Integer.parseInt(strs[5]));
                        p.setAdWidth(Integer.parseInt(strs[6]));
                        // This path hard-codes auto slide, re-show after close and a show time of
                        // 20, while the "bnp2" path reads them from config.
                        p.setAutoSlide(true);
                        p.setAutoShowAfterClose(true);
                        p.setAutoShowBannerTime(20);
                        SDKWrapperConfig.getInstance().setBannerParams(p);
                    }
                } else {
                    // Keys missing from "bnp2" fall back to 0 or false through optInt and
                    // optBoolean.
                    if (json.has("bnp2")) {
                        p.setBannerGravity(json.optJSONObject("bnp2").optInt("bnpg"));
                        p.setPaddingLeft(json.optJSONObject("bnp2").optInt("bnpl"));
                        p.setPaddingRight(json.optJSONObject("bnp2").optInt("bnpr"));
                        p.setViewWidth(json.optJSONObject("bnp2").optInt("bnvw"));
                        p.setViewHeight(json.optJSONObject("bnp2").optInt("bnvh"));
                        p.setAdHeight(json.optJSONObject("bnp2").optInt("bnah"));
                        p.setAdWidth(json.optJSONObject("bnp2").optInt("bnaw"));
                        p.setAutoSlide(json.optJSONObject("bnp2").optBoolean("bnas"));
                        p.setAutoShowAfterClose(json.optJSONObject("bnp2").optBoolean("bnasc"));
                        p.setAutoShowBannerTime(json.optJSONObject("bnp2").optInt("bnasbt"));
                        SDKWrapperConfig.getInstance().setBannerParams(p);
                    }
                }
                } catch(JSONException e){
                }
        }
        // Every nbn position is registered with Common, even disabled ones, and only afterwards
        // are disabled or empty-vendor ones dropped from Common.nbnStr. With "p1,p2" where p2 is
        // disabled, both are registered and nbnStr ends as [p1].
        if(!TextUtils.isEmpty(nbnStrs)){
            // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw
            // on the removeAll below.
            Common.nbnStr = new ArrayList<>(Arrays.asList(nbnStrs.split(",")));
            List<String> removedNbn = new ArrayList<>();
            if(Common.nbnStr!=null){
                for(String pos:Common.nbnStr){
                    Common.getInstance().addAdData(pos,12,"nbn",ListenerHelper.ntdListener,1);
                    // Uses the two-argument getVendorAdPosition with 12, the same number passed to
                    // addAdData above.
                    if(!PolySDK.instance().isPositionEnabled(pos)||TextUtils.isEmpty(PolySDK.instance().getVendorAdPosition(12,pos))){
                        removedNbn.add(pos);
                    }
                }
            }
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            Common.nbnStr.removeAll(removedNbn);
        }

        //加载激励广告
        String rv = json.optString("rv");
        // Each slot is registered only when its key is non-empty; loads are scheduled later in
        // checkToLoad by name.
        if(!TextUtils.isEmpty(rv)){
            Common.getInstance().addAdData(rv,4,"rv",ListenerHelper.rewardListener,1);
        }
        String rv2 = json.optString("rv2");
        if(!TextUtils.isEmpty(rv2)){
            Common.getInstance().addAdData(rv2,4,"rv2",ListenerHelper.rewardListener,1);
        }

        //加载信息流广告
        String ntd = json.optString("ntd");
        if(!TextUtils.isEmpty(ntd)){
            Common.getInstance().addAdData(ntd,12,"ntd",ListenerHelper.ntdListener,1);
        }
        String ntd2 = json.optString("ntd2");
        if(!TextUtils.isEmpty(ntd2)){
            Common.getInstance().addAdData(ntd2,12,"ntd2",ListenerHelper.ntdListener,1);
        }
        String ntd3 = json.optString("ntd3");
        if(!TextUtils.isEmpty(ntd3)){
            Common.getInstance().addAdData(ntd3,12,"ntd3",ListenerHelper.ntdListener,1);
        }
        String ntd4 = json.optString("ntd4");
        if(!TextUtils.isEmpty(ntd4)){
            Common.getInstance().addAdData(ntd4,12,"ntd4",ListenerHelper.ntdListener,1);
        }

        //加载信息流贴片广告
        String ntdtp = json.optString("ntdtp");
        if(!TextUtils.isEmpty(ntdtp)){
            Common.getInstance().addAdData(ntdtp,12,"ntdtp",ListenerHelper.ntdListener,1);
        }
        String ntdtp2 = json.optString("ntdtp2");
        if(!TextUtils.isEmpty(ntdtp2)){
            Common.getInstance().addAdData(ntdtp2,12,"ntdtp2",ListenerHelper.ntdListener,1);
        }
        String ntdtp3 = json.optString("ntdtp3");
        if(!TextUtils.isEmpty(ntdtp3)){
            Common.getInstance().addAdData(ntdtp3,12,"ntdtp3",ListenerHelper.ntdListener,1);
        }

        //加载插屏广告
        String in = json.optString("in");
        if(!TextUtils.isEmpty(in)){
            Common.getInstance().addAdData(in, 3,"in", ListenerHelper.interstitialListener,1);
        }

        //加载全屏广告
        String fv = json.optString("fv");
        if(!TextUtils.isEmpty(fv)){
            Common.getInstance().addAdData(fv, 5,"fv", ListenerHelper.fullListener,1);
        }
        //根据不同的区域使用不同的算法
        String region = json.optString("REGION");
        // Pin getters are used only when REGION is set but its position is not enabled; an empty
        // REGION takes the standard getters.
        if(!TextUtils.isEmpty(region)&&!PolySDK.instance().isPositionEnabled(region)) {
            useChoicesList.add(VivoFour.getToshow().getPinLvChoices());
            useChoicesList.add(VivoFour.getToshow().getPinTimerChoices());
            useChoicesList.add(VivoFour.getToshow().getPinOther0Choices());
            useChoicesList.add(VivoFour.getToshow().getPinOther1Choices());
        }else {
            useChoicesList.add(VivoFour.getToshow().getLvChoices());
            useChoicesList.add(VivoFour.getToshow().getTimerChoices());
            useChoicesList.add(VivoFour.getToshow().getOther0Choices());
            useChoicesList.add(VivoFour.getToshow().getOther1Choices());
        }
        Logger.i(useChoicesList.toString());
        checkUse(useChoicesList,json);

    }

    /**
     * Tests choice numbers in ascending order, not list order, so the first number that adds a
     * name fixes its place. With choices [3, 1], 1 adds ntd and in, then 3 adds ntd2, giving [ntd,
     * in, ntd2]. Numbers with no branch here, such as 10, add nothing.
     */
    void checkUse(List<Integer>choiceList,JSONObject json){

        if (choiceList.contains(1)) {
            addGroup("ntd");
            addGroup("in");
        }

        if (choiceList.contains(2)) {
            addGroup("ntd");
            addGroup("fv");
        }
        if (choiceList.contains(3)) {
            addGroup("ntd2");
            addGroup("in");
        }
        if (choiceList.contains(4)) {
            addGroup("ntd");
            addGroup("fv");
        }
        if (choiceList.contains(5)) {
            addGroup("ntd");
            addGroup("fv");
        }
        if (choiceList.contains(6)) {
            addGroup("ntd");
            addGroup("ntd2");
            addGroup("ntd3");
            addGroup("ntd4");
            addGroup("fv");
            addGroup("in");
        }
        if (choiceList.contains(7)) {
            addGroup("ntd");
            addGroup("ntd2");
            addGroup("ntd3");
            addGroup("ntd4");
            addGroup("in");
        }
        if (choiceList.contains(8)) {
            addGroup("ntd");
            addGroup("ntd2");
            addGroup("in");
            addGroup("fv");
        }
        if (choiceList.contains(9)) {
            addGroup("ntd");
            addGroup("ntd2");
        }
        if (choiceList.contains(11)) {
            addGroup("fv");
            addGroup("rv");
        }
        if (choiceList.contains(12)) {
            addGroup("ntd2");
            addGroup("fv");
        }
        if (choiceList.contains(13)) {
            addGroup("rv");
        }
        if (choiceList.contains(14)) {
            addGroup("rv");
            addGroup("fv");
        }

        if (choiceList.contains(15)) {
            addGroup("fv");
            addGroup("ntd2");
        }

        if (choiceList.contains(16)) {
            addGroup("ntd2");
            addGroup("rv");
        }

        if (choiceList.contains(17)) {
            addGroup("fv");
        }

        if (choiceList.contains(18)) {
            addGroup("ntd");
        }

        if (choiceList.contains(19)) {
            addGroup("ntd2");
        }

        if (choiceList.contains(20)) {
            addGroup("in");
        }

        if (choiceList.contains(21)) {
            addGroup("rv2");
            addGroup("fv");
        }

        // Runs after every choice has been applied, so the whole group is known before any load is
        // scheduled.
        checkToLoad(json);
    }

    /**
     * Keeps the first position of a repeated name, which keeps its delay fixed in checkToLoad.
     */
    void addGroup(String positionName){
        if(!useGroupList.contains(positionName)) useGroupList.add(positionName);

    }

    void checkToLoad(JSONObject json){
        Logger.i(useGroupList.toString());
        // "ntd" gets its own fixed 1000 delay instead of a position-based one.
        if(useGroupList.contains("ntd")){
            Logger.i("包含ntd");
            Manage.loadAd("ntd",1000);
        }
        // order counts every entry, including the skipped "ntd", so a slot's delay is its list
        // position times 1500. With [ntd, in, ntd2], "in" loads at 3000 and "ntd2" at 4500.
        int order = 0;
        // "OTHER_INFV" and "ntd" still advance order, so they push later slots back without
        // loading in this loop.
        for(String ad:useGroupList){

            order += 1;
            if(!ad.equals("OTHER_INFV") && !ad.equals("ntd")) Manage.loadAd(ad,order*1500);
        }
        Logger.i("加载激励广告");
        // "rv" is scheduled at 2000 whether or not it is in the group or configured. If choice 11,
        // 13, 14 or 16 added it, loadAd("rv") is called a second time with its position-based
        // delay.
        Manage.loadAd("rv",2000);

        // Read again from the config, because load keeps the "ntdtp" value only in a local
        // variable.
        String ntdtp = json.optString("ntdtp");
        if(!TextUtils.isEmpty(ntdtp)) {
            Logger.i("加载信息流贴片广告");
            Logger.i("包含ntdtp");
            // Only "ntdtp" is scheduled here; "ntdtp2" and "ntdtp3" are registered in load but
            // never passed to loadAd in this class.
            Manage.loadAd("ntdtp", 3000);
        }else{
            Logger.i("没有信息流贴片参数 ntdtp");

        }
    }
}
