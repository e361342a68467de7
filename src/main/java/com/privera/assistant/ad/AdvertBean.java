package com.privera.assistant.ad;

import android.content.Context;

import com.privera.assistant.util.PrefsHelper;

import java.util.Calendar;

/**
 * One ad slot's control entry, as ApiUtil.fetchAdConfig stores it in the "ADVERT_CONTROL" prefs:
 * the key is adId_adTypeId_adSourceId_channel and the value
 * "delayMin,intervalMin,avoidMin,dayLimit,codeId,conditionId". A field that is missing, not a
 * number or the text "null" counts as absent (-1). The shows of the slot are stored in the same
 * prefs under the slot key plus "_last_shown" (epoch seconds), "_show_day" (yyyyMMdd) and
 * "_show_count".
 */
public class AdvertBean {
    private static final String PREFS_NAME = "ADVERT_CONTROL";

    private final PrefsHelper prefs;
    private final String slotKey;
    private final int adId;
    private final int adTypeId;
    private final int adSourceId;
    private final boolean hasEntry;
    private final int delayMin;
    private final int intervalMin;
    /**
     * Parsed with the rest of the entry; no rule uses it.
     */
    private final int avoidMin;
    private final int dayLimit;
    private final int codeId;
    private final int conditionId;

    public AdvertBean(Context context, int adId, int adTypeId, int adSourceId, String channel) {
        this.adId = adId;
        this.adTypeId = adTypeId;
        this.adSourceId = adSourceId;
        prefs = new PrefsHelper(context, PREFS_NAME);
        slotKey = adId + "_" + adTypeId + "_" + adSourceId + "_" + channel;
        String entry = prefs.getString(slotKey, "");
        hasEntry = entry.length() > 0;
        String[] fields = entry.split(",");
        delayMin = field(fields, 0);
        intervalMin = field(fields, 1);
        avoidMin = field(fields, 2);
        dayLimit = field(fields, 3);
        codeId = field(fields, 4);
        conditionId = field(fields, 5);
    }

    private static int field(String[] fields, int index) {
        if (index >= fields.length)
            return -1;
        try {
            return Integer.parseInt(fields[index].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int today() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The code id to request, or "" when the slot has no entry or code id, or its limits forbid a
     * show now. Limits of 0 or less are off: delayMin minutes must have passed since install_time
     * (only when that is known), intervalMin minutes since this slot's last show, and fewer than
     * dayLimit shows must have been made today.
     */
    public String getCodeIdText() {
        if (!hasEntry || codeId <= 0)
            return "";
        long now = System.currentTimeMillis() / 1000;
        long installTime = prefs.getLong("install_time", 0);
        if (delayMin > 0 && installTime > 0 && now - installTime < delayMin * 60L)
            return "";
        long lastShown = prefs.getLong(slotKey + "_last_shown", 0);
        if (intervalMin > 0 && lastShown > 0 && now - lastShown < intervalMin * 60L)
            return "";
        if (dayLimit > 0 && prefs.getInt(slotKey + "_show_day", 0) == today()
                && prefs.getInt(slotKey + "_show_count", 0) >= dayLimit)
            return "";
        return String.valueOf(codeId);
    }

    /**
     * Stores one show of this slot: its time, and today's count, which restarts on a new day.
     */
    public void recordShown() {
        int day = today();
        int count = prefs.getInt(slotKey + "_show_day", 0) == day ? prefs.getInt(slotKey + "_show_count", 0) : 0;
        prefs.putLong(slotKey + "_last_shown", System.currentTimeMillis() / 1000);
        prefs.putInt(slotKey + "_show_day", day);
        prefs.putInt(slotKey + "_show_count", count + 1);
    }

    /**
     * The entry's code id, -1 when absent.
     */
    public int getCodeId() {
        return codeId;
    }

    public int getAdId() {
        return adId;
    }

    /**
     * The ad type id (constructor argument 2); the operation log sends it as adTypeId.
     */
    public int getAdTypeId() {
        return adTypeId;
    }

    /**
     * The ad source id (constructor argument 3); the operation log sends it as adSourceId.
     */
    public int getAdSourceId() {
        return adSourceId;
    }

    /**
     * The entry's condition id, -1 when absent.
     */
    public int getConditionId() {
        return conditionId;
    }
}
