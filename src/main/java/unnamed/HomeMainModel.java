/*
 * Fetches home-screen list data through NetClient and turns the response into a mixed list of
 * typed items for the presenter. loadData records the page index and load type, then sends the
 * request with this object as the callback. onSuccess re-serializes the result with Gson and
 * passes it through parseTaskList. parseTaskList maps each entry of the "list" array to a bean
 * class by its "type" code. The parsed list and page index go to onDataLoaded, while errors go to
 * onLoadFailed. pageIndex is a single field, so overlapping requests all report the index set
 * last.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeMainModel implements NetClient.HttpCallback {
    /**
     * Holds the most recently parsed list and is replaced on each successful response; it may be
     * null.
     */
    private List<Object> items;
    private HomeMainPresenter listener;
    private NetClient httpClient;
    private int pageIndex;
    private int loadType = 2;

    public HomeMainModel(HomeMainPresenter listener) {
        this.listener = listener;
        httpClient = new NetClient();
    }

    /**
     * Returns null for empty input or a missing or empty "list" field. If parsing throws partway,
     * the items added so far are returned instead of null. Entries without "type", or with a type
     * code not handled below, are dropped.
     */
    public static List<Object> parseTaskList(String result) {
        if (TextUtils.isEmpty(result)) return null;
        List<Object> localList = null;
        try {
            localList = new ArrayList<>();
            JSONObject jSONObject = new JSONObject(result);
            String listJson = jSONObject.optString("list", "");
            if (TextUtils.isEmpty(listJson)) return null;
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonParser().parse(listJson).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject element = jsonArray.get(i).getAsJsonObject();
                if (element == null || element.isJsonNull()) continue;
                if (element.get("type") == null) continue;
                int type = element.get("type").getAsInt();
                LogUtil.logError("HomeMainModel", "type = " + type);
                switch (type) {
                    case 3:
                        HomeImageTask homeImageTask = gson.fromJson(element, HomeImageTask.class);
                        if (homeImageTask != null) {
                            localList.add(homeImageTask);
                        }
                        break;
                    case 13:
                        HomeImageAdTask homeImageAdTask = gson.fromJson(element, HomeImageAdTask.class);
                        if (homeImageAdTask != null) {
                            localList.add(homeImageAdTask);
                        }
                        break;
                    case 8:
                        HomeTaskCategoryTitle title = gson.fromJson(element, HomeTaskCategoryTitle.class);
                        if (title != null) {
                            localList.add(title);
                        }
                        break;
                    // A type-4 entry is not added itself; its inner items are added one by one.
                    // The last inner item is marked hideDivider before filtering, so if that item
                    // is dropped as installed, the last visible item keeps its divider.
                    case 4:
                        HomeTask task = gson.fromJson(element, HomeTask.class);
                        if (task != null && task.getData() != null && task.getData().getList() != null && !task.getData().getList().isEmpty()) {
                            int size = task.getData().getList().size();
                            HomeTask.DataBean.ListBean listBean = task.getData().getList().get(size - 1);
                            if (listBean != null) {
                                listBean.setHideDivider(true);
                            }

                            if (task.getData() != null && task.getData().getList() != null) {
                                List<HomeTask.DataBean.ListBean> visibleList = new ArrayList<>();
                                for (int i1 = 0; i1 < task.getData().getList().size(); i1++) {
                                    HomeTask.DataBean.ListBean listBean1 = task.getData().getList().get(i1);
                                    if (listBean1 != null) {
                                        String apkPackagename = listBean1.getApkPackagename();
                                        // tasks whose app is already installed are skipped
                                        if (!TextUtils.isEmpty(apkPackagename)) {
                                            if (AppLauncher.isAppInstalled(AppApplication.getContext(), apkPackagename)) {
                                                continue;
                                            }
                                        }
                                        // Both this branch and the next line add the item. So
                                        // every non-null item not filtered out as installed is
                                        // added, whether or not it has a package name.
                                        if (!TextUtils.isEmpty(apkPackagename)) {
                                            localList.add(listBean1);
                                            continue;
                                        }
                                        localList.add(listBean1);
                                    }
                                }
                            }
                        }
                        break;
                    case 6:
                        HomeMeDivider divider = gson.fromJson(element, HomeMeDivider.class);
                        if (divider != null) {
                            localList.add(divider);
                        }
                        break;
                    case 9:
                        HomeLotteryTask task2 = gson.fromJson(element, HomeLotteryTask.class);
                        if (task2 != null) {
                            localList.add(task2);
                        }
                        break;
                    // Type 12 ignores the element's fields and adds a default HomeWifi.
                    case 12:
                        localList.add(new HomeWifi());
                        break;
                }
            }
            return localList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localList;
    }

    /**
     * loadType 1 sends a POST; any other value sends a GET with the same body.
     */
    public void loadData(String url, String body, int pageIndex, int loadType) {
        this.loadType = loadType;
        this.pageIndex = pageIndex;
        if (httpClient != null) {
            if (loadType == 1) {
                httpClient.postRequest(url, body, this);
            } else {
                httpClient.getRequest(url, body, this);
            }
        }
    }

    @Override
    public void onError(boolean success, int code, String msg) {
        if (listener != null) {
            listener.onLoadFailed(msg, pageIndex);
        }
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        // A null result returns without notifying the listener, so the presenter gets neither
        // callback.
        if (result == null) return;
        Gson gson = new Gson();
        // The result object is turned back into a JSON string so parseTaskList can read its "list"
        // field. A null parse result is passed on as is.
        items = parseTaskList(gson.toJson(result));
        if (listener != null) {
            listener.onDataLoaded(items, pageIndex);
        }
    }
}
