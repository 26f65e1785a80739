/*
 * Checks Untils' device helpers one at a time against values set through Robolectric shadows. It
 * covers the JS bridge's escaping, notch height by brand and declared feature, carrier name by
 * operator code, connection type and country. Each test uses a bare Activity as its Context, so
 * none of them depends on the app's own launch.
 */
package com.norrator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device helpers and the JS bridge that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UntilsTest {

    /**
     * Built fresh for each test, it supplies a Context whose system services the shadows can
     * adjust.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bridgeEscapesQuoteAndBackslash() {
        // Every argument is escaped: ' becomes \' and \ becomes \\, so a'b\c comes out as a'b\\c
        // inside the quotes. callPf writes its name, pfcall, in double quotes, while callGame puts
        // the given name in single quotes.
        Untils.callGame("n'", "a'b\\c");
        Untils.callPf("a'b\\c");
        // Both scripts are posted to the main looper, so the log stays empty until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("globalThis.appCall('n\\'','a\\'b\\\\c')",
                ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).get(0).msg);
        assertEquals("globalThis.appCall(\"pfcall\",'a\\'b\\\\c')",
                ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).get(1).msg);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void hairHeightFallsBackOnBrandWithoutCutout() {
        // With this brand set but its notch feature not yet declared, isHaveHair is false and the
        // height is 0; declaring the feature flips both.
        ShadowBuild.setBrand("OPPO");
        assertFalse(Untils.isHaveHair(activity));
        assertEquals(0, Untils.gHairHeight(activity));
        shadowOf(activity.getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(Untils.isHaveHair(activity));
        assertEquals(81, Untils.gHairHeight(activity));

        // The second brand gets its own fixed height, and the third brand has none, so both
        // helpers fall back to false and 0.
        ShadowBuild.setBrand("smartisan");
        assertEquals(110, Untils.gHairHeight(activity));
        ShadowBuild.setBrand("nokia");
        assertFalse(Untils.isHaveHair(activity));
        assertEquals(0, Untils.gHairHeight(activity));
    }

    @Test
    public void providerMapsOperatorCodeElseUnknown() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46001");
        assertEquals("中国联通", Untils.getProvider(activity));
        shadowOf(telephony).setSimOperator("31026");
        assertEquals("未知", Untils.getProvider(activity));
    }

    @Test
    public void connectionNameForWifiMobileAndNone() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("WIFI", Untils.getInternetConnectionName(activity));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals("GPRS", Untils.getInternetConnectionName(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("unknow", Untils.getInternetConnectionName(activity));
    }

    /**
     * Builds a connected NetworkInfo of the given type; only the type differs between cases.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void countryIsTheFirstLocalesRegion() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            assertEquals("CN", Untils.getCountry(activity));
        } finally {
            Locale.setDefault(before);
        }
    }
}
