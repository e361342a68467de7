/*
 * Holds one Wi-Fi network entry: its name, connection flag, signal level and capability text.
 * Entries order by level, strongest first.
 */
package com.privera.assistant.model;

public class WifiBean implements Comparable<WifiBean> {
    /**
     * The defaults keep name and capabilities non-null for the no-argument and two-argument
     * constructors.
     */
    private String wifiName = "";
    private boolean isConnected = false;
    private int level = 0;
    private String capabilities = "";

    public WifiBean() {
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getLevel() {
        return level;
    }

    public String getWifiName() {
        return wifiName;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public String toString() {
        return "WifiBean{" +
                "wifiName='" + wifiName + '\'' +
                ", isConnected=" + isConnected +
                ", level=" + level +
                ", capabilities='" + capabilities + '\'' +
                '}';
    }

    @Override
    public int compareTo(WifiBean o) {
        return o.getLevel() - getLevel();
    }

    /**
     * Leaves level at 0 and capabilities empty from the field defaults.
     */
    public WifiBean(String wifiName, boolean isConnected) {
        this.wifiName = wifiName;
        this.isConnected = isConnected;
    }

    public WifiBean(String wifiName, boolean isConnected, int level, String capabilities) {
        this.wifiName = wifiName;
        this.isConnected = isConnected;
        this.level = level;
        this.capabilities = capabilities;
    }
}
