package com.privera.assistant.model.vo;

public class AdResultVo {

    private Integer id;

    private Integer apkId;

    private String apkName;

    private Integer adId;

    private String adName;

    private Integer adTypeId;

    private String adTypeName;

    private Integer adSourceId;

    private String adSourceName;

    private Integer conditionId;

    private String apkChannel;

    private Integer versionCodeMin;

    private Integer versionCodeMax;

    private Integer installDayMin;

    private Integer installDayMax;

    private Integer delayTimes;

    private Integer delayMin;

    private Integer intervalMin;

    private Integer avoidMin;

    private Integer dayLimit;

    private Integer codeId;

    private Integer sortId;

    private Integer del;

    private Integer status;

    public Integer getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public Integer getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public Integer getAdTypeId() {
        return adTypeId;
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public String getApkChannel() {
        return apkChannel;
    }

    public Integer getApkId() {
        return apkId;
    }

    public String getApkName() {
        return apkName;
    }

    public Integer getAvoidMin() {
        return avoidMin;
    }

    public Integer getCodeId() {
        return codeId;
    }

    public Integer getConditionId() {
        return conditionId;
    }

    public Integer getDayLimit() {
        return dayLimit;
    }

    public Integer getDel() {
        return del;
    }

    public Integer getDelayMin() {
        return delayMin;
    }

    public Integer getDelayTimes() {
        return delayTimes;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInstallDayMax() {
        return installDayMax;
    }

    public Integer getInstallDayMin() {
        return installDayMin;
    }

    public Integer getIntervalMin() {
        return intervalMin;
    }

    public Integer getSortId() {
        return sortId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getVersionCodeMax() {
        return versionCodeMax;
    }

    public Integer getVersionCodeMin() {
        return versionCodeMin;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdSourceId(Integer adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public void setAdTypeId(Integer adTypeId) {
        this.adTypeId = adTypeId;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    public void setApkChannel(String apkChannel) {
        this.apkChannel = apkChannel;
    }

    public void setApkId(Integer apkId) {
        this.apkId = apkId;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setAvoidMin(Integer avoidMin) {
        this.avoidMin = avoidMin;
    }

    public void setCodeId(Integer codeId) {
        this.codeId = codeId;
    }

    public void setConditionId(Integer conditionId) {
        this.conditionId = conditionId;
    }

    public void setDayLimit(Integer dayLimit) {
        this.dayLimit = dayLimit;
    }

    public void setDel(Integer del) {
        this.del = del;
    }

    public void setDelayMin(Integer delayMin) {
        this.delayMin = delayMin;
    }

    public void setDelayTimes(Integer delayTimes) {
        this.delayTimes = delayTimes;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInstallDayMax(Integer installDayMax) {
        this.installDayMax = installDayMax;
    }

    public void setInstallDayMin(Integer installDayMin) {
        this.installDayMin = installDayMin;
    }

    public void setIntervalMin(Integer intervalMin) {
        this.intervalMin = intervalMin;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVersionCodeMax(Integer versionCodeMax) {
        this.versionCodeMax = versionCodeMax;
    }

    public void setVersionCodeMin(Integer versionCodeMin) {
        this.versionCodeMin = versionCodeMin;
    }

    @Override
    public String toString() {
        return "AdResultVo{" +
                "id=" + id +
                ", apkId=" + apkId +
                ", apkName='" + apkName + '\'' +
                ", adId=" + adId +
                ", adName='" + adName + '\'' +
                ", adTypeId=" + adTypeId +
                ", adTypeName='" + adTypeName + '\'' +
                ", adSourceId=" + adSourceId +
                ", adSourceName='" + adSourceName + '\'' +
                ", conditionId=" + conditionId +
                ", apkChannel='" + apkChannel + '\'' +
                ", versionCodeMin=" + versionCodeMin +
                ", versionCodeMax=" + versionCodeMax +
                ", installDayMin=" + installDayMin +
                ", installDayMax=" + installDayMax +
                ", delayTimes=" + delayTimes +
                ", delayMin=" + delayMin +
                ", intervalMin=" + intervalMin +
                ", avoidMin=" + avoidMin +
                ", dayLimit=" + dayLimit +
                ", codeId=" + codeId +
                ", sortId=" + sortId +
                ", del=" + del +
                ", status=" + status +
                '}';
    }
}
