/*
 * Runs each job under Robolectric the way the game would drive it. Each test starts the app
 * through StartRunner.launch, hands a JSON message to PfMgr.exeMessage, drains the main looper,
 * and then reads the results. Replies meant for the game appear as log lines under the
 * CocosJavascriptJavaBridge tag, and what reached the SDK appears under DYBSDK.TAG, so most checks
 * compare those logs. Launch leaves exactly one JS line, the appInit call, which is why many
 * expected lists begin with APP_INIT. DYBSDK keeps static flags across tests, so the @After step
 * sets login back to accepting.
 */
package com.norrator;

import static com.norrator.StartRunner.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.dyb.integrate.DYBSDK;
import com.norrator.platf.PfMgr;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job as the game's JS drives it: the app launched from its launcher intent, then the
 * message that JS would send to PfMgr.exeMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * A complete pay message (id 4) with every param field. payOrReportMissingAFieldStartsNothing
     * removes one field from it to show that a partial order is dropped.
     */
    private static final String PAY = "{\"id\":4,\"param\":{\"orderId\":\"A1\",\"productId\":\"p6\","
            + "\"productDesc\":\"60 gems\",\"productName\":\"Gems\",\"money\":\"6\",\"serverId\":\"1\","
            + "\"serverName\":\"S1\",\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleLevel\":\"10\","
            + "\"roleBalance\":\"100\",\"roleParty\":\"Guild\",\"count\":1,\"coinType\":\"CNY\","
            + "\"exchangeRate\":\"10\",\"rExInfo\":\"x\",\"roleVIPLevel\":\"2\"}}";
    /**
     * A complete role report (id 31). roleReportHandsFieldsToSdk uses it whole, and
     * payOrReportMissingAFieldStartsNothing uses it with submitType removed.
     */
    private static final String REPORT = "{\"id\":31,\"param\":{\"roleId\":\"r42\",\"roleName\":\"Hero\","
            + "\"roleBalance\":\"100\",\"roleLevel\":\"10\",\"roleVIPLevel\":\"2\",\"society\":\"Guild\","
            + "\"serverId\":\"1\",\"serverName\":\"S1\",\"submitType\":2,\"rExInfo\":\"x\"}}";
    /**
     * The exact script launch sends once. orderSendsAppInitAgainAfterThreeSeconds expects to see
     * it a second time after subid 1.
     */
    private static final String APP_INIT = "globalThis.appCall('appInit','{\"hairHeight\":0}')";

    private Activity activity;

    /**
     * Each test starts from the launcher intent, so the app's start-up has run and its appInit
     * line is already logged before the test body.
     */
    @Before
    public void launch() throws Exception {
        activity = StartRunner.launch();
    }

    /**
     * loginRefused is a static field in DYBSDK. Without this reset, the refusal set in
     * loginAnswersGuestFieldsOrRefusal would carry into later tests in the same JVM.
     */
    @After
    public void resetStandIn() {
        DYBSDK.setLoginRefused(false);
    }

    /**
     * Idles after every message because replies reach the log only once queued main-looper work
     * runs, as UntilsTest.bridgeEscapesQuoteAndBackslash shows; without it the checks would see
     * stale logs.
     */
    private void send(String message) {
        PfMgr.exeMessage(message);
        idle();
    }

    /**
     * Collects only the message texts logged under one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    private static List<String> js() {
        return logs(CocosJavascriptJavaBridge.TAG);
    }

    /**
     * Builds the exact line a pfcall reply produces, so tests can compare whole log lines. For
     * example, pf("{\"id\":5}") gives globalThis.appCall("pfcall",'{"id":5}').
     */
    private static String pf(String reply) {
        return "globalThis.appCall(\"pfcall\",'" + reply + "')";
    }

    /**
     * Parses the newest JS line by cutting between its first and last single quote, which for a
     * pfcall line leaves the reply object. It throws if nothing has been logged, since get(-1) is
     * out of range.
     */
    private static JSONObject lastPf() throws Exception {
        List<String> js = js();
        String last = js.get(js.size() - 1);
        return new JSONObject(last.substring(last.indexOf('\'') + 1, last.lastIndexOf('\'')));
    }

    /**
     * Launch alone must leave one JS line, set the Bugly app ID and keep the screen on. It must
     * also set exactly these six system UI flags; because the whole visibility value is compared,
     * any extra flag fails the test.
     */
    @Test
    public void startKeepsScreenOnGoesImmersiveStartsBuglyAndSendsAppInit() {
        assertEquals(List.of(APP_INIT), js());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * An accepted login replies with state 1 and a userId of guest- plus the androidId it also
     * returns. Once refusal is on, the reply shrinks to the id and state false.
     */
    @Test
    public void loginAnswersGuestFieldsOrRefusal() throws Exception {
        send("{\"id\":1}");
        JSONObject reply = lastPf();
        assertEquals(1, reply.getInt("id"));
        assertEquals(1, reply.getInt("state"));
        assertEquals("guest-" + reply.getString("androidId"), reply.getString("userId"));
        assertFalse(reply.getString("token").isEmpty());
        assertEquals(android.os.Build.MODEL, reply.getString("model"));

        DYBSDK.setLoginRefused(true);
        send("{\"id\":1}");
        assertEquals(pf("{\"id\":1,\"state\":false}"), js().get(js().size() - 1));
    }

    /**
     * The SDK's order log keeps setter order, because PayParams stores values in a LinkedHashMap.
     * The prefix and suffix checks therefore also pin which fields were set first and last.
     * js().get(1) is the reply that follows APP_INIT, and for this unpaid answer it holds only the
     * id.
     */
    @Test
    public void payHandsAllFieldsToSdkAndAnswersUnpaid() {
        send(PAY);
        String order = logs(DYBSDK.TAG).get(0);
        assertTrue(order, order.startsWith("startPay {orderId=A1, serverId=1, serverName=S1, roleId=r42,"));
        assertTrue(order, order.endsWith("productDesc=60 gems, count=1, rExInfo=x}"));
        assertEquals(pf("{\"id\":4}"), js().get(1));
    }

    /**
     * Removing one required field (exchangeRate from the pay message, submitType from the report)
     * must stop each job before the SDK is called or any reply is sent. Both logs should therefore
     * look exactly as they did after launch.
     */
    @Test
    public void payOrReportMissingAFieldStartsNothing() throws Exception {
        JSONObject pay = new JSONObject(PAY);
        pay.getJSONObject("param").remove("exchangeRate");
        JSONObject report = new JSONObject(REPORT);
        report.getJSONObject("param").remove("submitType");
        send(pay.toString());
        send(report.toString());
        assertEquals(List.of(), logs(DYBSDK.TAG));
        assertEquals(List.of(APP_INIT), js());
    }

    /**
     * A logout message and an account switch from the SDK side must each give the same id 5 reply,
     * in that order. switchAccount runs the callback that was registered through switchListener.
     */
    @Test
    public void logoutAndAccountSwitchBothAnswerId5() {
        send("{\"id\":5}");
        DYBSDK.switchAccount();
        idle();
        assertEquals(List.of(APP_INIT, pf("{\"id\":5}"), pf("{\"id\":5}")), js());
    }

    /**
     * Robolectric records the kill instead of ending the test JVM, so wasKilled can be checked
     * afterwards.
     */
    @Test
    public void exitKillsTheProcess() {
        send("{\"id\":6}");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * The expected string follows the order in which the setters were called, because
     * SubmitExtraDataParams keeps a LinkedHashMap.
     */
    @Test
    public void roleReportHandsFieldsToSdk() {
        send(REPORT);
        assertEquals(List.of("setData {roleLevel=10, roleId=r42, roleName=Hero, roleVIPLevel=2, "
                + "roleBalance=100, submitType=2, serverName=S1, serverId=1, society=Guild, rExInfo=x}"),
                logs(DYBSDK.TAG));
    }

    /**
     * Both id 18 and id 101 with subid 7 must start an ACTION_VIEW intent that carries the url
     * unchanged.
     */
    @Test
    public void openWebPageAndOrderLinkStartViewIntents() {
        send("{\"id\":18,\"param\":{\"url\":\"https://example.com/news\"}}");
        assertViewStarted("https://example.com/news");
        send("{\"id\":101,\"param\":{\"subid\":7,\"url\":\"https://example.com/help\"}}");
        assertViewStarted("https://example.com/help");

        // With no app that handles the link, nothing starts and the app keeps running.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and nothing handles a market: link here. These sends pass only if that failure stays
        // inside the job.
        send("{\"id\":18,\"param\":{\"url\":\"market://details?id=x\"}}");
        send("{\"id\":101,\"param\":{\"subid\":7,\"url\":\"market://details?id=x\"}}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Takes the next recorded start, so calls must follow the order of the sends. If nothing was
     * started, view is null and the test fails with a NullPointerException.
     */
    private void assertViewStarted(String url) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /**
     * The delay comes from a timer running on real time, so idling the paused looper alone would
     * not reach it. After 1 s nothing new has been logged, and by about 4 s the second APP_INIT is
     * there.
     */
    @Test
    public void orderSendsAppInitAgainAfterThreeSeconds() throws Exception {
        send("{\"id\":101,\"param\":{\"subid\":1}}");
        Thread.sleep(1000);
        idle();
        assertEquals(List.of(APP_INIT), js());
        Thread.sleep(3000);
        idle();
        assertEquals(List.of(APP_INIT, APP_INIT), js());
    }

    /**
     * Subid 4 with loglv error must store the stacktrace as Bugly user data, keyed by errmsg.
     */
    @Test
    public void orderReportsErrorThroughBugly() {
        send("{\"id\":101,\"param\":{\"subid\":4,\"loglv\":\"error\",\"errmsg\":\"TypeError\","
                + "\"stacktrace\":\"at battle.js:12\"}}");
        assertEquals("at battle.js:12", CrashReport.getUserData(activity, "TypeError"));
    }

    /**
     * Subid 8 must put content on the clipboard as its first item and show a toast with exactly
     * the text checked here.
     */
    @Test
    public void orderCopiesContentAndToasts() {
        send("{\"id\":101,\"param\":{\"subid\":8,\"content\":\"INVITE-1234\"}}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Subid 9 starts nothing while the named package has no launcher activity. Once the package
     * manager knows a MAIN/LAUNCHER activity for it, the started intent targets that component
     * with only FLAG_ACTIVITY_NEW_TASK set.
     */
    @Test
    public void orderLaunchesAnInstalledAppOnly() {
        send("{\"id\":101,\"param\":{\"subid\":9,\"appName\":\"com.example.other\"}}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        send("{\"id\":101,\"param\":{\"subid\":9,\"appName\":\"com.example.other\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    /**
     * Four messages that must all be dropped: JSON cut short, no id, id 2, and an id with no job.
     * None of them may reach JS, the SDK or the activity stack.
     */
    @Test
    public void dispatchDropsMalformedMissingIdEnterGameAndUnknownIds() {
        send("{\"id\":1");
        send("{\"param\":{\"subid\":8,\"content\":\"x\"}}");
        send("{\"id\":2,\"param\":{\"roleId\":\"r42\"}}");
        send("{\"id\":99}");
        assertEquals(List.of(APP_INIT), js());
        assertEquals(List.of(), logs(DYBSDK.TAG));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Clears PfMgr's static fields by reflection to show that a message is ignored both with no
     * instance and with an instance but no context. Exit (id 6) serves as the probe because a kill
     * would be recorded.
     */
    @Test
    public void messageBeforeInstanceOrActivityIsDropped() {
        ReflectionHelpers.setStaticField(PfMgr.class, "GPfMgr", null);
        send("{\"id\":6}");
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // An instance exists again before GContext is cleared, so in this half only the missing
        // context blocks the jobs.
        PfMgr.instance();
        ReflectionHelpers.setStaticField(PfMgr.class, "GContext", null);
        send("{\"id\":101,\"param\":{\"subid\":7,\"url\":\"https://example.com/help\"}}");
        send("{\"id\":6}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
