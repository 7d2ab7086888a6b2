package com.garrilix.net;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkTypeHelper;
import com.garrilix.wifi.utils.ParamValueUtils;
import com.garrilix.wifi.utils.PhoneInfoUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.TreeMap;

import unnamed.AppConfig;
import unnamed.ParamEncoder;
import unnamed.RuleStringUtils;

/**
 * Api接口参数构建工具类
 */
public class ApiParamBuilder {

    // ==================== 缓存的设备信息（避免重复获取）====================
    private static String appVersion;
    private static String osVersion;
    private static String deviceBrand;
    private static String imei;
    private static String imei1;
    private static String imei2;
    private static String mac;
    private static String androidId;
    private static String uuid;
    private static String versionCode;
    private static String phoneModel;

    // ==================== 通用 UID 参数构建 ====================

    /**
     * 构建仅 UID 参数
     *
     * @param uid 用户ID
     * @return 包含 uid 和公共参数的 Map
     */
    public static Map<String, String> buildUidParams(String uid) {
        // uid is put without a check, so a null or empty value reaches the merge loop in
        // addCommonParams unchanged.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        return addCommonParams(params);
    }

    /**
     * 构建 UID 参数（允许空值）
     *
     * @param uid 用户ID
     * @return 包含 uid 和公共参数的 Map
     */
    public static Map<String, String> buildUidOrEmptyParams(String uid) {
        TreeMap<String, String> params = new TreeMap<>();
        // A null or empty uid is sent as "", so the uid key is always present; buildUserIdParams
        // instead leaves the key out.
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        else
            params.put("uid", "");
        return addCommonParams(params);
    }

    /**
     * 构建仅 UID 参数
     *
     * @param uid 用户ID
     * @return 包含 uid 和公共参数的 Map
     */
    public static Map<String, String> buildUidOnlyParams(String uid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        return addCommonParams(params);
    }

    /**
     * 构建用户ID参数
     *
     * @param uid 用户ID
     * @return 包含 uid 和公共参数的 Map
     */
    public static Map<String, String> buildUserIdParams(String uid) {
        TreeMap<String, String> params = new TreeMap<>();
        // A null or empty uid leaves the uid key out entirely, so only the common parameters are
        // sent.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        return addCommonParams(params);
    }

    // ==================== 页面和分页参数 ====================

    /**
     * 构建带页码的参数（用于列表分页）
     *
     * @param uid  用户ID
     * @param page 页码
     * @return 包含 uid 和 page 的 Map
     */
    public static Map<String, String> buildPageParams(String uid, String page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("page", page);
        return addCommonParams(params);
    }

    /**
     * 构建带 type 的参数
     *
     * @param uid  用户ID
     * @param type 类型
     * @return 包含 uid 和 type 的 Map
     */
    public static Map<String, String> buildTypeParams(String uid, String type) {
        // TreeMap orders keys itself, so putting type before uid gives the same map as
        // buildUidTypeParams.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", type);
        params.put("uid", uid);
        return addCommonParams(params);
    }

    /**
     * 构建带 type 的参数
     *
     * @param uid  用户ID
     * @param type 类型
     * @return 包含 uid、type 和公共参数的 Map
     */
    public static Map<String, String> buildUidTypeParams(String uid, String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("type", type);
        return addCommonParams(params);
    }

