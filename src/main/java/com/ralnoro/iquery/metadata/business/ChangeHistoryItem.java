package com.ralnoro.iquery.metadata.business;

import java.util.Date;

/**
 * One entry of an information map's change history: when it was saved,
 * in which time zone, by whom and with what description.
 */
public class ChangeHistoryItem
{
    private Date timestamp;
    /**
     * Kept apart from the timestamp because a Date holds only an instant; the id gives the local
     * time of the save.
     */
    private String timeZoneID;
    private String userName;
    private String description;

    /**
     * Creates an entry for a save at the given time.
     * @param timestamp the time of the save
     * @param timeZoneID the id of the time zone the save was made in
     */
    public ChangeHistoryItem(Date timestamp, String timeZoneID) {
        this.timestamp = timestamp;
        this.timeZoneID = timeZoneID;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    /**
     * User name and description are optional and stay null until set.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
