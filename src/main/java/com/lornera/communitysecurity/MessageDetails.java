package com.lornera.communitysecurity;

/**
 * One message: the number it is sent to or came from, its text, the contact's name and the time
 * in epoch milliseconds as text.
 */
public class MessageDetails {
    private String messageNumber;
    private String messageText;
    private String name;
    private String time;

    public String getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