    /**
     * 构建带 limit 和 type 的参数
     *
     * @param uid  用户ID
     * @param type 类型
     * @return 包含 uid、limit=0 和 type 的 Map
     */
    public static Map<String, String> buildLimitParams(String uid, String type) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        // limit is always "0"; callers cannot change it through this method.
        params.put("limit", "0");
        params.put("type", type);
        return addCommonParams(params);
    }

    // ==================== 业务参数构建方法 ====================

    /**
     * 构建提现参数
     *
     * @param uid        用户ID
     * @param money      提现金额
     * @param withdrawId 提现ID
     * @param type       类型
     * @return 包含提现参数和公共参数的 Map
     */
    public static Map<String, String> buildWithdrawParams(String uid, String money, String withdrawId, String type) {
        // Each field is added only when it is non-null and non-empty; an absent value omits its
        // key rather than sending "".
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(money))
            params.put("money", money);
        if (!TextUtils.isEmpty(withdrawId))
            params.put("withdraw_id", withdrawId);
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        return addCommonParams(params);
    }

    /**
     * 构建任务参数
     *
     * @param uid    用户ID
     * @param taskId 任务ID
     * @return 包含 uid、task_id 和公共参数的 Map
     */
    public static Map<String, String> buildTaskParams(String uid, String taskId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("task_id", taskId);
        return addCommonParams(params);
    }

    /**
     * 构建带 qid 和 qaid 的参数
     *
     * @param uid  用户ID
     * @param qid  问题ID
     * @param qaid 答案ID
     * @return 包含 uid、qid、qaid 和公共参数的 Map
     */
    public static Map<String, String> buildQuestionParams(String uid, String qid, String qaid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("qid", qid);
        params.put("qaid", qaid);
        return addCommonParams(params);
    }

    /**
     * 构建手机号参数
     *
     * @param uid   用户ID
     * @param phone 手机号
     * @return 包含 uid、phone 和公共参数的 Map
     */
    public static Map<String, String> buildPhoneParams(String uid, String phone) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(phone))
            params.put("phone", phone);
        return addCommonParams(params);
    }

    /**
     * 构建短信验证参数
     *
     * @param uid   用户ID
     * @param phone 手机号
     * @param yzm   验证码
     * @return 包含 uid、phone、yzm 和公共参数的 Map
     */
    public static Map<String, String> buildSmsParams(String uid, String phone, String yzm) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(phone))
            params.put("phone", phone);
        if (!TextUtils.isEmpty(yzm))
            params.put("yzm", yzm);
        return addCommonParams(params);
    }

    /**
     * 构建广告参数
     *
     * @param adslotId 广告位ID
     * @return 包含广告参数和公共参数的 Map
     */
    public static Map<String, String> buildAdParams(String adslotId) {
        TreeMap<String, String> params = new TreeMap<>();
        // uid here always comes from AppApplication.getSid(), and appKey and isimageUrl are fixed
        // values, so only the ad slot varies between calls.
        params.put("uid", AppApplication.getSid());
        params.put("adslotId", adslotId);
        params.put("appKey", AppConfig.CONFIG_KEY);
        params.put("isimageUrl", "1");
        return addCommonParams(params);
    }

    /**
     * 构建用户信息参数
     *
     * @param uid       用户ID
     * @param unionId   unionId
     * @param openId    openId
     * @param nickName  昵称
     * @param avatarUrl 头像URL
     * @param gender    性别
     * @param province  省份
     * @param city      城市
     * @return 包含用户信息和公共参数的 Map
     */
    public static Map<String, String> buildUserInfoParams(String uid, String unionId, String openId,
                                                          String nickName, String avatarUrl,
                                                          String gender, String province, String city) {
        // Empty values are dropped key by key, and the Java names unionId and openId are sent as
        // the lowercase keys unionid and openid.
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(unionId))
            params.put("unionid", unionId);
        if (!TextUtils.isEmpty(openId))
            params.put("openid", openId);
        if (!TextUtils.isEmpty(nickName))
            params.put("nickName", nickName);
        if (!TextUtils.isEmpty(avatarUrl))
            params.put("avatarUrl", avatarUrl);
        if (!TextUtils.isEmpty(province))
            params.put("province", province);
        if (!TextUtils.isEmpty(city))
            params.put("city", city);
        if (!TextUtils.isEmpty(gender))
            params.put("gender", gender);
        return addCommonParams(params);
    }

    // ==================== Token 和认证参数 ====================

    /**
     * 构建带 token 的参数
     *
     * @param uid   用户ID
     * @param token token
     * @return 包含 uid、token 和公共参数的 Map
     */
    public static Map<String, String> buildTokenParams(String uid, String token) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(token))
            params.put("token", token);
        return addCommonParams(params);
    }

    /**
     * 构建带 type 的参数（type 可选）
     *
     * @param uid  用户ID
     * @param type 类型
     * @return 包含 uid、type 和公共参数的 Map
     */
    public static Map<String, String> buildOptionalTypeParams(String uid, String type) {
        // Only uid is checked; type is put even when it is null or empty.
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        params.put("type", type); // type 可以为空
        return addCommonParams(params);
    }

    /**
     * 构建带 rulestr 的参数
     *
     * @param uid     用户ID
     * @param rulestr 规则字符串
     * @return 包含 uid、rulestr 和公共参数的 Map
     */
    public static Map<String, String> buildRuleParams(String uid, String rulestr) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        // The encoded result is checked, not the input, so rulestr is left out whenever encoding
        // yields an empty string.
        String ruleStrAWD = RuleStringUtils.encode(rulestr);
        if (!TextUtils.isEmpty(ruleStrAWD))
            params.put("rulestr", ruleStrAWD);
        return addCommonParams(params);
    }

    /**
     * 构建带 randmd5 的参数
     *
     * @param uid     用户ID
     * @param randmd5 随机数MD5
     * @return 包含 uid、randmd5 和公共参数的 Map
     */
    public static Map<String, String> buildRandParams(String uid, String randmd5) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(randmd5))
            params.put("randmd5", randmd5);
        return addCommonParams(params);
    }

    /**
     * 构建带 use_time 的参数
     *
     * @param gold     金币数
     * @param use_time 使用时间（可为空）
     * @param pkgname  包名
     * @param uid      用户ID（可为空）
     * @return 包含 use_time、uid 和公共参数的 Map
     */
    public static Map<String, String> buildUseTimeParams(String gold, String use_time, String pkgname, String uid) {
        // All four keys are optional, so a call with every argument empty sends only the common
        // parameters.
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(gold))
            params.put("gold", gold);
        if (!TextUtils.isEmpty(use_time))
            params.put("use_time", use_time);
        if (!TextUtils.isEmpty(pkgname))
            params.put("pkgname", pkgname);
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        return addCommonParams(params);
    }

    /**
     * 构建带 did、taskid 等的参数
     *
     * @param uid    用户ID
     * @param did    设备ID
     * @param taskid 任务ID
     * @return 包含 uid、did、taskid 和公共参数的 Map
     */
    public static Map<String, String> buildDeviceTaskParams(String uid, String did, String taskid) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(did))
            params.put("did", did);
        if (!TextUtils.isEmpty(taskid))
            params.put("taskid", taskid);
        return addCommonParams(params);
    }

    /**
     * 构建带 withdraw_id 的参数
     *
     * @param uid        用户ID
     * @param withdrawId 提现ID
     * @return 包含 uid、withdraw_id 和公共参数的 Map
     */
    public static Map<String, String> buildWithdrawIdParams(String uid, String withdrawId) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        if (!TextUtils.isEmpty(withdrawId))
            params.put("withdraw_id", withdrawId);
        return addCommonParams(params);
    }

    /**
     * 构建带金币的参数
     *
     * @param uid  用户ID
     * @param gold 金币数
     * @return 包含 gold、uid 和公共参数的 Map
     */
    public static Map<String, String> buildGoldParams(String uid, String gold) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(gold))
            params.put("gold", gold);
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        return addCommonParams(params);
    }

    /**
     * 构建带 day 的参数
     *
     * @param uid 用户ID
     * @param day 天数
     * @return 包含 day、uid 和公共参数的 Map
     */
    public static Map<String, String> buildDayParams(String uid, String day) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(day))
            params.put("day", day);
        if (!TextUtils.isEmpty(uid))
            params.put("uid", uid);
        return addCommonParams(params);
    }

    /**
     * 构建用户参数
     *
     * @param uid 用户ID
     * @return 包含 uid 和公共参数的 Map
     */
    public static Map<String, String> buildUserParams(String uid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        return addCommonParams(params);
    }

    // ==================== 复杂参数构建方法 ====================

    /**
     * 构建提交参数
     *
     * @param uid      用户ID
     * @param type     类型
     * @param sdk_type SDK类型
     * @param action   行为
     * @param taskid   任务ID
     * @param pkg_name 包名
     * @return 包含提交参数的 Map
     */
    public static Map<String, String> buildSubmitParams(String uid, String type, String sdk_type,
                                                        String action, String taskid, String pkg_name) {
        // type and uid are always put, even when null, and isSubmit is fixed at "1"; the remaining
        // four are sent only when non-empty.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", type);
        params.put("uid", uid);
        params.put("isSubmit", "1");
        if (!TextUtils.isEmpty(sdk_type))
            params.put("sdk_type", sdk_type);
        if (!TextUtils.isEmpty(action))
            params.put("action", action);
        if (!TextUtils.isEmpty(taskid))
            params.put("taskid", taskid);
        if (!TextUtils.isEmpty(pkg_name))
            params.put("pkg_name", pkg_name);
        return addCommonParams(params);
    }

    // ==================== 公共参数添加方法 ====================

    /**
     * 构建通用参数
     *
     * @param params 基础参数
     * @return 添加了公共参数的完整参数 Map，出错时返回空 Map
     */
    public static TreeMap<String, String> addCommonParams(TreeMap<String, String> params) {
        // This start time is used only to measure how long building took for the debug log below.
        long currentTimeMillis = System.currentTimeMillis();

        // Each cached field is filled only while it is null or empty, so a lookup that returns
        // empty is retried on every call, and one that returns a value is kept for the life of the
        // process.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceInfoUtils.getAppVersionName(AppApplication.getContext());
        }
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = DeviceInfoUtils.getOsVersion();
        }
        if (TextUtils.isEmpty(deviceBrand)) {
            deviceBrand = DeviceInfoUtils.getDeviceBrand();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = ParamValueUtils.sanitize(PhoneInfoUtils.getDeviceId(AppApplication.getContext()));
        }
        if (TextUtils.isEmpty(imei1)) {
            imei1 = ParamValueUtils.sanitize(PhoneInfoUtils.getImei(AppApplication.getContext(), 0));
        }
        if (TextUtils.isEmpty(imei2)) {
            imei2 = ParamValueUtils.sanitize(PhoneInfoUtils.getImei(AppApplication.getContext(), 1));
        }
        if (TextUtils.isEmpty(mac)) {
            // The MAC comes from the Hawk key "KEY_MAC_ADDRESS" with an empty default; until that
            // key holds a value it is read again on each call.
            mac = ParamValueUtils.sanitize(Hawk.get("KEY_MAC_ADDRESS", ""));
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = ParamValueUtils.sanitize(PhoneInfoUtils.getAndroidId(AppApplication.getContext()));
        }
        if (TextUtils.isEmpty(uuid)) {
            // Unlike imei, which comes from the same call, this value is stored without passing
            // through ParamValueUtils.sanitize.
            uuid = PhoneInfoUtils.getDeviceId(AppApplication.getContext());
        }
        if (TextUtils.isEmpty(versionCode)) {
            // The version code is turned into a string, so once set it is never empty and is not
            // fetched again.
            versionCode = "" + DeviceInfoUtils.getVersionCode(AppApplication.getContext());
        }
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = DeviceInfoUtils.getPhoneModel();
        }
        NameValueList nameValueList = new NameValueList();
        nameValueList.add("app_id", "10017");
        nameValueList.add("registration_id", AppApplication.registrationId);
        nameValueList.add("app_version", appVersion);
        nameValueList.add("os_version", osVersion);
        nameValueList.add("channel", AppApplication.getChannel());
        nameValueList.add("device_brand", deviceBrand);
        nameValueList.add("imei", imei);
        nameValueList.add("imei1", imei1);
        nameValueList.add("imei2", imei2);
        nameValueList.add("mac", mac);
        nameValueList.add("android_id", androidId);
        nameValueList.add("uuid", uuid);
        // The start count and network type are read on every call rather than cached, so they
        // follow changes while the process runs.
        nameValueList.add("open_num", "" + AppApplication.appStartTimes);
        // The time sent is a fresh clock read in whole seconds, e.g. 1700000000123 ms becomes
        // "1700000000"; it is not the value taken at the start of this method.
        nameValueList.add("time", System.currentTimeMillis() / 1000 + "");
        nameValueList.add("deviceType", "1");
        // oaid is sent only when it is non-empty; otherwise the key is left out.
        if (!TextUtils.isEmpty(AppApplication.oaid)) {
            nameValueList.add("oaid", AppApplication.oaid);
        }
        nameValueList.add("version", versionCode);
        nameValueList.add("pmodel", phoneModel);
        // A new helper is created on each call; the network_type key is omitted when it reports an
        // empty type.
        NetworkTypeHelper networkHelper = new NetworkTypeHelper(AppApplication.getContext());
        String networkType = networkHelper.getNetworkType();
        if (!TextUtils.isEmpty(networkType)) {
            nameValueList.add("network_type", networkType);
        }
        // 业务参数覆盖同名的公共参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nameValueList.put(entry.getKey(), entry.getValue());
        }

        LogUtil.logDebug("RetrofitApiManager", "makePostData time = " + (System.currentTimeMillis() - currentTimeMillis));

        // Any exception from encoding is swallowed and an empty map is returned, so callers get a
        // map with neither business nor common keys rather than an exception.
        try {
            return ParamEncoder.encode(nameValueList.toMap());
        } catch (Exception e) {
            e.printStackTrace();
            TreeMap<String, String> stringTreeMap = new TreeMap<>();
            return stringTreeMap;
        }
    }

    /**
     * 始终返回空字符串
     */
    public static String getExtraParams(boolean first, boolean second) {
        // Both flags are ignored.
        return "";
    }
}
