/*
 * Shows a splash screen with a native ad and a tappable countdown label, then leaves after the
 * countdown or on a tap. The main-thread handler drives the countdown with message 1. goOut is the
 * single exit path: it cancels pending ticks, hides the ad for the configured "spntd" position,
 * asks an optional Manage class by reflection to hide and reload that position, and finishes the
 * activity.
 */
package com.valtevio.ad.ydadlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.valtevio.ad.ydadlib.manager.YunAdManager;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class NtdSplashActivity extends Activity {
    int count = 5;
    TextView tv;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // count starts at 5, and the first tick comes at 500 ms and then every 1000 ms. The
                // label shows 4, 3, 2, 1, and goOut runs about 4.5 s after onCreate.
                count -= 1;
                if (count == 0) {
                    goOut();
                } else {
                    tv.setText("点击跳过 " + count);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.yunmi_sp_layout);
        tv = findViewById(R.id.welcome_tv);

        // Starts the countdown; the label keeps its layout text until this first tick arrives.
        handler.sendEmptyMessageDelayed(1, 500);

        // The ad gets full width and a fixed height of 800 pixels, centered in its frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
        lp.gravity = Gravity.CENTER;
        JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        YunAdManager.instance().showNativeAd(NtdSplashActivity.this, lp, jsonObject.optString("spntd"), true, null);

        tv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goOut();
                    }
                });

    }

    void goOut() {
        // A tap before the countdown ends leaves its ticks pending; they must not run goOut again.
        handler.removeMessages(1);
        JSONObject jsonObject;
        jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        YunAdManager.instance().hideNativeAd(this, jsonObject.optString("spntd"));

        try {
            //要以反射的形式调取Manage类
            Class clazz = Class.forName("com.android.newstr.manage.Manage");
            String spntd = jsonObject.optString("spntd");
            //hideCenterNativeAd隐藏广告的方法
            Method md = clazz.getDeclaredMethod("hideCenterNativeAd", String.class);
            md.invoke(null, spntd);
            //loadAd加载广告
            Method md2 = clazz.getDeclaredMethod("loadAd", String.class, int.class);
            md2.invoke(null, spntd, 2000);
        } catch (Exception e) {

        }

        this.finish();
    }
}
