/*
 * Bound-account record that is both Serializable and Parcelable, holding the login tokens and
 * profile fields of one account. Identity is the uid alone: equals and hashCode ignore every other
 * field. Two records with different tokens but one uid are therefore equal and collapse in sets
 * and as map keys. The Parcel form writes all nine fields in a fixed order that the Parcel
 * constructor reads back in the same order.
 */
package com.baidu.passport.securitycenter.biz.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 绑定账号
 */
public class Account implements Serializable, Parcelable {

    /**
     * Kept fixed so stored serialized instances still match this class after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    private String bduss;
    private String ptoken;
    private String stoken;
    private String email;
    private String uid;
    private String username;
    private String displayName;
    private String portrait;
    private String sessionKey;

    public Account(String bduss, String ptoken, String stoken, String email, String uid, String username,
                   String displayName) {
        this.bduss = bduss;
        this.ptoken = ptoken;
        this.stoken = stoken;
        this.email = email;
        this.uid = uid;
        this.username = username;
        this.displayName = displayName;
    }

    /**
     * Java evaluates arguments left to right, so the seven reads fill bduss through displayName in
     * writeToParcel's order. portrait and sessionKey are read last because the public constructor
     * does not take them.
     */
    protected Account(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
        portrait = in.readString();
        sessionKey = in.readString();
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public boolean equals(Object o) {
        // A record with a null uid equals nothing, not even itself: a.equals(a) is false when a's
        // uid is null.
        return o instanceof Account && uid != null && uid.equals(((Account) o).uid);
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0; this stays consistent with equals, since such records equal
        // nothing.
        return uid == null ? 0 : uid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bduss);
        dest.writeString(ptoken);
        dest.writeString(stoken);
        dest.writeString(email);
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(displayName);
        dest.writeString(portrait);
        dest.writeString(sessionKey);
    }
}
