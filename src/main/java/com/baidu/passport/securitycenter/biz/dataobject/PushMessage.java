/*
 * Parcelable push message with fixed content fields and three mutable ones: id, the unread flag
 * and the public spaceTime label. getSpaceTime builds a label from the message time shifted by an
 * offset, which callers can store in spaceTime. The Parcel constructor reads back, in order, what
 * writeToParcel writes.
 */
package com.baidu.passport.securitycenter.biz.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送消息
 */
public class PushMessage implements Parcelable {

    public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();

    /** 分组时间标签，"-1"表示与上一条同组 */
    public String spaceTime;

    private String id;
    private final String uid;
    private final String messageKey;
    private final String message;
    private final long datetime;
    private boolean unread;
    private final String target;

    public PushMessage(String uid, String messageKey, String message, long datetime, boolean unread,
                       String target) {
        this.uid = uid;
        this.messageKey = messageKey;
        this.message = message;
        this.datetime = datetime;
        this.unread = unread;
        this.target = target;
    }

    PushMessage(Parcel in) {
        // The six constructor arguments are read left to right in writeToParcel's order. unread
        // travels as an int, 1 for true, so any other value reads as false. id and spaceTime come
        // after because the constructor does not take them.
        this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readInt() == 1,
                in.readString());
        id = in.readString();
        spaceTime = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getMessage() {
        return message;
    }

    public long getDatetime() {
        return datetime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getTarget() {
        return target;
    }

    /**
     * 消息时间的分组标签：当天显示时分，其余显示日期
     *
     * @param timeOffset 本地时间与服务器时间之差（毫秒）
     */
    public String getSpaceTime(long timeOffset) {
        Date local = new Date(datetime + timeOffset);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Only the calendar day is compared, and it is compared against the device's current time
        // with no offset. A shifted time from earlier today gives the "HH:mm" form, such as
        // "09:05"; one from another day gives the full "yyyy-MM-dd" form.
        if (day.format(local).equals(day.format(new Date()))) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(local);
        }
        return day.format(local);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(messageKey);
        dest.writeString(message);
        dest.writeLong(datetime);
        dest.writeInt(unread ? 1 : 0);
        dest.writeString(target);
        dest.writeString(id);
        dest.writeString(spaceTime);
    }
}
