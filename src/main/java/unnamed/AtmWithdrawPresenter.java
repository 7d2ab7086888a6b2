/*
 * Connects the ATM withdraw fragment to the models that do the withdraw, account, unlock and
 * user-info calls, and forwards their results to the view. The WeChat binding runs as a chain.
 * sendWechatAuth asks WeChat for authorization, and fetchAccessToken exchanges the returned code
 * for an openid and access token. fetchWechatUserInfo then loads the profile into a WechatBean,
 * and bindWechat sends it to the backend. Each OkHttp callback runs off the main thread, so it
 * posts back with activity.runOnUiThread before touching the view. Every backend call uses the sid
 * that is read once from SpUtils at construction.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AtmWithdrawPresenter implements ResultListener<WithdrawResult> {
    private static final String WX_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_SECRET = "YOUR_WECHAT_APP_SECRET";

    private Activity activity;
    private AtmWithdrawFragment view;
    private String tag = "AtmWithDrawPresenter";
    private final WithdrawModel bindPresenter;
    private UserPresenter userPresenter;
    private AccountPresenter accountPresenter;
    /**
     * Read only in the constructor, so a sid stored later is not seen by this instance.
     */
    private final String sid;
    /**
     * Stays null until sendWechatAuth first needs it.
     */
    private IWXAPI wxApi;


    public AtmWithdrawPresenter(Activity activity, AtmWithdrawFragment view) {
        this.activity = activity;
        this.view = view;
        userPresenter = new UserPresenter(this);
        bindPresenter = new WithdrawModel(this);
        accountPresenter = new AccountPresenter(this);
        sid = SpUtils.get("sid", activity);
    }

    /**
     * Creates the WeChat API handle and registers the app id; sendWechatAuth calls it lazily.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(activity, WX_ID, false);
        wxApi.registerApp(WX_ID);
    }

    /**
     * Builds a new client on every call; the interceptor adds JSON and keep-alive headers to each
     * request sent through it.
     */
    public static OkHttpClient createHttpClient() {
        // 拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends rather than replaces, so these four headers are added
                // alongside any the caller already set.
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("Accept-Encoding", "gzip, deflate")
                        .addHeader("Connection", "keep-alive")
                        .addHeader("Accept", "application/json").build();
                return chain.proceed(request);
            }
        };
        //创建
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor).build();
        return client;
    }

    /**
     * wd_num is passed through unchanged together with the stored sid.
     */
    public void withdraw(String wd_num) {
        if (accountPresenter != null) {
            accountPresenter.withdraw(sid, wd_num);
        }
    }

    /**
     * Only resultCode 111 with a UserInfo payload reaches the view; any other code or payload type
     * is dropped silently.
     */
    public void handleUserInfo(Object data, int resultCode) {
        if (resultCode == 111) {
            if (data instanceof UserInfo) {
                if (view != null) {
                    view.bindUserInfo((UserInfo) data);
                }
            }
        }
    }

    public void showError(String error, int resultCode) {
        if (view != null) {
            view.onWithdrawError(resultCode, error);
        }
    }

    /**
     * Only resultCode 211 triggers onVerifySuccess; other codes do nothing.
     */
    public void handleWithdrawDone(Object data, int resultCode) {
        if (resultCode == 211) {
            if (view != null) {
                view.onVerifySuccess();
            }
        }
    }

    @Override
    public void onError(String error, int resultCode) {
        if (view != null) {
            view.onWithdrawError(resultCode, error);
        }
    }

    @Override
    public void onSuccess(WithdrawResult data, int resultCode) {
        if (view != null) {
            view.onWithdrawResult(resultCode, data);
        }
    }

    /**
     * Last step of the WeChat chain: code 200 shows a toast and hands the bean to the view, while
     * any other code or a transport failure reports error code 0 with a generic bind-failed
     * message.
     */
    public void bindWechat(WechatBean bean) {
        LogoutCallback loginListener = new LogoutCallback() {
            @Override
            public void onResult(int resultCode, String msg) {
                if (resultCode == 200) {
                    ToastUtils.showToast("绑定成功！");
                    if (view != null) {
                        view.onWechatBound(bean);
                    }
                } else {
                    if (view != null) {
                        view.onWithdrawError(0, "绑定失败，请稍后再试！");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (view != null) {
                    view.onWithdrawError(0, "绑定失败，请稍后再试！");
                }
            }
        };
        BindWXModel wxBindPresenter = new BindWXModel(loginListener);
        wxBindPresenter.bindWechat(sid, bean);
    }

    /**
     * The query is built by plain concatenation, so with code C the URL ends in
     * "sns/oauth2/access_token?appid=…&secret=…&code=C&grant_type=authorization_code".
     */
    public void fetchAccessToken(String authCode) {
        final OkHttpClient okHttp = createHttpClient();
        StringBuilder url = new StringBuilder(ApiConfig.getWxBaseUrl() + "sns/oauth2/access_token");
        url.append("?appid=").append(WX_ID);
        url.append("&secret=").append(WX_SECRET);
        url.append("&code=").append(authCode);
        url.append("&grant_type=authorization_code");
        Request request = new Request.Builder().url(url.toString()).get().build();
        okHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's background thread, so the view update is posted to the UI
                // thread.
                Log.d("TAG", "网络连接失败，请重试...");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onWithdrawError(0, "网络连接失败，请重试...");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp lets a body be read only once, so it is read here on the background
                // thread and the string is captured for the UI-thread runnable.
                String responseStr = new String(response.body().string().getBytes("UTF-8"), "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the response carries the access token, so its body is not logged
                        Log.d(tag, "---------- responseStr getWeiXinInfo received");
                        // getString throws JSONException when openid or access_token is absent,
                        // which ends the chain with the bind-failed error instead of calling
                        // fetchWechatUserInfo.
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String openid = jsonObject.getString("openid");
                            String access_token = jsonObject.getString("access_token");
                            //获取用户的信息，传入两个参数，openid 和access_token
                            fetchWechatUserInfo(openid, access_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.onWithdrawError(0, "绑定失败，请稍后再试！");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The money, withdrawId and type strings go to WithdrawModel unchanged, along with the stored
     * sid.
     */
    public void submitAccount(String money, String withdrawId, String type) {
        if (bindPresenter != null) {
            bindPresenter.requestWithdraw(sid, money, withdrawId, type);
        }
    }

    public void refreshInfo() {
        if (userPresenter != null) {
            userPresenter.getUserInfo(sid, "1");
        }
    }

    /**
     * Builds, for openid O and token T, "sns/userinfo?lang=zh_CN&access_token=T&openid=O" on the
     * WeChat base URL.
     */
    public void fetchWechatUserInfo(String openId, String token) {
        final OkHttpClient okHttp = createHttpClient();
        StringBuilder url = new StringBuilder(ApiConfig.getWxBaseUrl() + "sns/userinfo");
        url.append("?lang=").append("zh_CN").append("&");
        url.append("access_token=").append(token).append("&");
        url.append("openid=").append(openId);
        Request request = new Request.Builder().url(url.toString()).get().build();
        okHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike fetchAccessToken, a failure here only shows a toast and does not notify
                // the view.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showErrorToast("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = new String(response.body().string().getBytes("UTF-8"), "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(tag, "---------- responseStr getThirdPartBindInfo =" + responseStr);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body; that case returns quietly and shows
                        // no error.
                        WechatBean wechatBean = gson.fromJson(responseStr, WechatBean.class);
                        if (wechatBean == null) {
                            return;
                        }
                        // A reply without openid cannot be bound, so it is reported as a bind
                        // failure.
                        if (wechatBean.getOpenid() == null) {
                            if (view != null) {
                                view.onWithdrawError(0, "绑定失败，请稍后再试！");
                            }
                            return;
                        }
                        bindWechat(wechatBean);
                    }
                });
            }
        });
    }

    /**
     * On success the user info is refreshed before the view shows the unlock result; errors pass
     * the model's code and message straight through.
     */
    public void bindAccount(String account) {
        ResultListener bindListener = new ResultListener() {
            @Override
            public void onError(String error, int resultCode) {
                if (view != null) {
                    view.onWithdrawError(resultCode, error);
                }
            }

            @Override
            public void onSuccess(Object data, int resultCode) {
                refreshInfo();
                if (view != null) {
                    view.showUnlockResult();
                }
            }
        };
        UnlockModel author = new UnlockModel(bindListener);
        author.requestUnlock(sid, account);
    }

    /**
     * Routes to onAuthFailed, not to onWithdrawError as showError does.
     */
    public void showMessage(String error, int resultCode) {
        if (view != null) {
            view.onAuthFailed(error, resultCode);
        }
    }

    /**
     * Requests the snsapi_userinfo scope; the authorization code this produces is what
     * fetchAccessToken expects.
     */
    public void sendWechatAuth() {
        //授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_bind";
        if (wxApi == null) {
            initWxApi();
        }
        wxApi.sendReq(req);
        // Set only after the request has been sent.
        AppApplication.skipSplash = true;
    }
}
