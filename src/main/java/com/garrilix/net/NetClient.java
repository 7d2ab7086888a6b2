/*
 * Wraps one shared OkHttpClient for every backend endpoint. Each public method picks a path, GET
 * or POST, a parameter map and an optional bean class, then hands them to send. send builds a
 * query string or a form body, records the Call, enqueues it, parses the reply envelope on
 * OkHttp's thread and posts the outcome to the main thread. cancel cancels every call still
 * recorded, and a cancelled call reaches no callback. Both request overloads choose their endpoint
 * by the callback's runtime type, so the same arguments can reach different paths.
 */
package com.garrilix.net;

import android.os.Handler;
import android.os.Looper;

import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WithdrawResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiConfig;
import unnamed.RewardRequestHandler;
import unnamed.TabConfigModel;
import unnamed.UnlockModel;

/**
 * Backend requests. Each call sends its parameters (ApiParamBuilder) to ApiConfig.getBaseUrl() +
 * "Controller/action" and answers on the main thread. Replies are {"code":..,"msg":..,"data":..}:
 * code 200 gives onSuccess(data parsed into the method's bean, or the raw JSON tree, code, msg);
 * any other code gives onError(true, code, msg); a failed transfer gives onError(false, -1, msg).
 */
public class NetClient {

    /**
     * Static, so every NetClient instance shares one connection pool and dispatcher; the Gson
     * instance is shared the same way and keeps no per-call state.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Callbacks are posted through this handler, so they always run on the main thread whatever
     * thread OkHttp finishes on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Calls still in flight for this instance only; every access locks on the list itself, because
     * OkHttp threads remove entries while the main thread adds and cancels them.
     */
    private final List<Call> calls = new ArrayList<>();

    /**
     * On success status is the envelope code, always 200. On error serverError is true for an HTTP
     * non-2xx, a non-200 code or a parse failure, and false only for a transfer IOException.
     */
    public interface HttpCallback<T> {
        void onSuccess(T data, int status, String msg);

        void onError(boolean serverError, int code, String msg);
    }

    // ==================== config, tabs, page lists ====================

    public void get(String uid, HttpCallback callback) {
        // One of the two GET calls, so the parameters travel in the query string, not a form body.
        send(false, "Index/config", ApiParamBuilder.buildUidOrEmptyParams(uid), AppConfigBean.class, callback);
    }

    /** Tab config for TabConfigModel (its "url" is the uid), header tasks for everyone else. */
    public void request(String uid, HttpCallback callback) {
        // The choice depends on the callback object, not on the arguments: a TabConfigModel
        // callback gets a TabConfigList, and any other callback gets the raw data tree of
        // Task/header.
        if (callback instanceof TabConfigModel) {
            send(true, "Index/tabs", ApiParamBuilder.buildUidParams(uid), TabConfigList.class, callback);
        } else {
            send(true, "Task/header", ApiParamBuilder.buildUidParams(uid), null, callback);
        }
    }

    /** Tier unlock (UnlockModel), reward claim (RewardRequestHandler), else a page list by type. */
    public void request(String uid, String value, HttpCallback callback) {
        // The checks run in order, so a callback that implemented both interfaces would go to
        // Withdraw/unlock. For a plain callback value is the page type, and data arrives as a JSON
        // tree.
        if (callback instanceof UnlockModel) {
            send(true, "Withdraw/unlock", ApiParamBuilder.buildWithdrawIdParams(uid, value), null, callback);
        } else if (callback instanceof RewardRequestHandler) {
            send(true, "Task/reward", ApiParamBuilder.buildTaskParams(uid, value), null, callback);
        } else {
            send(true, "Index/page", ApiParamBuilder.buildUidTypeParams(uid, value), null, callback);
        }
    }

    public void getRequest(String uid, String type, HttpCallback callback) {
        // Same endpoint and parameters as postRequest, sent as a query string instead of a form.
        send(false, "Index/page", ApiParamBuilder.buildUidTypeParams(uid, type), null, callback);
    }

    public void postRequest(String uid, String type, HttpCallback callback) {
        send(true, "Index/page", ApiParamBuilder.buildUidTypeParams(uid, type), null, callback);
    }

    public void requestMarketText(String uid, HttpCallback callback) {
        send(true, "Index/marketText", ApiParamBuilder.buildUidParams(uid), null, callback);
    }

    public void requestPageAds(String uid, String type, HttpCallback callback) {
        send(true, "Index/pageAds", ApiParamBuilder.buildUidTypeParams(uid, type), null, callback);
    }

    public void requestTabRed(String uid, String type, HttpCallback callback) {
        send(true, "Index/tabRed", ApiParamBuilder.buildUidTypeParams(uid, type), null, callback);
    }

    // ==================== rewards ====================

    public void post(String gold, String useTime, String pkgName, String uid, HttpCallback callback) {
        send(true, "Task/appUse", ApiParamBuilder.buildUseTimeParams(gold, useTime, pkgName, uid), null, callback);
    }

