/*
 * Coordinates the idiom-guessing screen: the constructor builds a GuessIdiomView and a
 * NetRequestWrapper, each given this presenter, so network results come back through onDataLoaded
 * and onLoadError. Requests read the session token stored under "sid" from SpUtils, and
 * onDataLoaded hands each result to the view by its runtime bean type. The isRefreshQuestion flag
 * records that a question has been bound and decides whether loadQuestion and requestQuestion go
 * to the network.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.luckly.view.GuessIdiomView;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;

public class GuessIdiomPresenter {
    //界面操作
    private GuessIdiomView view;
    //请求接口
    private NetRequestWrapper model;
    private Activity activity;
    //本地question
    private boolean isRefreshQuestion = false;

    public GuessIdiomPresenter(Activity activity, GuessIdiomCallback callback, boolean isHideBack) {
        this.activity = activity;
        view = new GuessIdiomView(activity, this, callback, isHideBack);
        model = new NetRequestWrapper(this);
    }

    /*访问服务器，验证所猜的结果*/
    public void submitAnswer(String str, String option) {
        // 检查Activity状态
        if (activity == null) {
            return;
        }
        String token = SpUtils.getString("sid", activity);
        // Clearing the flag lets the next loadQuestion or requestQuestion fetch fresh data after
        // this answer.
        isRefreshQuestion = false;
        //检验是否用户猜的结果正确
        model.sendRequest(token, str, option);
    }

    public void releaseView() {
        if (view != null) {
            view.onVisible();
        }
    }

    //请求页面数据
    public void loadQuestion(boolean isLastCount) {
        // 检查Activity状态
        if (activity == null) {
            return;
        }
        LogUtil.logError("GuessIdiomPresenter", "isLastCount = " + isLastCount + " isRefreshQuestion = " + isRefreshQuestion);
        String token = SpUtils.getString("sid", activity);
        // isLastCount goes through requestQuestion; otherwise page data is fetched only while no
        // question is bound.
        if (isLastCount) {
            requestQuestion();
        } else if (!isRefreshQuestion) {
            model.fetchData(token);
        }
    }

    public void onRestoreState(Bundle arguments) {
        view.onCreateView(arguments);
    }

    //标题请求页面数据成功
    //题目页面数据成功
    //用户答题结果页面数据成功
    public void onDataLoaded(Object arg) {
        // 检查view是否存在
        if (view == null) {
            return;
        }
        if (arg instanceof GIPageBean) {
            view.bindPageData(((GIPageBean) arg));
        } else if (arg instanceof GIQuestionBean) {
            // Marks the question as bound before the view shows it.
            isRefreshQuestion = true;
            view.bindQuestion((GIQuestionBean) arg);
        } else if (arg instanceof GIAnswerBean) {
            view.checkAnswer(((GIAnswerBean) arg));
        }
    }

    /*
     * 显示要展示的界面*/
    public void show() {
        if (view != null) {
            view.loadGuessIdiomData();
        }
    }

    //加载页面数据失败
    public void onLoadError(int errorCode, String errMsg) {
        // Cleared first so a failed load permits a retry, even when the view is gone.
        isRefreshQuestion = false;
        // 检查view是否存在
        if (view == null) {
            return;
        }
        view.onPageLoadError(errorCode, errMsg);
    }

    public void refreshView() {
        if (view != null) {
            view.startBannerAutoPlay();
        }
    }

    /*请求成语数据*/
    public void requestQuestion() {
        // 检查Activity状态
        if (activity == null) {
            return;
        }
        if (isRefreshQuestion) {
            if (view != null) {
                view.stopRefresh();
            }
        } else {
            String token = SpUtils.getString("sid", activity);
            model.fetchAuxData(token);
        }
    }

    public void hideProgress() {
        if (view != null) {
            view.onInvisible();
        }
    }

    /*获得view*/
    public View getView() {
        if (view != null) {
            return view.getRootLayout();
        } else {
            return null;
        }
    }

    public void onDestroy() {
        if (view != null) {
            view.release();
        }
        if (model != null) {
            model.release();
        }
    }
}
