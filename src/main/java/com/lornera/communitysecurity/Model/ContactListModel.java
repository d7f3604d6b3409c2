/*
 * Holds one contact's id, name and number as strings, filled from cursor columns by the home
 * screen and read back by the contact grid and by delete, which uses the id.
 */
package com.lornera.communitysecurity.Model;

/**
 * One row of the Community_Contact table, as the contact grid shows it.
 */
public class ContactListModel {
    private String userId;
    private String userName;
    private String userContact;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserContact() {
        return userContact;
    }

    public void setUserContact(String userContact) {
        this.userContact = userContact;
    }
}
