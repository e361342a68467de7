/*
 * Describes a device by two id strings, maker, model, an integer OS code and OS version text.
 * Values are set through chained setters, with builder() creating a new instance and build()
 * returning that same instance. All fields start null.
 */
package com.privera.assistant.model;

public class Phone {
    private String phoneId;
    private String phoneId2;
    private String phoneMaker;
    private String phoneModel;
    private Integer phoneOs;
    private String phoneOsVersion;

    /**
     * Same as calling the constructor; there is no separate builder object.
     */
    public static Phone builder() {
        return new Phone();
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getPhoneId2() {
        return phoneId2;
    }

    public String getPhoneMaker() {
        return phoneMaker;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    /**
     * Boxed, so an unset value returns null and unboxing it to int throws NullPointerException.
     */
    public Integer getPhoneOs() {
        return phoneOs;
    }

    public String getPhoneOsVersion() {
        return phoneOsVersion;
    }

    public Phone setPhoneId(String phoneId) {
        this.phoneId = phoneId;
        return this;
    }

    public Phone setPhoneId2(String phoneId2) {
        this.phoneId2 = phoneId2;
        return this;
    }

    public Phone setPhoneMaker(String phoneMaker) {
        this.phoneMaker = phoneMaker;
        return this;
    }

    public Phone setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
        return this;
    }

    public Phone setPhoneOs(Integer phoneOs) {
        this.phoneOs = phoneOs;
        return this;
    }

    public Phone setPhoneOsVersion(String phoneOsVersion) {
        this.phoneOsVersion = phoneOsVersion;
        return this;
    }

    @Override
    public String toString() {
        return "Phone{" +
                "phoneId='" + phoneId + '\'' +
                ", phoneId2='" + phoneId2 + '\'' +
                ", phoneMaker='" + phoneMaker + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", phoneOs=" + phoneOs +
                ", phoneOsVersion='" + phoneOsVersion + '\'' +
                '}';
    }

    /**
     * Returns this, so setter calls made afterwards still change the returned object.
     */
    public Phone build() {
        return this;
    }
}