    public void requestRewardVideo(String uid, String randStr, HttpCallback callback) {
        send(true, "Task/rewardVideo", ApiParamBuilder.buildRandParams(uid, randStr), RewardVideoBean.class, callback);
    }

    public void addGoldDouble(String uid, String did, String taskId, HttpCallback callback) {
        send(true, "Task/double", ApiParamBuilder.buildDeviceTaskParams(uid, did, taskId), GoldBean.class, callback);
    }

    public void requestSign(String uid, String day, HttpCallback callback) {
        send(true, "Sign/sign", ApiParamBuilder.buildDayParams(uid, day), SignRewardBean.class, callback);
    }

    public void postSign(String uid, String day, HttpCallback callback) {
        // Alias of requestSign: same endpoint, parameters and SignRewardBean result.
        requestSign(uid, day, callback);
    }

    public void requestPowerUp(String uid, String type, HttpCallback callback) {
        send(true, "Task/powerUp", ApiParamBuilder.buildUidTypeParams(uid, type), PowerUpRewardBean.class, callback);
    }

    public void postFlow(String uid, String gold, HttpCallback callback) {
        send(true, "Task/flow", ApiParamBuilder.buildGoldParams(uid, gold), FlowRewardBean.class, callback);
    }

    public void getCircleLottery(String uid, HttpCallback callback) {
        // Despite its name this is a POST to Lottery/draw; the data parses into
        // CircleLotteryResultData.
        send(true, "Lottery/draw", ApiParamBuilder.buildUidParams(uid), CircleLotteryResultData.class, callback);
    }

    public void requestLotteryPage(String uid, HttpCallback callback) {
        send(true, "Lottery/page", ApiParamBuilder.buildUidParams(uid), CircleLotteryPageData.class, callback);
    }

    public void requestFlopPage(String uid, HttpCallback callback) {
        send(true, "Flop/page", ApiParamBuilder.buildUidParams(uid), LuckyFlopData.class, callback);
    }

    public void drawFlop(String uid, HttpCallback callback) {
        send(true, "Flop/draw", ApiParamBuilder.buildUidParams(uid), LuckyFlopInfoData.class, callback);
    }

    public void requestRedPage(String uid, HttpCallback callback) {
        send(true, "Red/page", ApiParamBuilder.buildUidParams(uid), LuckyRedPageBean.class, callback);
    }

    public void drawRed(String uid, HttpCallback callback) {
        send(true, "Red/draw", ApiParamBuilder.buildUidParams(uid), LuckyRedGoBean.class, callback);
    }

    public void requestExitRed(String uid, HttpCallback callback) {
        send(true, "Red/exit", ApiParamBuilder.buildUidParams(uid), null, callback);
    }

    public void requestNewUserRed(String uid, HttpCallback callback) {
        send(true, "Red/newUser", ApiParamBuilder.buildUidParams(uid), null, callback);
    }

    // ==================== idiom game ====================

    public void requestData(String uid, HttpCallback callback) {
        send(true, "Idiom/page", ApiParamBuilder.buildUidParams(uid), GIPageBean.class, callback);
    }

    public void requestAuxData(String uid, HttpCallback callback) {
        send(true, "Idiom/question", ApiParamBuilder.buildUidParams(uid), GIQuestionBean.class, callback);
    }

    public void requestWithParams(String uid, String qid, String qaid, HttpCallback callback) {
        send(true, "Idiom/answer", ApiParamBuilder.buildQuestionParams(uid, qid, qaid), GIAnswerBean.class, callback);
    }

    // ==================== account and cash ====================

    public void bindWechat(String uid, String unionId, String openId, String nickName, String avatarUrl,
                           String gender, String province, String city, HttpCallback callback) {
        send(true, "User/bindWechat", ApiParamBuilder.buildUserInfoParams(uid, unionId, openId, nickName, avatarUrl,
                gender, province, city), null, callback);
    }

    public void destroyAccount(String uid, HttpCallback callback) {
        send(true, "User/destroy", ApiParamBuilder.buildUidParams(uid), null, callback);
    }

    public void requestRecords(String uid, String page, HttpCallback callback) {
        send(true, "User/goldRecords", ApiParamBuilder.buildPageParams(uid, page), null, callback);
    }

    public void postWithdraw(String uid, String money, String withdrawId, String type, HttpCallback callback) {
        send(true, "Withdraw/submit", ApiParamBuilder.buildWithdrawParams(uid, money, withdrawId, type), WithdrawResult.class, callback);
    }

    public void postWithdrawRecords(String uid, String page, HttpCallback callback) {
        send(true, "Withdraw/records", ApiParamBuilder.buildPageParams(uid, page), null, callback);
    }

    public void getUserInfo(String uid, HttpCallback callback) {
        send(true, "User/info", ApiParamBuilder.buildUidParams(uid), UserInfo.class, callback);
    }

