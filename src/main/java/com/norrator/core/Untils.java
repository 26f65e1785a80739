/*
 * Static helpers that let native code call into the game's JavaScript and report device facts to
 * it. callGame and callPf post a script to the game thread that invokes globalThis.appCall with
 * escaped, single-quoted arguments. gHairHeight picks a top inset in pixels, first from the
 * platform display cutout on API 28 and later, then from brand-specific probes keyed on the
 * lowercased brand from gBrand. Most brand size methods call their matching is*Hair predicate
 * first. The reflection probes end in a return inside finally, so they never throw and yield false
 * or 0 on failure.
 */
package com.norrator.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class Untils {

    /**
     * Posts the evaluation to the game thread through CocosHelper and returns at once. For name a
     * and param {} the script run later is globalThis.appCall('a','{}').
     */
    static public void callGame(final String name, final String param) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Both values pass through escapeJs, so a quote or line break inside them cannot
                // end the single-quoted JS literal early.
                final String arg = "'" + escapeJs(name) + "','" + escapeJs(param) + "'";
                CocosJavascriptJavaBridge.evalString("globalThis.appCall(" + arg + ")");
            }
        });
    }

    static public void callPf(final String param) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // The first argument is the fixed double-quoted literal pfcall, so every call
                // arrives at appCall under that name, with the JSON text second.
                final String arg = "\"pfcall\",'" + escapeJs(param) + "'";
                CocosJavascriptJavaBridge.evalString("globalThis.appCall(" + arg + ")");
            }
        });
    }

    // 转义后才能安全地放入JS单引号字符串
    static private String escapeJs(String s) {
        // Returns null instead of throwing; the callers' string concatenation then puts the
        // literal text null inside the quotes.
        if (s == null) {
            return null;
        }
        // Backslashes must be doubled first. If the quote step ran first, a'b would become a\\'b
        // (an escaped backslash followed by a closing quote) instead of a\'b. Raw line breaks are
        // turned into escapes because a JS string literal cannot span lines.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Picks one brand probe from the lowercased brand. The two strings on the first branch share
     * one probe, and any other brand returns false without probing.
     */
    static public boolean isHaveHair(Activity GContext) {
        String curBrand = gBrand();
        boolean haveHair = false;
        if (curBrand.equals("huawei") || curBrand.equals("honor")) {
            haveHair = isHWHair(GContext);
        } else if (curBrand.equals("xiaomi")) {
            haveHair = isXMHair(GContext);
        } else if (curBrand.equals("vivo")) {
            haveHair = isVivoHair(GContext);
        } else if (curBrand.equals("oppo")) {
            haveHair = isOppoHair(GContext);
        }
        return haveHair;
    }
    static public boolean isHWHair(Activity GContext) {
        boolean ret = false;
        try {
            ClassLoader cl = GContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // invoke receives the class object as its receiver, which is ignored for a static
            // method. The cast unboxes the returned Boolean.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A return inside finally discards any throwable still in flight, so every failure
            // path, caught or not, yields the initial false.
            return ret;
        }
    }
    static public boolean isXMHair(Activity GContext) {
        boolean ret = false;
        try {
            ClassLoader cl = GContext.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            // The system property is read through getInt with a default of 0, so a missing
            // property reads as 0. Only the exact value 1 counts as true.
            int hasNotCh = (int) get.invoke(SystemProperties, valueArgs);
            ret = hasNotCh == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }
    static public boolean isVivoHair(Activity GContext) {
        boolean ret = false;
        try {
            Class ftFeature = GContext.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes the fixed flag 0x00000020 to the feature query. Failures are only logged as
            // warnings and leave false.
            ret = (boolean) method.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.w("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.w("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.w("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }
    static public boolean isOppoHair(Activity GContext) {
        boolean ret = false;
        try {
            // A plain package-manager feature query with no reflection; a device lacking the
            // feature simply gets false.
            ret = GContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }
    static public int gHairHeight(Activity GContext){
        int hairHeight = 0;
        boolean needBrandFallback = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached to a window. A call
            // made that early falls into the brand fallback even on a device with a cutout.
            WindowInsets windowInsets = GContext.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // A non-null cutout is taken as is, even when its top inset is 0 (for example
                    // a side cutout), and the fallback is skipped. A null cutout keeps the
                    // fallback.
                    hairHeight = displayCutout.getSafeInsetTop();
                    needBrandFallback = false;
                }
            }
        }
        if (needBrandFallback) {
            String curBrand = gBrand();
            Log.w("clclclclcl", "gHairHeight curBrand = " + curBrand);
            if (curBrand.equals("huawei") || curBrand.equals("honor")) {
                hairHeight = gHWHair(GContext);
            } else if (curBrand.equals("xiaomi")) {
                hairHeight = gXMHair(GContext);
            } else if (curBrand.equals("vivo")) {
                hairHeight = gVivoHair(GContext);
            } else if (curBrand.equals("oppo")) {
                hairHeight = gOppoHair(GContext);
            } else if (curBrand.equals("smartisan")) {//锤子
                // Fixed value returned for this brand without probing the device.
                hairHeight = 110;
            }
        }
        return hairHeight;
    }
    static public int gHWHair(Activity GContext){
        int hairHeight = 0;
        try {
            ClassLoader cl = GContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int ret[] = (int[]) get.invoke(HwNotchSizeUtil);
            // Unlike the other size helpers, this does not call its predicate first. It reads
            // element 1 of the returned array, and any failure, including an array shorter than
            // two, returns 0.
            hairHeight = ret[1];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return hairHeight;
        }
    }
    static public int gXMHair(Activity GContext){
        int hairHeight = 0;
        if (isXMHair(GContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = GContext.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    // This takes the whole system-window top inset, not only the cutout. When
                    // called from gHairHeight, it is reached only after the cutout path found
                    // nothing.
                    hairHeight = windowInsets.getSystemWindowInsetTop();
                }
            } else {
                // getIdentifier returns 0 when no resource has that name in the android package,
                // which leaves the height at 0.
                int resourceId = GContext.getResources().getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) {
                    hairHeight = GContext.getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
        return hairHeight;
    }
    static public int gVivoHair(Activity GContext){
        int hairHeight = 0;
        if (isVivoHair(GContext)) {
            hairHeight = 80;
        }
        return hairHeight;
    }
    static public int gOppoHair(Activity GContext){
        int hairHeight = 0;
        if (isOppoHair(GContext)) {
            float density = GContext.getResources().getDisplayMetrics().density;
            // Scales 27 by the display density and rounds to nearest by adding 0.5 before
            // truncating. Density 2.75 gives 74.25 + 0.5 = 74.75, cast to 74; density 3.0 gives
            // 81.
            hairHeight = (int) (27.0f * density + 0.5f);
        }
        return hairHeight;
    }
    static public String gBrand() {
        return android.os.Build.BRAND.toLowerCase(Locale.ROOT);
    }

    // 获取SIM卡运营商名称
    public static String getProvider(Activity GContext) {
        // The lookup sits outside the try, but a null service only fails at the first call inside
        // it, so that case also returns the default label.
        TelephonyManager telephonyManager = (TelephonyManager) GContext.getSystemService(Context.TELEPHONY_SERVICE);
        String ProvidersName = "未知";
        try {
            // getSimOperator gives the SIM's MCC+MNC digits. Only the listed codes map to one of
            // four fixed labels; any other code keeps the default.
            String simOperator = telephonyManager.getSimOperator();
            if(simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")){
                ProvidersName = "中国联通";
            }
            else if(simOperator.equals("46000")  || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007")){
                ProvidersName = "中国移动";
            }
            else if(simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")){
                ProvidersName = "中国电信";
            }
            else if(simOperator.equals("46020")){
                ProvidersName = "中国铁通";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ProvidersName;
    }

    public static boolean isLocalWiFiAvailable(Activity gContext) {
        ConnectivityManager ConnMgr = (ConnectivityManager) gContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnMgr == null)
            return false;
        NetworkInfo netWorkinfo = ConnMgr.getActiveNetworkInfo();
        // Looks only at the currently active network. No active network, or one of another type,
        // gives false.
        if (netWorkinfo != null
                && netWorkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
    public static boolean isInternetAvailable(Activity gContext) {
        ConnectivityManager ConnMgr = (ConnectivityManager) gContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnMgr == null)
            return false;
        try {
            NetworkInfo netWorkinfo = ConnMgr.getActiveNetworkInfo();
            // True only when the active network is of mobile-data type. Wi-Fi returns false here,
            // and exceptions from the query are swallowed as false.
            if (netWorkinfo != null
                    && netWorkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    //返回网络类型
    public static String getInternetConnectionName(Activity gContext){
        // Returns WIFI, GPRS for mobile data, or unknow when there is no active network or it is
        // another type such as Ethernet.
        String res = "unknow";
        if(isLocalWiFiAvailable(gContext)){
            res = "WIFI";
        }
        else if(isInternetAvailable(gContext)){
            res = "GPRS";
        }
        return res;
    }
    /**
     * 获取地区码信息
     * return
     *     美国  US
     *     中国 CN
     */
    public static String getCountry(Activity gContext) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From API 24 the first entry of the default locale list is the top preferred locale.
            // Older releases read the configuration's single locale.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = gContext.getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        return country;
    }

    public static void setImmersiveMode(Activity gContext) {
        View decorView = gContext.getWindow().getDecorView();
        // The three LAYOUT flags lay content out as if the bars were hidden, so it does not resize
        // when they appear. IMMERSIVE_STICKY shows the bars briefly on a swipe, then hides them
        // again without clearing the flags.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
    }
}
