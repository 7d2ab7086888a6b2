/*
 * Fetches banner ads for a page through NetClient and picks at most one to show. onSuccess
 * re-encodes the response with Gson and parses it into BannerAdInfoList. It then sorts the ads
 * into two lists: those whose package is not installed, and those with no package name. Ads whose
 * package is already installed are dropped. The not-installed list is preferred, and one ad is
 * drawn from the chosen list. The draw is weighted by getWeight when the weights sum above zero,
 * otherwise uniform. The result, possibly empty, goes to onBannerLoaded, and request errors go to
 * onLoadFailed.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.BannerAdInfoList;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PageAdModel implements NetClient.HttpCallback {

    public PageAdModel(final BannerAdListener callback){
        this.callback = callback;
        this.requestClient = new NetClient();
    }

    public void loadPageAds(String pageKey, String pageType){
        // An empty page key sends no request and triggers no callback.
        if(requestClient != null && !TextUtils.isEmpty(pageKey)){
            requestClient.requestPageAds(pageKey,pageType,this);
        }
    }

    @Override
    public void onError(boolean cache, int code, String errMsg) {
        LogUtil.logError("PageAdModel","errMsg = "+errMsg);
        if(callback != null){
            callback.onLoadFailed(code,errMsg);
        }
    }

    @Override
    public void onSuccess(Object json, int code, String msg) {
        // These early returns end without notifying the listener, so a null or empty body calls
        // neither onBannerLoaded nor onLoadFailed.
        if(json == null){
            return;
        }
        if(callback == null){
            return;
        }
        // The response object is serialized back to JSON text and parsed again so it can be read
        // as BannerAdInfoList.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(json);
        if(TextUtils.isEmpty(jsonStr)){
            return;
        }
        LogUtil.logError("PageAdModel","json = "+jsonStr);
        //解析数据
        BannerAdInfoList jsonInfo = gson.fromJson(jsonStr,BannerAdInfoList.class);
        if(jsonInfo == null){
            return;
        }
        if(jsonInfo.getList() == null){
            return;
        }
        if(callback == null){
            return;
        }
        List<BannerAdInfo> adList = jsonInfo.getList();

        //过滤数据，选取数据
        List<BannerAdInfo> trueAdList = new ArrayList<>(); //最终展示的列表
        List<BannerAdInfo> unInstallList = new ArrayList<>(); //未安装列表
        List<BannerAdInfo> superPageList = new ArrayList<>(); //推荐列表
        for(int a = 0;a < adList.size();a ++){
            BannerAdInfo bannerAdInfo = adList.get(a);
            if(bannerAdInfo == null){
                continue;
            }
            String packgeName = bannerAdInfo.getApk_pkg_name();
            if(!TextUtils.isEmpty(packgeName)){
                boolean installed = AppLauncher.isAppInstalled(AppApplication.getContext(),packgeName);
                // An ad whose package is already installed goes into neither list and can never be
                // shown.
                if(!installed){
                    //未安装
                    unInstallList.add(bannerAdInfo);
                }
            }else{
                //没有包名，则放入推荐列表里
                superPageList.add(bannerAdInfo);
            }
        }

        // The no-package list is consulted only when there is no not-installed candidate.
        if(!unInstallList.isEmpty()){
            //选中一个
            if(unInstallList.size() <= 1){
                // A lone candidate is taken directly without any draw.
                trueAdList.addAll(unInstallList);
            }else{
                Random rand = new Random();
                Integer weight = 0;
                for (BannerAdInfo info: unInstallList) {
                    weight += info.getWeight();
                }
                // With every weight zero, one ad is drawn uniformly; max = 1 fixes the number of
                // draws.
                if(weight == 0){
                    //权重全为0
                    // 随机取n个值
                    int max = 1;
                    for (int i = 0; i < max; i++) {
                        int index = rand.nextInt(unInstallList.size());
                        BannerAdInfo info = unInstallList.get(index);
                        if(info != null){
                            trueAdList.add(info);
                            unInstallList.remove(info);
                        }
                    }
                }else{
                    // Weighted draw where each ad owns the range [temp, temp + weight). With
                    // weights 2, 3 and 5 the total is 10. A draw of 6 misses [0,2) and [2,5) and
                    // lands in [5,10), picking the third ad.
                    Integer index = rand.nextInt(weight);
                    Integer temp = 0;
                    BannerAdInfo info = null;
                    for (int i = 0; i < unInstallList.size(); i++) {
                        info = unInstallList.get(i);
                        // An ad with weight zero owns an empty range and is never picked while the
                        // total is above zero.
                        if (temp <= index && index < temp + info.getWeight()) {
                            LogUtil.logDebug("PageAdModel", "infoName==" + info.getName() + "---infoWeight==" + info.getWeight());
                            trueAdList.add(info);
                            break;
                        }
                        temp+= info.getWeight();
                    }
                }
            }
        }else if(!superPageList.isEmpty()){
            //选中一个
            if(superPageList.size() <= 1){
                trueAdList.addAll(superPageList);
            }else{
                Random rand = new Random();
                Integer weight = 0;
                for (BannerAdInfo info: superPageList) {
                    weight += info.getWeight();
                }
                if(weight == 0){
                    //权重全为0
                    // 随机取n个值
                    int max = 1;
                    for (int i = 0; i < max; i++) {
                        int index = rand.nextInt(superPageList.size());
                        BannerAdInfo info = superPageList.get(index);
                        if(info != null){
                            trueAdList.add(info);
                            superPageList.remove(info);
                        }
                    }
                }else{
                    // Same cumulative-range draw as for the not-installed list.
                    Integer index = rand.nextInt(weight);
                    Integer temp = 0;
                    BannerAdInfo info = null;
                    for (int i = 0; i < superPageList.size(); i++) {
                        info = superPageList.get(i);
                        if (temp <= index && index < temp + info.getWeight()) {
                            LogUtil.logDebug("PageAdModel", "infoName==" + info.getTitle() + "---infoWeight==" + info.getWeight());
                            trueAdList.add(info);
                            break;
                        }
                        temp+= info.getWeight();
                    }
                }
            }
        }
        //回调
        callback.onBannerLoaded(trueAdList);
    }

    private NetClient requestClient;

    private BannerAdListener callback;

}
