/*
 * Turns a tab configuration into the pieces a tab bar needs: fragments, titles, normal icons and
 * selected icons, one entry per tab. With no configuration, or a null or empty list, each getter
 * returns a fixed three-tab set. Otherwise fragments come from tabConfig.getList() through the id
 * switch in getFragment, while titles and icons walk getTabBeans() from the base class and fill
 * slots by index. createFragment overrides the TabHelper hook with the same id mapping, and
 * setTabConfig, isChangeTab and adjustTopMargin only delegate to TabHelper.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;

import java.util.ArrayList;
import java.util.List;

public class MainTabProvider extends TabHelper {
    public MainTabProvider(){
        super(null);
    }


    /**
     * Pass-through to TabHelper; the getters below read the inherited tabConfig field.
     */
    @Override
    public void setTabConfig(TabConfigList tabConfigList) {
        super.setTabConfig(tabConfigList);
    }

    public List<Fragment> getFragments() {

        List<Fragment> fragmentList = new ArrayList<>();
        // The default fragments follow the same order as the default titles and icons in the other
        // getters: wifi list, detect, mine.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            fragmentList.add(WifiListMarketFragment.newInstance());
            fragmentList.add(DetectFragment.newInstance(true));
            fragmentList.add(MineToolFragment.newInstance(true));
        } else {
            // Null beans and ids that getFragment does not map add no fragment. The title and icon
            // arrays skip the same entries, so positions line up with the fragments. For example,
            // ids [2, 3, 10] give two fragments, two titles and two icons.
            for (int a = 0; a < tabConfig.getList().size(); a++) {
                // Null entries are skipped rather than ending the loop.
                TabBean bean = tabConfig.getList().get(a);
                if (bean == null) {
                    continue;
                }
                // Each call builds a fresh fragment, so calling getFragments twice gives two
                // separate sets.
                Fragment fragment = getFragment(bean.getId());
                if (fragment == null) {
                    continue;
                }
                fragmentList.add(fragment);
            }
        }

        Log.e(tag, "fragments size = " + fragmentList.size());

        return fragmentList;
    }

    /**
     * Returns one icon per tab that getFragments yields, at the same index as its fragment.
     */
    public int[] getNormalIcons() {
        // Three defaults, matching the three default fragments by position.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            int[] mNormalIcon = new int[]{
                    R.mipmap.tab_wifi_tool, R.mipmap.tab_anquan_tool, R.mipmap.tab_wode_tool
            };

            Log.e(tag, "mNormalIcon 1 size = " + (mNormalIcon == null ? 0 : mNormalIcon.length));
            return mNormalIcon;
        } else {
            // Slots for ids without an icon stay 0.
            List<TabBean> tabBeans = getTabBeans();
            int[] mNormalIcon = new int[tabBeans.size()];
            // Walks getTabBeans(), not tabConfig.getList(), so the array length follows that
            // base-class method.
            for (int a = 0; a < tabBeans.size(); a++) {
                TabBean bean = tabBeans.get(a);
                if (bean == null) {
                    continue;
                }
                // For example, ids [2, 10] give tab_wifi in slot 0 and tab_wode in slot 1.
                switch (bean.getId()) {
                    case 11:
                        mNormalIcon[a] = R.mipmap.tab_home;
                        break;
                    case 2:
                        mNormalIcon[a] = R.mipmap.tab_wifi;
                        break;
                    case 15:
                        mNormalIcon[a] = R.mipmap.tab_jiasu;
                        break;
                    case 8:
                        mNormalIcon[a] = R.mipmap.tab_anquan;
                        break;
                    case 3:
                        mNormalIcon[a] = R.mipmap.tab_ssp;
                        break;
                    case 9:
                        mNormalIcon[a] = R.mipmap.tab_wlcs;
                        break;
                    case 4:
                        mNormalIcon[a] = R.mipmap.tab_zixun;
                        break;
                    case 10:
                        mNormalIcon[a] = R.mipmap.tab_wode;
                        break;
                    case 13:
                        mNormalIcon[a] = R.mipmap.tab_set;
                        break;
                }
            }
            Log.e(tag, "mNormalIcon 2 size = " + (mNormalIcon == null ? 0 : mNormalIcon.length));
            return mNormalIcon;
        }
    }

    @Override
    public boolean isChangeTab(TabConfigList tabConfig) {
        return super.isChangeTab(tabConfig);
    }

    /**
     * Ids 10 and 13 both give a MineFragment, and any id without a case, such as 3 or 4, gives
     * null, which getFragments skips.
     */
    protected Fragment getFragment(int id) {

        Log.e(tag,"getFragment  id = " +id);
        Fragment fragment = null;
        // Each case builds a new instance through the fragment's newInstance factory; the detect,
        // net speed and mine fragments all receive true.
        switch (id) {
            case 2:
                fragment = WifiListMarketFragment.newInstance();
                Log.e(tag,"2 getFragment  WiFiListMarketFragment  ");
                break;
            case 11:
                fragment = InternetSpeedFragment.newInstance();
                break;
            case 8:
                fragment = DetectFragment.newInstance(true);
                break;
            case 9:
                fragment = NetSpeedFragment.newInstance(true);
                break;
            case 15:
                fragment = NetOptFragment.newInstance();
                break;
            case 16:
                fragment = WifiListFreeNearFragment.newInstance();
                break;
            case 10:
            case 13:
                fragment = MineFragment.newInstance(true);
                break;
        }
        return fragment;
    }

    @Override
    protected Fragment createFragment(int id) {
        return getFragment(id);
    }

    /**
     * Returns one title per tab that getFragments yields. An empty name leaves a null slot at that
     * index.
     */
    public String[] getTitles() {
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            // Same three defaults as the fragments, in the same order.
            String[] tabText = new String[]{
                    "连WiFi", "网络安全", "我的"
            };

            Log.e(tag, "mTabText 1 size = " + (tabText == null ? 0 : tabText.length));
            return tabText;
        } else {
            List<TabBean> tabBeans = getTabBeans();
            // Slots for null beans stay null as well.
            String[] tabText = new String[tabBeans.size()];
            for (int a = 0; a < tabBeans.size(); a++) {
                TabBean bean = tabBeans.get(a);
                if (bean == null) {
                    continue;
                }
                String title = bean.getName();
                if (!TextUtils.isEmpty(title)) {
                    tabText[a] = title;
                    Log.e(tag, "mTabText title = " + title);
                }
            }
            Log.e(tag, "mTabText 2 size = " + (tabText == null ? 0 : tabText.length));
            return tabText;
        }
    }

    @Override
    public void adjustTopMargin() {
        super.adjustTopMargin();
    }

    /**
     * Same layout as getNormalIcons but with the filled variants; id 8 is the one case whose name
     * changes pattern, using tab_aqtj_fill rather than a filled tab_anquan. Slots for null beans
     * or ids without a case stay 0.
     */
    public int[] getSelectedIcons() {
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            // Filled defaults in the same order as the outline defaults.
            int[] mSelectIcon = new int[]{
                    R.mipmap.tab_wifi_tool_fill, R.mipmap.tab_anquan_tool_fill, R.mipmap.tab_wode_tool_fill
            };
            return mSelectIcon;
        } else {
            List<TabBean> tabBeans = getTabBeans();
            int[] mSelectIcon = new int[tabBeans.size()];
            for (int a = 0; a < tabBeans.size(); a++) {
                TabBean bean = tabBeans.get(a);
                if (bean == null) {
                    continue;
                }
                // For example, id 15 at index 0 puts tab_jiasu_fill in slot 0.
                switch (bean.getId()) {
                    case 11:
                        mSelectIcon[a] = R.mipmap.tab_home_fill;
                        break;
                    case 2:
                        mSelectIcon[a] = R.mipmap.tab_wifi_fill;
                        break;
                    case 15:
                        mSelectIcon[a] = R.mipmap.tab_jiasu_fill;
                        break;
                    case 8:
                        mSelectIcon[a] = R.mipmap.tab_aqtj_fill;
                        break;
                    case 3:
                        mSelectIcon[a] = R.mipmap.tab_ssp_fill;
                        break;
                    case 9:
                        mSelectIcon[a] = R.mipmap.tab_wlcs_fill;
                        break;
                    case 4:
                        mSelectIcon[a] = R.mipmap.tab_zixun_fill;
                        break;
                    case 10:
                        mSelectIcon[a] = R.mipmap.tab_wode_fill;
                        break;
                    case 13:
                        mSelectIcon[a] = R.mipmap.tab_set_fill;
                        break;
                }
            }
            Log.e(tag, "mSelectIcon 2 size = " + (mSelectIcon == null ? 0 : mSelectIcon.length));
            return mSelectIcon;
        }
    }

}
