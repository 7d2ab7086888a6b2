/*
 * Loads the home feed for a token and turns it into a mixed list of typed row objects for a
 * HomeNetSpeedPresenter. loadHomeList stores the request code and starts the NetClient request
 * with this object as the callback. onSuccess turns the payload back into JSON, runs
 * parseHomeList, then hands the rows and the remaining time to the presenter, tagged with that
 * code. As a side effect, parseHomeList writes user details to Hawk and PrefsHelper and fills the
 * static residueTime, so parsing must finish before startCountdown reads it.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PrefsHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeNetSpeedModel implements NetClient.HttpCallback {

    private NetClient netClient;
    private HomeNetSpeedPresenter callback;
    /**
     * Overwritten on each loadHomeList call and echoed back with every result or error, so only
     * the latest request's code is reported.
     */
    private int requestCode;
    /**
     * Static, so all instances share it, and it keeps its last value when a feed has no usable
     * type-1 item.
     */
    private static int residueTime;

    public HomeNetSpeedModel(HomeNetSpeedPresenter callback) {
        this.callback = callback;
        this.netClient = new NetClient();
    }

    /**
     * Returns null for empty input or for a missing or empty "list" field. Otherwise it walks the
     * array and maps each element's "type" number to a row class, and types that no case handles
     * are dropped. The list is created before parsing starts, so an exception thrown midway
     * returns the rows gathered so far instead of null. Rows follow array order, but one element
     * can yield several rows.
     */
    public static List<Object> parseHomeList(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<Object> resultList = null;
        try {
            resultList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            String jsonListsData = jsonObject.optString("list", "");
            if (TextUtils.isEmpty(jsonListsData)) {
                return null;
            }
            Gson gson = new Gson();
            JsonArray homeMainList = new JsonParser().parse(jsonListsData).getAsJsonArray();
            for (int i = 0; i < homeMainList.size(); i++) {
                JsonObject item = homeMainList.get(i).getAsJsonObject();
                // An element without a "type" key gives null here and is skipped.
                if (item == null || item.isJsonNull() || item.get("type") == null) {
                    continue;
                }
                int type = item.get("type").getAsInt();
                LogUtil.logError("HomeNetSpeedModel", "type = " + type);
                switch (type) {
                    case 1:
                        // Kept only when its data block is present. It then updates residueTime,
                        // the stored old-user flag, gold as a string and the nickname, and it may
                        // add a sign-in row right after itself.
                        HomeMainUserInfo userInfoItem = gson.fromJson(item, HomeMainUserInfo.class);
                        if (userInfoItem != null && userInfoItem.getData() != null) {
                            resultList.add(userInfoItem);
                            HomeMainUserDataBean dataBean = userInfoItem.getData();
                            residueTime = dataBean.getResiduetime();
                            boolean oldUser = dataBean.isOldUser();
                            Hawk.put("KEY_IS_OLD_USER", oldUser);
                            LogUtil.logError("HomeNetSpeedModel", "AdCodeUtils isOldUser = " + oldUser);
                            Hawk.put("KEY_USER_GOLD", dataBean.getGold() + "");
                            PrefsHelper.getInstance(AppApplication.getContext()).putString2("myname", dataBean.getNickname());
                            // The sign-in row appears only while signing is unfinished and there
                            // is at least one daily gold entry.
                            if (!dataBean.isSigned_finish() && dataBean.getDaily_gold() != null && !dataBean.getDaily_gold().isEmpty()) {
                                HomeSignTask signTask = new HomeSignTask();
                                signTask.setSign_title(dataBean.getSign_title());
                                signTask.setSign_hot(dataBean.getSign_hot());
                                signTask.setList(dataBean.getDaily_gold());
                                resultList.add(signTask);
                            }
                        }
                        break;
                    case 3:
                        HomeImageTask imageTask = gson.fromJson(item, HomeImageTask.class);
                        if (imageTask != null) {
                            resultList.add(imageTask);
                        }
                        break;
                    case 4:
                        // The group object itself is never added; its entries become separate
                        // rows. A group with no data or an empty list adds nothing.
                        HomeTask homeTask = gson.fromJson(item, HomeTask.class);
                        if (homeTask != null && homeTask.getData() != null && homeTask.getData().getList() != null && !homeTask.getData().getList().isEmpty()) {
                            int size = homeTask.getData().getList().size();
                            // Flags the last entry by its position in the full list, before any
                            // entry is filtered out below.
                            HomeTask.DataBean.ListBean listBean = homeTask.getData().getList().get(size - 1);
                            if (listBean != null) {
                                listBean.setHideDivider(true);
                            }
                        } else {
                            break;
                        }
                        if (homeTask.getData() != null && homeTask.getData().getList() != null) {
                            List<HomeTask.DataBean.ListBean> needJumpLists = new ArrayList<>();
                            for (int j = 0; j < homeTask.getData().getList().size(); j++) {
                                HomeTask.DataBean.ListBean tmpTask = homeTask.getData().getList().get(j);
                                if (tmpTask == null) {
                                    continue;
                                }
                                // Null entries are skipped. An entry with no package name is kept
                                // as well, since there is no app to look up.
                                String apkPackageName = tmpTask.getApkPackagename();
                                // Only tasks whose app is not installed yet are shown
                                if (TextUtils.isEmpty(apkPackageName) || !AppLauncher.isAppInstalled(AppApplication.getContext(), apkPackageName)) {
                                    if (!TextUtils.isEmpty(apkPackageName)) {
                                        resultList.add(tmpTask);
                                    } else {
                                        resultList.add(tmpTask);
                                    }
                                }
                            }
                        }
                        break;
                    case 6:
                        HomeMeDivider homeMeDivider = gson.fromJson(item, HomeMeDivider.class);
                        if (homeMeDivider != null) {
                            resultList.add(homeMeDivider);
                        }
                        break;
                    case 8:
                        HomeTaskCategoryTitle taskCate = gson.fromJson(item, HomeTaskCategoryTitle.class);
                        if (taskCate != null) {
                            resultList.add(taskCate);
                        }
                        break;
                    // Types 9 and 16 are read into the same row class.
                    case 9:
                    case 16:
                        HomeLotteryTask lotteryTask = gson.fromJson(item, HomeLotteryTask.class);
                        if (lotteryTask != null) {
                            resultList.add(lotteryTask);
                        }
                        break;
                    // Types 12 and 20 take nothing from the JSON; a fresh placeholder object marks
                    // their position.
                    case 12:
                        resultList.add(new HomeWifi());
                        break;
                    case 15:
                        VideoTaskInfo videoTask = gson.fromJson(item, VideoTaskInfo.class);
                        if (videoTask != null) {
                            resultList.add(videoTask);
                        }
                        break;
                    case 17:
                        ATMTaskInfo atmTaskItem = gson.fromJson(item, ATMTaskInfo.class);
                        if (atmTaskItem != null) {
                            resultList.add(atmTaskItem);
                        }
                        break;
                    case 19:
                        HomeToolImageTask homeToolTask = gson.fromJson(item, HomeToolImageTask.class);
                        if (homeToolTask != null) {
                            resultList.add(homeToolTask);
                        }
                        break;
                    case 20:
                        resultList.add(new MainWiFiListItem());
                        break;
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller receives whatever rows were collected before
            // the failure.
            e.printStackTrace();
        }
        return resultList;
    }

    public void onRequestStart() {
    }

    /**
     * The code is stored before sending so that whichever callback arrives later can report it.
     * The second argument is the fixed string "1".
     */
    public void loadHomeList(String token, int requestCode) {
        this.requestCode = requestCode;
        if (netClient != null) {
            netClient.request(token, "1", this);
        }
    }

    public void cancelRequest() {
        if (netClient != null) {
            netClient.cancel();
        }
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        // Forwards the message with the stored request code; nothing is logged here.
        if (callback != null) {
            callback.showError(errMsg, requestCode);
        }
    }

    @Override
    public void onSuccess(Object data, int type, String msg) {
        // With a null payload, the presenter hears neither data nor an error.
        if (data == null) {
            return;
        }
        // The payload object is serialized back to a string because parseHomeList takes text. A
        // null result from it is passed on unchanged.
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        if (callback != null) {
            callback.onDataLoaded(parseHomeList(dataStr), requestCode);
            // Runs after parsing, so residueTime already holds this response's value if it had a
            // user-info item, or else an earlier value.
            callback.startCountdown(residueTime, requestCode);
        }
    }
}
