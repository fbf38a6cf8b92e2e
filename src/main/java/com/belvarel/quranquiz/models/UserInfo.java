/*
 * Holds the registered user's profile as a DBFlow row and converts it to and from a Firestore
 * document. forFirestore writes the ten profile fields under their Firestore keys. fromFirestore
 * reads those fields back, takes serverID from the document id, and sets debug from the document's
 * own flag. Neither the local ID, serverID nor debug is written by forFirestore, so the server
 * only ever receives profile fields.
 */
package com.belvarel.quranquiz.models;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The registered user. serverID is the id of the user's document in the server's "users"
 * collection. debug is not stored: it comes from that document.
 */
public class UserInfo extends BaseModel {

    int ID;

    String name;

    String age;

    String qualification;

    String organization;

    String designation;

    String telResidence;

    String mobile;

    String address;

    String email;

    Date createdOn;

    /**
     * The user's Firestore document id; fromFirestore sets it from the snapshot id rather than
     * from a field.
     */
    String serverID;

    /**
     * debug is private with no setter and is assigned only in fromFirestore, so a UserInfo built
     * through its setters reports false.
     */
    private boolean debug;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getTelResidence() {
        return telResidence;
    }

    public void setTelResidence(String telResidence) {
        this.telResidence = telResidence;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The keys match the names fromFirestore reads, so a map written here and read back yields the
     * same profile fields.
     */
    public HashMap<String, Object> forFirestore() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("age", age);
        map.put("qualification", qualification);
        map.put("organization", organization);
        map.put("designation", designation);
        map.put("telResidence", telResidence);
        map.put("mobile", mobile);
        map.put("address", address);
        map.put("email", email);
        map.put("createdOn", createdOn);
        return map;
    }

    public static UserInfo fromFirestore(DocumentSnapshot document) {
        // Precondition: the snapshot must exist. getData returns null for a missing document, and
        // map.get would then throw.
        Map<String, Object> map = document.getData();
        UserInfo userInfo = new UserInfo();
        userInfo.setServerID(document.getId());
        // Each field is cast to String. A missing field becomes null, and a field stored with
        // another type throws ClassCastException.
        userInfo.setName((String) map.get("name"));
        userInfo.setAge((String) map.get("age"));
        userInfo.setQualification((String) map.get("qualification"));
        userInfo.setOrganization((String) map.get("organization"));
        userInfo.setDesignation((String) map.get("designation"));
        userInfo.setTelResidence((String) map.get("telResidence"));
        userInfo.setMobile((String) map.get("mobile"));
        userInfo.setAddress((String) map.get("address"));
        userInfo.setEmail((String) map.get("email"));
        // Firestore returns stored Dates as Timestamp.
        Timestamp createdOn = document.getTimestamp("createdOn");
        // A missing createdOn stays null.
        userInfo.setCreatedOn(createdOn != null ? createdOn.toDate() : null);
        // getBoolean returns null for a missing field, and Boolean.TRUE.equals turns that into
        // false.
        userInfo.debug = Boolean.TRUE.equals(document.getBoolean("debug"));
        return userInfo;
    }
}
