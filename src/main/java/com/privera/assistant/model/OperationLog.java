/*
 * Holds one operation-log record: device details, app build, button and ad identifiers plus a type
 * flag. Values are filled in a chained style: builder() makes an empty instance, each setter
 * stores its argument and returns the same object, and build() hands that object back unchanged.
 * Nothing is validated, and a setter called after build() still changes the record already
 * returned. toString lists every field for logging.
 */
package com.privera.assistant.model;

public class OperationLog {
    /**
     * Starts at 1 and btnId at an empty string; every other field stays null until its setter
     * runs.
     */
    private Integer type = 1;
    private String btnId = "";    //按钮id
    private String phoneId;         //手机生成唯一id
    private Integer apkId;         //手机包名id
    private String apkChannel;   //渠道包名
    private String apkVersionName;  //当前应用版本号
    private Integer apkVersionCode;  //当前应用更新编号
    private String phoneOsVersion;     // 4.0.2
    private Integer androidApi;        // 14, 17, 23
    private String phoneModel;       // Nexus 5
    private String phoneMaker;       // 产品:xiaomi, star等
    private String ip;               // IP
    private Integer old;             // 统计过滤来源
    private Integer testMode;        // 是否开发者测试模式
    private Integer codeId;          // 广告代码id
    private Integer adId;            // 广告id
    private Integer adTypeId;        // 广告类型id
    private Integer adSourceId;      // 广告合作商id
    private Integer conditionId;  //广告遇到情况id（条件）

    /**
     * Not a separate builder type: returns a plain new record, so builder() and new OperationLog()
     * give the same result.
     */
    public static OperationLog builder() {
        return new OperationLog();
    }

    /**
     * Integer getters return null for unset fields, so unboxing such a result into an int throws
     * NullPointerException.
     */
    public Integer getAdId() {
        return adId;
    }

    public Integer getAdSourceId() {
        return adSourceId;
    }

    public Integer getAdTypeId() {
        return adTypeId;
    }

    public Integer getAndroidApi() {
        return androidApi;
    }

    public String getApkChannel() {
        return apkChannel;
    }

    public Integer getApkId() {
        return apkId;
    }

    public Integer getApkVersionCode() {
        return apkVersionCode;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public String getBtnId() {
        return btnId;
    }

    public Integer getCodeId() {
        return codeId;
    }

    public Integer getConditionId() {
        return conditionId;
    }

    public String getIp() {
        return ip;
    }

    public Integer getOld() {
        return old;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getPhoneMaker() {
        return phoneMaker;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneOsVersion() {
        return phoneOsVersion;
    }

    public Integer getTestMode() {
        return testMode;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Each setter returns this so calls can chain, for example
     * builder().setAdId(3).setAdTypeId(1).build(); passing null clears the field.
     */
    public OperationLog setAdId(Integer adId) {
        this.adId = adId;
        return this;
    }

    public OperationLog setAdSourceId(Integer adSourceId) {
        this.adSourceId = adSourceId;
        return this;
    }

    public OperationLog setAdTypeId(Integer adTypeId) {
        this.adTypeId = adTypeId;
        return this;
    }

    public OperationLog setAndroidApi(Integer androidApi) {
        this.androidApi = androidApi;
        return this;
    }

    public OperationLog setApkChannel(String apkChannel) {
        this.apkChannel = apkChannel;
        return this;
    }

    public OperationLog setApkId(Integer apkId) {
        this.apkId = apkId;
        return this;
    }

    public OperationLog setApkVersionCode(Integer apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public OperationLog setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /**
     * Passing null replaces the empty-string default, and toString then prints btnId='null'.
     */
    public OperationLog setBtnId(String btnId) {
        this.btnId = btnId;
        return this;
    }

    public OperationLog setCodeId(Integer codeId) {
        this.codeId = codeId;
        return this;
    }

    public OperationLog setConditionId(Integer conditionId) {
        this.conditionId = conditionId;
        return this;
    }

    public OperationLog setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public OperationLog setOld(Integer old) {
        this.old = old;
        return this;
    }

    public OperationLog setPhoneId(String phoneId) {
        this.phoneId = phoneId;
        return this;
    }

    public OperationLog setPhoneMaker(String phoneMaker) {
        this.phoneMaker = phoneMaker;
        return this;
    }

    public OperationLog setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
        return this;
    }

    public OperationLog setPhoneOsVersion(String phoneOsVersion) {
        this.phoneOsVersion = phoneOsVersion;
        return this;
    }

    public OperationLog setTestMode(Integer testMode) {
        this.testMode = testMode;
        return this;
    }

    /**
     * Replaces the default of 1; a null argument is stored as given.
     */
    public OperationLog setType(Integer type) {
        this.type = type;
        return this;
    }

    /**
     * String fields appear in quotes even when unset, so an empty btnId shows as '' and a missing
     * phoneId as 'null'.
     */
    @Override
    public String toString() {
        return "OperationLog{" +
                "type=" + type +
                ", btnId='" + btnId + '\'' +
                ", phoneId='" + phoneId + '\'' +
                ", apkId=" + apkId +
                ", apkChannel='" + apkChannel + '\'' +
                ", apkVersionName='" + apkVersionName + '\'' +
                ", apkVersionCode=" + apkVersionCode +
                ", phoneOsVersion='" + phoneOsVersion + '\'' +
                ", androidApi=" + androidApi +
                ", phoneModel='" + phoneModel + '\'' +
                ", phoneMaker='" + phoneMaker + '\'' +
                ", ip='" + ip + '\'' +
                ", old=" + old +
                ", testMode=" + testMode +
                ", codeId=" + codeId +
                ", adId=" + adId +
                ", adTypeId=" + adTypeId +
                ", adSourceId=" + adSourceId +
                ", conditionId=" + conditionId +
                '}';
    }

    /**
     * Returns the same instance, so the chained object and the built record are one object.
     */
    public OperationLog build() {
        return this;
    }
}
