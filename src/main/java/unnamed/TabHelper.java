/*
 * Base helper for tab pages with three jobs: it remembers the last tab configuration and compares
 * a new one against it, it moves a fragment's content down by a fixed margin, and it keeps only
 * the config entries a subclass can build a fragment for. getTabBeans needs setTabConfig to have
 * stored a config whose list is non-null.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TabHelper {
    protected String tag= "TabHelp";
    protected Fragment fragment;
    protected TabConfigList tabConfig;


    public TabHelper(TabContainer container){

    }

    /**
     * 记录上一次的tab数据
     */
    protected void setTabConfig(TabConfigList list) {
        this.tabConfig = list;
    }

    /**
     * 判断tab配置是否有变化
     */
    protected boolean isChangeTab(TabConfigList tabList) {

        // Case 1: the stored config has no list and the new one has at least one entry.
        if (tabConfig != null && tabConfig.getList() == null && tabList !=null && tabList.getList()!=null && !tabList.getList().isEmpty() ) {
            Log.e(tag, "init isChangeTab true  ");
            return true;
        }

        // Case 2: both lists exist and differ in size, but only when the stored list is non-empty;
        // going from 0 entries to 3 entries returns false here.
        if (tabConfig != null && tabList != null && tabConfig.getList() != null && tabList != null && tabList.getList() != null
                && tabConfig.getList().size() != tabList.getList().size()&& tabConfig.getList().size()>0) {
            Log.e(tag, "isChangeTab true 1 ");
            return true;
        }

        // Case 3: equal-size lists are compared position by position. Stored ids [1,2,3] against
        // [1,4,3] returns true at index 1. Pairs with a null entry are skipped, and an exception
        // while comparing ends in false.
        if (tabConfig != null && tabList != null && tabConfig.getList() != null && tabList != null && tabList.getList() != null
                && tabConfig.getList().size() == tabList.getList().size()) {

            try {
                for (int a = 0; a < tabConfig.getList().size(); a++) {

                    TabBean tabBean1 = tabConfig.getList().get(a);
                    TabBean tabBean2 = tabList.getList().get(a);

                    if (tabBean1 != null && tabBean2 != null) {
                        if (tabBean1.getId() != tabBean2.getId()) {
                            Log.e(tag, "isChangeTab true 2 ");
                            return true;
                        }
                    }
                    Log.e(tag, "isChangeTab false 2 ");
                }
            } catch (Exception e) {
                Log.e(tag, "isChangeTab Exception ");
                e.printStackTrace();
            }


        }

        // Also reached when no config is stored, so any comparison made before setTabConfig
        // returns false.
        Log.e(tag, "isChangeTab false ");
        return false;
    }


    /**
     * 动态调整页面的顶部margin
     */
    protected void adjustTopMargin() {

        // Moves the first child of the fragment's root view down by 36 dp. It assumes that child
        // has FrameLayout params; a failed cast or a missing child is caught and printed.
        if (fragment != null) {
            try {
                if (fragment.getView() != null) {
                    ViewGroup parent = (ViewGroup) fragment.getView();
                    if (parent == null) {
                        return;
                    }
                    View childView = parent.getChildAt(0);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childView.getLayoutParams();
                    params.topMargin = DisplayUtils.dpToPx(AppApplication.getContext(), 36);
                    childView.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new fragment for a tab id, or returns null for an id without a page. Each provider
     * gives its own mapping.
     */
    protected Fragment createFragment(int id) {
        return null;
    }

    /**
     * The config's entries that give a fragment, in order, so titles and icons built from them
     * line up with the fragments.
     */
    protected List<TabBean> getTabBeans() {
        // Calls createFragment once per entry only as a test, and any fragment it builds is
        // discarded. With the base createFragment every id gives null, so the result is empty.
        List<TabBean> beans = new ArrayList<>();
        for (TabBean bean : tabConfig.getList()) {
            if (bean != null && createFragment(bean.getId()) != null) {
                beans.add(bean);
            }
        }
        return beans;
    }
}
