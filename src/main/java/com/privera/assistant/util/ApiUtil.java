package com.privera.assistant.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.privera.assistant.SYApplication;
import com.privera.assistant.ad.AdvertBean;
import com.privera.assistant.model.OperationLog;
import com.privera.assistant.model.Phone;
import com.privera.assistant.model.vo.AdResultVo;
import com.privera.assistant.model.vo.ObjResponseVo;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class ApiUtil {
    public static final String baseUrl = System.getProperty("privera.api.baseUrl", "http://api.example");

    public static void fetchAdConfig(Context context) {
        String phoneModel = Build.MODEL;
        String phoneId = "#" + phoneModel;
        String phoneMaker = Build.MANUFACTURER;

        if (phone != null) {
            phoneModel = phone.getPhoneModel();
            phoneMaker = phone.getPhoneMaker();
            phoneId = getPhoneId();
        }

        if (phoneId.startsWith("#")) {
            PrefsHelper config = new PrefsHelper(context, "APPDATA");
            String oaid = config.getString("oaid", "");
            if (oaid.length() > 3) {
                phoneId = oaid;
            }
        }

        PrefsHelper config = new PrefsHelper(context, "ADVERT_CONTROL");
        long install_time = config.getLong("install_time", 0);
        int installDay = 1;
        if (install_time > 0) {
            long time = System.currentTimeMillis() / 1000;
            long diff = time - install_time;
            int day = (int) (diff / (3600L * 24L)); //天: 3600 * 24
            int last = (int) (diff % (3600L * 24L));
            if (last != 0) {
                day += 1;
            }
            installDay = day;
        }
        if (installDay == 0) {
            installDay = installDay + 1;
        }
        String params = "apkId=" + AdLaunchUtil.channelVersion +
                "&apkChannel=" + AdLaunchUtil.umengChannel +
                "&versionCode=" + AppInfoUtil.getVersionCode(context) + "" +
                "&installDay=" + installDay +
                "&androidApi=" + android.os.Build.VERSION.SDK_INT +
                "&phoneModel=" + Uri.encode(phoneModel) +
                "&phoneMaker=" + Uri.encode(phoneMaker) +
                "&phoneId=" + Uri.encode(phoneId);
        LogUtil.log("ApiUtil", baseUrl + "/v1/content?" + params);
        HttpUtil.getInstance().get(baseUrl + "/v1/content?" + params, new JsonCallback<ObjResponseVo<AdResultVo>>() {

            @Override
            public void onError(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.log("ApiUtil", "0000000=====" +e.getMessage());
            }

            @Override
            public void onSuccess(ObjResponseVo<AdResultVo> data) {
                if (data == null || data.getSuccess() == null) return;
                if (data.getSuccess().equals("1")) {
                    List<AdResultVo> result = data.getResult();
                    PrefsHelper config = new PrefsHelper(context, "ADVERT_CONTROL");
                    for (AdResultVo adResultVo : result) {
                        String adIdContent = adResultVo.getAdId() + "_" + adResultVo.getAdTypeId() + "_" + adResultVo.getAdSourceId() + "_" + AdLaunchUtil.umengChannel;
                        String adIdContentSub = adResultVo.getDelayMin() + ","
                                + adResultVo.getIntervalMin() + ","
                                + adResultVo.getAvoidMin() + ","
                                + adResultVo.getDayLimit() + ","
                                + adResultVo.getCodeId() + ","
                                + adResultVo.getConditionId();
                        config.putString(adIdContent, adIdContentSub);
                        LogUtil.log("ApiUtil", adIdContent + "=====" + adIdContentSub);
                    }
                    config.putLong("ad_control_update_time", System.currentTimeMillis()/1000);
                }
            }
        });

    }

    private static Phone phone;

    public static Phone getPhone() {
        return ApiUtil.phone;
    }

    public static String getPhoneId() {
        if (phone == null) {
            return "";
        } else {
            return getPhone().getPhoneId();
        }
    }

    /**
     * 初始化用户基本信息
     *
     * @param context
     */
    public static Phone initPhone(Context context, PhoneInitCallback callback) {
        if (phone != null) {
            callback.onPhoneReady(true);
            return phone;
        }

        if (context == null) {
            context = SYApplication.getInstance();
        }

        if (context == null) {
            return null;
        }

        final Context appContext = context;

        //从缓存中获取
        PrefsHelper prefsHelper = new PrefsHelper(context, "APPDATA");
        String deviceId = prefsHelper.getString("oaid", "");
        if (deviceId.length() > 3) {
            phone = Phone.builder()
                    .setPhoneId(deviceId)
                    .setPhoneId2(Md5Util.md5(deviceId).toLowerCase())
                    .setPhoneMaker(android.os.Build.MANUFACTURER)
                    .setPhoneModel(android.os.Build.MODEL)
                    .setPhoneOs(0)
                    .setPhoneOsVersion(android.os.Build.VERSION.RELEASE)
                    .build();
            callback.onPhoneReady(true);
            return phone;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            new OaidLoader(new OaidLoader.Callback() {
                @Override
                public Phone onResult(String info) {
                    String content = info.substring(info.indexOf("OAID: ") + 5, info.indexOf("VAID: ") - 1);
                    LogUtil.log("ApiUtil", "initPhone0000:" + content + "    ," + info);
                    String deviceIdNew = resolvePhoneId(appContext, content);
                    phone = Phone.builder()
                            .setPhoneId(deviceIdNew)
                            .setPhoneId2(deviceIdNew.trim())
                            .setPhoneMaker(Build.MANUFACTURER)
                            .setPhoneModel(Build.MODEL)
                            .setPhoneOs(0)
                            .setPhoneOsVersion(Build.VERSION.RELEASE)
                            .build();
                    callback.onPhoneReady(true);
                    LogUtil.log("ApiUtil", "initPhone1111:" + deviceIdNew);
                    return phone;
                }
            }).load(context);

            callback.onPhoneReady(false);

            return null;
        } else { //Android版本小于28

            String deviceIdInner = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null && telephonyManager.getDeviceId() != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        deviceIdInner = resolvePhoneId(appContext, telephonyManager.getDeviceId());
                        phone = Phone.builder()
                                .setPhoneId(deviceIdInner)
                                .setPhoneId2(Md5Util.md5(telephonyManager.getDeviceId(0)).toLowerCase() + "," + Md5Util.md5(telephonyManager.getDeviceId(1)).toLowerCase())
                                .setPhoneMaker(android.os.Build.MANUFACTURER)
                                .setPhoneModel(android.os.Build.MODEL)
                                .setPhoneOs(0)
                                .setPhoneOsVersion(android.os.Build.VERSION.RELEASE)
                                .build();
                    } else {
                        deviceIdInner = resolvePhoneId(appContext, telephonyManager.getDeviceId());
                        phone = Phone.builder()
                                .setPhoneId(deviceIdInner)
                                .setPhoneId2(Md5Util.md5(telephonyManager.getDeviceId()).toLowerCase())
                                .setPhoneMaker(Build.MANUFACTURER)
                                .setPhoneModel(Build.MODEL)
                                .setPhoneOs(0)
                                .setPhoneOsVersion(Build.VERSION.RELEASE)
                                .build();
                    }
                    LogUtil.log("ApiUtil", "initPhone22222:" + phone.getPhoneId());
                    callback.onPhoneReady(true);
                    return phone;
                } else {
                    LogUtil.log("initPhone:", "null");
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            deviceIdInner = resolvePhoneId(appContext, "");
            phone = Phone.builder()
                    .setPhoneId(deviceIdInner)
                    .setPhoneId2(Md5Util.md5(deviceIdInner).toLowerCase())
                    .setPhoneMaker(Build.MANUFACTURER)
                    .setPhoneModel(Build.MODEL)
                    .setPhoneOs(0)
                    .setPhoneOsVersion(Build.VERSION.RELEASE)
                    .build();
            callback.onPhoneReady(true);
            return phone;
        }
    }

    private static String resolvePhoneId(Context context, String rawId) {
        String result = rawId.trim();
        if (result.length() <= 3 || (result.startsWith("000") && result.endsWith("000"))) {
            result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            LogUtil.log("ApiUtil", "ANDROID_ID=" + result);
            if (result == null || result.length() <= 3 || (result.startsWith("000") && result.endsWith("000"))) {
                result = "#" + Build.MODEL;
                LogUtil.log("ApiUtil", "ANDROID_MODEL=" + result);
            }
        }
        result = result.trim();
        PrefsHelper cacheHelper = new PrefsHelper(context, "APPDATA");
        cacheHelper.putString("oaid", result);
        return result;
    }

    public interface PhoneInitCallback {
        void onPhoneReady(boolean success);
    }

    /**
     * 不关心结果的简单统计
     *
     * @param context
     * @param btnId
     */
    public static void recordSimpleOperation(Context context, String btnId) {
        AdvertBean advertBean = new AdvertBean(context, -1, -1, -1, AdLaunchUtil.umengChannel);
        ApiUtil.recordOperation(context, btnId, advertBean);
    }

    /**
     * 记录并上报用户行为日志
     *
     * @param context
     * @param btnId
     */
    public static void recordOperation(Context context, String btnId, AdvertBean advertBean) {
        LogUtil.log("ApiUtil", "operationLog00=====" + btnId);
        if (context == null) {
            LogUtil.log("ApiUtil", "operationLog====context=null");
            context = SYApplication.getInstance();
        }
        if (btnId == null || btnId.length() <= 0) {
            return;
        }
        if (context != null) {
            MobclickAgent.onEvent(context, btnId);
        }
        if (advertBean == null) {
            advertBean = new AdvertBean(context, -1, -1, -1, AdLaunchUtil.umengChannel);
        }
        PrefsHelper config = new PrefsHelper(context, "ADVERT_CONTROL");
        long current = System.currentTimeMillis() / 1000;
        long update = config.getLong("ad_control_update_time", current);
        if (current - update >= 3600 * 24L) {
            ApiUtil.fetchAdConfig(context);
        }

        String phoneModel = Build.MODEL;
        String phoneId = "#" + phoneModel;
        String phoneMaker = Build.MANUFACTURER;
        String phoneOsVersion = Build.VERSION.RELEASE;
        if (ApiUtil.getPhone() != null) {
            phoneId = ApiUtil.getPhoneId();
            phoneMaker = ApiUtil.getPhone().getPhoneMaker();
            phoneModel = ApiUtil.getPhone().getPhoneModel();
            phoneOsVersion = ApiUtil.getPhone().getPhoneOsVersion();
        } else {
            LogUtil.log("ApiUtil", "operationLog Phone==null");
        }
        if (phoneId.length() <= 3) {
            phoneId = "#" + Build.MODEL;
        }

        int abMode = AbTest.getAbMode();

        int logType = 1;
        if (btnId.equals("start_page_show")) {
            logType = 0;
        }

        OperationLog operationLog = OperationLog.builder()
                .setAndroidApi(android.os.Build.VERSION.SDK_INT)
                .setApkChannel(AdLaunchUtil.umengChannel)
                .setApkId(AdLaunchUtil.channelVersion)
                .setApkVersionCode(AppInfoUtil.getVersionCode(context))
                .setApkVersionName(AppInfoUtil.getVersionName(context))
                .setBtnId(btnId)
                .setIp("")
                .setOld(0)
                .setPhoneId(phoneId)
                .setPhoneMaker(phoneMaker)
                .setPhoneModel(phoneModel)
                .setType(logType)
                .setPhoneOsVersion(phoneOsVersion)
                .setTestMode(abMode)
                .setCodeId(advertBean.getCodeId())
                .setAdId(advertBean.getAdId())
                .setAdTypeId(advertBean.getAdTypeId())
                .setAdSourceId(advertBean.getAdSourceId())
                .setConditionId(advertBean.getConditionId());

        LogUtil.log("ApiUtil", operationLog.toString());
        String params = new Gson().toJson(operationLog);
        HttpUtil.getInstance().post(ApiUtil.baseUrl + "/v1/operationLog", params, new JsonCallback<ObjResponseVo>() {
            @Override
            public void onError(Call call, IOException e) {
            }

            @Override
            public void onSuccess(ObjResponseVo data) {
            }
        });

    }

}
