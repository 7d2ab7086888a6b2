/*
 * Turns the inherited tab configuration into the titles, selected icons, unselected icons and
 * fragments that a tab bar needs. Each builder first checks the config. When the config or its
 * list is null or empty, each returns a single Wi-Fi tab, and getFragments also switches on two
 * flags in AppConfigManager.config. Otherwise tab ids pick entries from two icon switch tables and
 * from createFragment. Ids 2 and 16 share the Wi-Fi icons, and ids 10 and 13 share one fragment
 * class. The three setting overrides only delegate to TabHelper.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;

import java.util.ArrayList;
import java.util.List;

public class TabConfigPresenter extends TabHelper {
    public TabConfigPresenter(TabContainer container) {
        super(container);
    }

    /**
     * These overrides only call TabHelper, so their behavior lives in the superclass.
     */
    @Override
    public void setTabConfig(TabConfigList tabConfig) {
        super.setTabConfig(tabConfig);
    }

    @Override
    public void adjustTopMargin() {
        super.adjustTopMargin();
    }

    @Override
    public boolean isChangeTab(TabConfigList list) {
        return super.isChangeTab(list);
    }

    /**
     * Returns one title per tab that getFragments yields, at the same index as its fragment. An
     * empty name leaves a null slot. An empty config gives {"连WiFi"}.
     */
    public String[] getTabTexts() {
        // Starts as the one-title fallback and is replaced only when the config has entries.
        String[] mTabText = new String[]{"连WiFi"};
        if (tabConfig == null
                || tabConfig.getList() == null
                || tabConfig.getList().isEmpty()) {
            Log.e(tag, "mTabText 1 size = " + mTabText.length);
            return mTabText;
        }
        // Titles come from getTabBeans rather than straight from the config list, and the array is
        // sized from that list.
        List<TabBean> tabBeans = getTabBeans();
        int size = tabBeans.size();
        mTabText = new String[size];
        for (int i = 0; i < size; i++) {
            TabBean tabBean = tabBeans.get(i);
            // A null bean also leaves its slot null.
            if (tabBean != null) {
                String name = tabBean.getName();
                if (!TextUtils.isEmpty(name)) {
                    mTabText[i] = name;
                    Log.e(tag, "mTabText title = " + name);
                }
            }
        }
        Log.e(tag, "mTabText 2 size = " + size);
        return mTabText;
    }

    public int[] getSelectIcons() {
        // The fallback is the same Wi-Fi icon that ids 2 and 16 get.
        int[] mSelectIcon = new int[]{R.mipmap.tab_wifi_fill};
        if (tabConfig == null
                || tabConfig.getList() == null
                || tabConfig.getList().isEmpty()) {
            Log.e(tag, "mSelectIcon 1 size = " + mSelectIcon.length);
            return mSelectIcon;
        }
        List<TabBean> tabBeans = getTabBeans();
        int size = tabBeans.size();
        mSelectIcon = new int[size];
        // An id without an icon leaves 0 at that index, and 0 is never a valid resource id.
        for (int i = 0; i < size; i++) {
            TabBean tabBean = tabBeans.get(i);
            if (tabBean != null) {
                // Example: ids [2, 3, 10] give tab_wifi_fill, tab_ssp_fill and tab_wode_fill. Id 3
                // has an icon even though createFragment builds no page for it.
                switch (tabBean.getId()) {
                    case 1:
                        mSelectIcon[i] = R.mipmap.tab_swz_fill;
                        break;
                    case 2:
                    // Ids 2 and 16 share this icon, though createFragment builds different
                    // fragments for them.
                    case 16:
                        mSelectIcon[i] = R.mipmap.tab_wifi_fill;
                        break;
                    case 3:
                        mSelectIcon[i] = R.mipmap.tab_ssp_fill;
                        break;
                    case 4:
                        mSelectIcon[i] = R.mipmap.tab_zixun_fill;
                        break;
                    case 5:
                        mSelectIcon[i] = R.mipmap.tab_ccy_fill;
                        break;
                    case 6:
                        mSelectIcon[i] = R.mipmap.tab_cdz_fill;
                        break;
                    case 7:
                        mSelectIcon[i] = R.mipmap.tab_tixian_fill;
                        break;
                    case 8:
                        mSelectIcon[i] = R.mipmap.tab_aqtj_fill;
                        break;
                    case 9:
                        mSelectIcon[i] = R.mipmap.tab_wlcs_fill;
                        break;
                    case 10:
                        mSelectIcon[i] = R.mipmap.tab_wode_fill;
                        break;
                    case 11:
                        mSelectIcon[i] = R.mipmap.tab_home_fill;
                        break;
                    case 12:
                        mSelectIcon[i] = R.mipmap.tab_lltj_fill;
                        break;
                    case 13:
                        mSelectIcon[i] = R.mipmap.tab_set_fill;
                        break;
                    case 14:
                        mSelectIcon[i] = R.mipmap.tab_chb_fill;
                        break;
                    case 15:
                        mSelectIcon[i] = R.mipmap.tab_jiasu_fill;
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(tag, "mSelectIcon 2 size = " + size);
        return mSelectIcon;
    }

    public int[] getNormalIcons() {
        // Same fallback and id table as getSelectIcons, using the unselected icons. Both tables
        // must change together to keep each selected and normal icon paired.
        int[] mNormalIcon = new int[]{R.mipmap.tab_wifi};
        if (tabConfig == null
                || tabConfig.getList() == null
                || tabConfig.getList().isEmpty()) {
            Log.e(tag, "mNormalIcon 1 size = " + mNormalIcon.length);
            return mNormalIcon;
        }
        List<TabBean> tabBeans = getTabBeans();
        int size = tabBeans.size();
        mNormalIcon = new int[size];
        // A null bean or an id with no case leaves 0 here as well.
        for (int i = 0; i < size; i++) {
            TabBean tabBean = tabBeans.get(i);
            if (tabBean != null) {
                switch (tabBean.getId()) {
                    case 1:
                        mNormalIcon[i] = R.mipmap.tab_swz;
                        break;
                    case 2:
                    case 16:
                        mNormalIcon[i] = R.mipmap.tab_wifi;
                        break;
                    case 3:
                        mNormalIcon[i] = R.mipmap.tab_ssp;
                        break;
                    case 4:
                        mNormalIcon[i] = R.mipmap.tab_zixun;
                        break;
                    case 5:
                        mNormalIcon[i] = R.mipmap.tab_ccy;
                        break;
                    case 6:
                        mNormalIcon[i] = R.mipmap.tab_cdz;
                        break;
                    case 7:
                        mNormalIcon[i] = R.mipmap.tab_tixian;
                        break;
                    case 8:
                        mNormalIcon[i] = R.mipmap.tab_anquan;
                        break;
                    case 9:
                        mNormalIcon[i] = R.mipmap.tab_wlcs;
                        break;
                    case 10:
                        mNormalIcon[i] = R.mipmap.tab_wode;
                        break;
                    case 11:
                        mNormalIcon[i] = R.mipmap.tab_home;
                        break;
                    case 12:
                        mNormalIcon[i] = R.mipmap.tab_lltj;
                        break;
                    case 13:
                        mNormalIcon[i] = R.mipmap.tab_set;
                        break;
                    case 14:
                        mNormalIcon[i] = R.mipmap.tab_chb;
                        break;
                    case 15:
                        mNormalIcon[i] = R.mipmap.tab_jiasu;
                        break;
                    default:
                        break;
                }
            }
        }
        Log.e(tag, "mNormalIcon 2 size = " + size);
        return mNormalIcon;
    }

    /**
     * Skips null entries and ids with no fragment, 3 and 4 among them, as the title and icon arrays
     * do, so its indices line up with the titles.
     */
    public List<Fragment> getFragments() {
        List<Fragment> mFragments = new ArrayList<Fragment>();
        if (tabConfig == null
                || tabConfig.getList() == null
                || tabConfig.getList().isEmpty()) {

            // The fallback page is the same fragment that id 16 builds.
            mFragments.add(WifiListFreeNearFragment.newInstance());

            // These global switches are set only on the fallback path, and every call sets them
            // again.
            AppConfigManager.config.setRed_switch(1);
            AppConfigManager.config.setVideo_tab(1);
        } else {
            // Walks the raw config list rather than getTabBeans and adds only non-null fragments,
            // so the result can be shorter than the config.
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabData = tabConfig.getList().get(i);
                if (tabData != null) {
                    Fragment fragment = createFragment(tabData.getId());
                    if (fragment != null) {
                        mFragments.add(fragment);
                    }
                }
            }
        }
        Log.e(tag, "fragments size = " + mFragments.size());
        return mFragments;
    }

    @Override
    protected Fragment createFragment(int id) {
        // Any id with no case below keeps this null, and getFragments skips those.
        BaseFragment fragment = null;
        Log.e(tag, "getFragment  id = " + id);
        switch (id) {
            case 1:
                fragment = SwzFragment.newInstance();
                break;
            case 2://Wi-Fi功能
                fragment = HomeWifiFragment.newInstance();
                break;
            case 5://猜成语功能
                fragment = IdiomFragment.newInstance(true);
                break;
            case 6://充电优化
                fragment = BatteryChangeFragment.newInstance();
                break;
            case 7:
                // Built through its no-argument constructor rather than a factory method.
                fragment = new AtmWithdrawFragment();
                break;
            case 8://安全检测
                fragment = DetectFragment.newInstance(true);
                break;
            case 9://网络测速
                fragment = NetSpeedFragment.newInstance(true);
                break;
            case 10:
            // Ids 10 and 13 both give a MineFragment with the same argument.
            case 13:
                fragment = MineFragment.newInstance(true);
                break;
            case 11:
                fragment = HomeMeFragment.newInstance();
                break;
            case 12:
                fragment = JunkFileFragment.newInstance(true);
                break;
            case 14:
                fragment = LuckyRedFragment.newInstance(true);
                break;
            case 15://网络加速
                fragment = NetOptFragment.newInstance();
                break;
            case 16://Wi-Fi功能
                fragment = WifiListFreeNearFragment.newInstance();
                break;
        }
        return fragment;
    }
}