    public void verifyPhone(String uid, String token, HttpCallback callback) {
        send(true, "User/verifyPhone", ApiParamBuilder.buildTokenParams(uid, token), null, callback);
    }

    public void requestDayAtm(String uid, HttpCallback callback) {
        send(true, "Atm/page", ApiParamBuilder.buildUidParams(uid), DayAtmBean.class, callback);
    }

    public void sendSms(String uid, String phone, HttpCallback callback) {
        send(true, "User/sendSms", ApiParamBuilder.buildPhoneParams(uid, phone), null, callback);
    }

    public void checkSms(String uid, String phone, String yzm, HttpCallback callback) {
        send(true, "User/checkSms", ApiParamBuilder.buildSmsParams(uid, phone, yzm), null, callback);
    }

    // ==================== cancel ====================

    public void cancel() {
        // Holding the lock while cancelling keeps send from adding a call mid-loop. Each cancelled
        // call still reaches deliver later, finds itself cancelled and returns without a callback.
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    public void cancelAll() {
        // cancelAll and cancelRequests both just forward to cancel.
        cancel();
    }

    public void cancelRequests() {
        cancel();
    }

    /**
     * Sends one request; type null hands the reply's data on as a Gson JSON tree.
     */
    public void submitReward(String uid, String type, String sdkType, String action, String taskId, String pkgName, HttpCallback callback) {
        // No bean class is passed, so onSuccess receives the data as a Gson JSON tree.
        send(true, "Task/submit", ApiParamBuilder.buildSubmitParams(uid, type, sdkType, action, taskId, pkgName), null, callback);
    }

    private void send(boolean post, String path, Map<String, String> params, final Class<?> type,
                      final HttpCallback callback) {
        Request.Builder builder = new Request.Builder();
        // POST puts every parameter into a url-encoded form body and uses the base URL plus path
        // unchanged.
        if (post) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            builder.url(ApiConfig.getBaseUrl() + path).post(body.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; that exception
            // leaves send to the caller and never reaches the callback.
            HttpUrl.Builder url = HttpUrl.get(ApiConfig.getBaseUrl() + path).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(url.build());
        }
        final Call call = HTTP.newCall(builder.build());
        // The call is recorded before enqueue, so a cancel running at the same time as completion
        // can still find it.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // getMessage may be null; String.valueOf turns that into the text "null" instead
                // of failing.
                deliver(c, false, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A missing body becomes empty text. On a successful status, empty or
                    // non-object text makes the parse or getAsJsonObject throw, and the catch
                    // reports it with code -2.
                    String text = response.body() == null ? "" : response.body().string();
                    // An HTTP error status reports the HTTP code and reason phrase, and the
                    // envelope is never read.
                    if (!response.isSuccessful()) {
                        deliver(c, true, response.code(), response.message(), null);
                        return;
                    }
                    JsonObject reply = new JsonParser().parse(text).getAsJsonObject();
                    // A missing code becomes -1, which is not 200 and ends as an error. Example:
                    // {"code":401,"msg":"x"} gives onError(true, 401, "x").
                    int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
                    // An absent or JSON null msg becomes empty text, so callbacks never receive a
                    // null message from the envelope.
                    String msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
                    JsonElement data = reply.get("data");
                    if (code != 200) {
                        deliver(c, true, code, msg, null);
                        return;
                    }
                    // Missing or null data still counts as success: with code 200 and no data the
                    // callback gets onSuccess(null, 200, msg). With type null the JsonElement
                    // itself is passed on.
                    Object result = data == null || data.isJsonNull() ? null
                            : type == null ? data : GSON.fromJson(data, type);
                    // The one-element array tells "success with null data" apart from an error,
                    // which passes a null array.
                    deliver(c, false, code, msg, new Object[]{result});
                } catch (Exception e) {
                    // Catches body-read IOExceptions, JSON syntax errors and Gson mapping
                    // failures, such as data that does not fit the bean, and reports them all as
                    // server errors with code -2.
                    deliver(c, true, -2, String.valueOf(e.getMessage()), null);
                } finally {
                    // Closes the response on every path, including both early returns.
                    response.close();
                }
            }

            private void deliver(final Call c, final boolean serverError, final int code, final String msg,
                                 final Object[] result) {
                synchronized (calls) {
                    // Removal happens on OkHttp's thread before anything is posted, so the list
                    // holds only unfinished requests.
                    calls.remove(c);
                }
                // The check runs here on OkHttp's thread; a cancel that arrives after it does not
                // stop the already posted callback.
                if (c.isCanceled() || callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (result != null) {
                            // Unchecked: the callback's T must match the bean class or JSON tree
                            // that the calling method chose.
                            callback.onSuccess(result[0], code, msg);
                        } else {
                            callback.onError(serverError, code, msg);
                        }
                    }
                });
            }
        });
    }
}
