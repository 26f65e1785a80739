/*
 * Routes JSON commands from the game to DYBSDK and sends results back through Untils.callPf.
 * exeMessage parses the text, reads its integer id and calls the matching private handler on the
 * singleton. Most handlers hop to the UI thread with runOnUiThread before calling the SDK. SDK
 * callbacks reply with a small JSON object whose id echoes the command, such as {"id":5} after
 * logout. initMgr must run first: it stores the activity in the static GContext that the handlers
 * read, starts crash reporting and initializes the SDK, whose success callback sends appInit with
 * the top inset to the game.
 */
package com.norrator.platf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrator.core.Untils;
import com.dyb.integrate.DYBSDK;
import com.dyb.integrate.bean.LoginResult;
import com.dyb.integrate.bean.PayParams;
import com.dyb.integrate.bean.SubmitExtraDataParams;
import com.dyb.integrate.callback.GameExitCallBack;
import com.dyb.integrate.callback.GameInitCallBack;
import com.dyb.integrate.callback.GameLoginCallBack;
import com.dyb.integrate.callback.GameLogoutCallback;
import com.dyb.integrate.callback.GameNewPayCallBack;
import com.dyb.integrate.callback.GameSetDataBack;
import com.dyb.integrate.callback.SDKSwitchCallBack;
import com.dyb.integrate.helper.DeviceInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PfMgr {

    /**
     * Created lazily by instance(). exeMessage checks it, so every message that arrives before the
     * first instance() call is dropped.
     */
    static private PfMgr GPfMgr;
    /**
     * Package-private and static so UnsupportedRunnable can read it. It stays null until initMgr
     * runs, and most handlers return early while it is null.
     */
    static Activity GContext;

    static public PfMgr instance() {
        if (GPfMgr == null) {
            GPfMgr = new PfMgr();
        }
        return GPfMgr;
    }

    /**
     * Acts only on the ids tested below; any other id falls through with no reply. Malformed JSON
     * or a missing id throws JSONException, which is swallowed. For example,
     * {"id":4,"param":{...}} goes to pay.
     */
    static public void exeMessage(final String msg) {
        if (GPfMgr == null) {
            return;
        }
        try {
            Log.d("exemessage", msg);
            final JSONObject message = new JSONObject(msg);
            final int mType = message.getInt("id");
            if (mType == 1) {
                GPfMgr.login();
            } else if (mType == 2) {
                GPfMgr.enterGame(message);
            } else if (mType == 4) {
                GPfMgr.pay(message);
            } else if (mType == 5) {
                GPfMgr.logout();
            } else if (mType == 6) {
                GPfMgr.exitGame();
            } else if (mType == 31) {
                GPfMgr.reportGame(message);
            } else if (mType == 18) {
                GPfMgr.openWebView(message);
            } else if (mType == 101) {
                GPfMgr.exeOrders(message);
            }
        } catch (JSONException e){
        }
    }

    public void initMgr(Activity gContext) {
        // Keeps the display awake while this activity's window is visible.
        gContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must be set before initSDK and switchListener below, since both pass GContext and the
        // success callback's initGame reads it.
        GContext = gContext;

        CrashReport.initCrashReport(gContext, "YOUR_BUGLY_APP_ID", false);
        // appInit is sent only from the success callback. A failed init only logs, and the game
        // never receives appInit from this path.
        DYBSDK.initSDK(GContext, new GameInitCallBack() {
            @Override
            public void initSuccess() {
                PfMgr.instance().initGame();
            }

            @Override
            public void initFail() {
                Log.i("DYB_SDKfff", "initFailf");
            }
        });

        // An SDK account switch reaches the game as {"id":5}, the same message logout sends, so
        // the game cannot tell the two apart.
        DYBSDK.switchListener(GContext, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("id", 5);
                    Untils.callPf(obj.toString());
                } catch (JSONException e){
                    Log.d("parse json error", e.toString());
                }
            }
        });
    }

    private void initGame() {
        try {
            JSONObject obj = new JSONObject();
            // Computed inside the SDK callback. If the decor view is not attached yet, the value
            // comes from the brand fallback; exeOrders subid 1 can send appInit again later.
            int hairHeight = Untils.gHairHeight(GContext);
            obj.put("hairHeight", hairHeight);
            Untils.callGame("appInit", obj.toString());
        } catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }

    private void login() {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBSDK.login(GContext, "", new GameLoginCallBack() {
                    @Override
                    public void loginFail() {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("id", 1);
                            // Failure sends state as the boolean false, while success sends the
                            // number 1, so the game side has to accept both types.
                            obj.put("state", false);
                            Untils.callPf(obj.toString());
                        } catch (JSONException e){
                            Log.d("parse json error", e.toString());
                        }
                    }

                    @Override
                    public void loginSuccess(LoginResult loginResult) {
                        try {
                            JSONObject obj = new JSONObject();
                            DeviceInfo device = loginResult.getDeviceInfo();

                            obj.put("id", 1);
                            obj.put("state", 1);
                            obj.put("code", 1);
                            obj.put("advChannel", loginResult.getAdvChannel());
                            obj.put("subChannel", loginResult.getSubChannel());
                            obj.put("appId", loginResult.getAppId());
                            obj.put("sdkVersion", loginResult.getSdkVersion());
                            // This repeats the appId put above. put replaces the value under an
                            // existing key, so the object holds a single appId.
                            obj.put("appId", loginResult.getAppId());
                            obj.put("thirdAppId", loginResult.getThirdAppId());
                            obj.put("userId", loginResult.getUserId());
                            obj.put("exInfo", loginResult.getExInfo());
                            obj.put("token", loginResult.getToken());
                            obj.put("thirdAccoutId", loginResult.getThirdAccoutId());

                            obj.put("androidId", device.getAndroidId());
                            obj.put("model", device.getModel());
                            obj.put("operatorOs", device.getOperatorOs());

                            Untils.callPf(obj.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                });
            }
        });
    }

    private void reportGame(final JSONObject data) {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every key below is required. A missing one throws JSONException, which is
                    // swallowed, so nothing reaches the SDK and the game gets no signal.
                    JSONObject param = data.getJSONObject("param");
                    String roleId = param.getString("roleId"); // 角色ID
                    String roleName = param.getString("roleName"); // 角色名称
                    String roleBalance = param.getString("roleBalance"); // 角色当前游戏币余额
                    String roleLevel = param.getString("roleLevel"); // 角色等级
                    String roleVIPLevel = param.getString("roleVIPLevel"); // 角色VIP等级
                    String society = param.getString("society"); // 角色的公会名称
                    String serverId = param.getString("serverId"); // 区服ID
                    String serverName = param.getString("serverName"); // 区服名称
                    int submitType = param.getInt("submitType"); // 提交类型
                    String rExInfo = param.getString("rExInfo"); // 厂商扩展字段

                    SubmitExtraDataParams params = new SubmitExtraDataParams();
                    params.setRoleLevel(roleLevel); //角色等级
                    params.setRoleId(roleId);
                    params.setRoleName(roleName); //角色名
                    params.setRoleVIPLevel(roleVIPLevel); //角色VIP等级
                    params.setRoleBalance(roleBalance); //角色游戏币剩余
                    params.setSubmitType(submitType); // 提交类型
                    params.setServerName(serverName); //当前角色所在服务器
                    params.setServerId(serverId); //服务器Id
                    params.setSociety(society); //角色所在公会
                    params.setrExInfo(rExInfo); //厂商扩展字段
                    // Both result callbacks are empty, so the game is never told whether the
                    // report succeeded.
                    DYBSDK.setData(GContext, params, new GameSetDataBack() {

                        @Override
                        public void setDataFail() {
                        }

                        @Override
                        public void setDataSuccess() {
                        }

                    });
                } catch (JSONException e) {
                }
            }
        });
    }

    private void openWebView(final JSONObject data) {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = data.getJSONObject("param");
                    String url = param.getString("url");

                    Intent intent = new Intent();
                    // ACTION_VIEW lets the system choose a handler for the URL. If none exists,
                    // the ActivityNotFoundException is caught and ignored.
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    GContext.startActivity(intent);
                } catch (JSONException e) {
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Unlike the other handlers, this runs on the caller's thread. Only subid 8 hops to the UI
     * thread; subid 7 and 9 start activities directly from the calling thread.
     */
    private void exeOrders(final JSONObject data) {
        if (GContext == null) {
            return;
        }
        try {
            JSONObject param = data.getJSONObject("param");
            int subid = param.getInt("subid");
            if (subid == 1) {       //延时后重新通知游戏初始化
                // A fresh Timer runs the task once on its own thread after 3000 ms. It recomputes
                // the inset at that later moment and sends appInit again through the game thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The only task: its thread ends once this run returns.
                        timer.cancel();
                        try {
                            JSONObject obj = new JSONObject();
                            int hairHeight = Untils.gHairHeight(GContext);
                            obj.put("hairHeight", hairHeight);
                            Untils.callGame("appInit", obj.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                }, 3000);
            } else if (subid == 2) {

            } else if (subid == 3) {

            } else if (subid == 4) {       //上传游戏错误信息
                String loglv = param.getString("loglv"); // 日志级别
                String errmsg = param.getString("errmsg"); // 错误信息
                String stacktrace = param.getString("stacktrace"); // 堆栈信息

                // Stores the stack trace as user data under errmsg as the key, then posts a custom
                // exception with the fixed category 4 and an empty extra-data map.
                CrashReport.putUserData(GContext, errmsg, stacktrace);
                CrashReport.postException(4, loglv, errmsg, stacktrace, new TreeMap<String, String>());
            } else if (subid == 5) {
            } else if (subid == 6) {

            } else if (subid == 7) {    //打开链接
                // Same action as openWebView but without the UI-thread hop. A missing handler
                // throws ActivityNotFoundException, caught at the end of this method.
                String url = param.getString("url");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                GContext.startActivity(intent);
            } else if(subid == 8){
                // Read before posting, so the UI task captures a final string. A missing content
                // key ends in the JSONException handler with no copy and no toast.
                final String content = param.getString("content");

                GContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) GContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("simple text", content);
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        // Tells the player, in a short toast, that the copy succeeded.
                        Toast.makeText(GContext, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if(subid == 9){
                //前端发送传递过来的包名
                String appName = param.getString("appName");
                //通过报名获取到对应的intent
                Intent intent = GContext.getPackageManager().getLaunchIntentForPackage(appName);

                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry. In that case nothing starts and the game gets no reply.
                if(intent != null){
                    // setFlags replaces any flags the launch intent carried with NEW_TASK alone,
                    // so the other app starts in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GContext.startActivity(intent);
                }
            }

        } catch (JSONException e) {
        } catch (ActivityNotFoundException e) {
        }
    }

    private void pay(final JSONObject data) {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All 17 keys below are required. A missing one throws and is swallowed, so no
                    // payment starts and no reply reaches the game.
                    JSONObject param = data.getJSONObject("param");
                    String orderId = param.getString("orderId"); //订单id
                    String productId = param.getString("productId"); //商品ID
                    String productDesc = param.getString("productDesc"); //商品id文本介绍
                    String productName = param.getString("productName");//商品名称
                    String money = param.getString("money");//总价（元
                    String serverId = param.getString("serverId"); //服务器ID
                    String serverName = param.getString("serverName");//服务器名称
                    String roleId = param.getString("roleId");//角色id
                    String roleName = param.getString("roleName");//角色名称
                    String roleLevel = param.getString("roleLevel"); //角色等级
                    String roleBalance = param.getString("roleBalance"); //角色余额
                    String roleParty = param.getString("roleParty"); //所属帮派
                    // count is the only field read as an int. The others, money included, stay
                    // strings, as the PayParams setters take them.
                    int count = param.getInt("count"); //购买数量
                    String coinType = param.getString("coinType"); //货币种类
                    String exchangeRate = param.getString("exchangeRate");//货币兑换人民币比例
                    String rExInfo = param.getString("rExInfo"); //厂商扩展字段
                    String roleVIPLevel = param.getString("roleVIPLevel"); //vip等级

                    PayParams payParams = new PayParams();
                    payParams.setOrderId(orderId);
                    payParams.setServerId(serverId);//服务器ID
                    payParams.setServerName(serverName);//服务器名称
                    payParams.setRoleId(roleId);//角色id
                    payParams.setRoleLevel(roleLevel);//角色等级
                    payParams.setRoleName(roleName);//角色名称
                    payParams.setExchangeRate(exchangeRate);//货币兑换人民币比例
                    payParams.setRoleBalance(roleBalance);//余额
                    payParams.setRoleVIPLevel(roleVIPLevel);//vip等级
                    payParams.setRoleParty(roleParty);//所属帮派
                    payParams.setMoney(money);//商品支付金额（元）
                    payParams.setProductId(productId);//商品ID
                    payParams.setProductName(productName);//商品名称
                    payParams.setCoinType(coinType);//货币种类
                    payParams.setProductDesc(productDesc);//商品描述
                    payParams.setCount(count);//购买数量
                    payParams.setrExInfo(rExInfo);//额外的字段

                    // Success, failure and cancel all call payCall, so the game receives the
                    // identical {"id":4} for each and learns only that the pay flow ended.
                    DYBSDK.startPay(GContext, payParams, new GameNewPayCallBack() {
                        @Override
                        public void paySuccess() {
                            GPfMgr.payCall();
                        }

                        @Override
                        public void payFail() {
                            GPfMgr.payCall();
                        }

                        @Override
                        public void payCancel() {
                            GPfMgr.payCall();
                        }

                        @Override
                        public void payTransactionId(String string) {
                        }

                    });
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Public and without a GContext check, so it relies on initMgr having run. It posts to the UI
     * thread, and callPf then posts again to the game thread.
     */
    public void payCall() {
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("id", 4);
                    Untils.callPf(obj.toString());
                } catch (JSONException e) {
                    Log.d("parse json error", e.toString());
                }
            }
        });
    }

    private void enterGame(JSONObject data) {
    }

    private void logout() {
        if (GContext == null) {
            return;
        }
        // The game hears {"id":5} only when the SDK fires onLogout, not when the logout request is
        // made.
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //退出账户方法
                DYBSDK.logout(GContext, new GameLogoutCallback() {
                    @Override
                    public void onLogout() {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("id", 5);
                            Untils.callPf(obj.toString());
                        } catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                });
            }
        });
    }

    private void toast(final String msg) {
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void exitGame() {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK exit flow ends in one of two callbacks. didExit kills this process at
                // once, skipping activity lifecycle callbacks, while cancelExit leaves the game
                // running.
                DYBSDK.exit(GContext, new GameExitCallBack() {
                    @Override
                    public void didExit() {
                        //退出游戏
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void cancelExit() {
                        //可在方法内设置继续游戏逻辑
                    }
                });
            }
        });
    }
}
