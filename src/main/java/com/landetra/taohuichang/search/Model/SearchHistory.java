/*
 * An afinal FinalDb entity stored in table history_model, recording one past search as a display
 * name and id plus the begin/end time, day-part and venue-use filters that went with it. Plain
 * getters and setters expose every field.
 */
package com.landetra.taohuichang.search.Model;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "history_model")
public class SearchHistory {
    private String historyName;
    private String historyId;

    /**
     * The time values and their day parts are kept as separate strings, a begin pair and an end
     * pair.
     */
    private String gmtBeginTime;
    private String gmtBeginTimePart;
    private String gmtEndTime;
    private String gmtEndTimePart;
    private String venueUse;

    /**
     * Numeric id held apart from the string historyId.
     */
    private int id;

    public String getGmtBeginTime() {
        return gmtBeginTime;
    }

    public void setGmtBeginTime(String gmtBeginTime) {
        this.gmtBeginTime = gmtBeginTime;
    }

    public String getGmtBeginTimePart() {
        return gmtBeginTimePart;
    }

    public void setGmtBeginTimePart(String gmtBeginTimePart) {
        this.gmtBeginTimePart = gmtBeginTimePart;
    }

    public String getGmtEndTime() {
        return gmtEndTime;
    }

    public void setGmtEndTime(String gmtEndTime) {
        this.gmtEndTime = gmtEndTime;
    }

    public String getGmtEndTimePart() {
        return gmtEndTimePart;
    }

    public void setGmtEndTimePart(String gmtEndTimePart) {
        this.gmtEndTimePart = gmtEndTimePart;
    }


    public String getVenueUse() {
        return venueUse;
    }

    public void setVenueUse(String venueUse) {
        this.venueUse = venueUse;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }
}
