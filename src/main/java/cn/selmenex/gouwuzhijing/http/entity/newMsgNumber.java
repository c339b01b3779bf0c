package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * The unread message count. Parsed from the whole getNewMsgNumber response, so the key
 * newMsgNumber sits at the top level beside success.
 */
public class newMsgNumber implements Serializable {

    /**
     * An int, so it stays 0, read as no unread messages, when the response lacks the key.
     */
    public int newMsgNumber;

    public int getNewMsgNumber() {
        return newMsgNumber;
    }
    public void setNewMsgNumber(int newMsgNumber) {
        this.newMsgNumber = newMsgNumber;
    }
}
