/*
 * A serializable record of one bank card tied to a user. It holds identifiers, the card number,
 * holder name and ID, reserved phone, a card type, four per-kind card strings and an int flag.
 * Every field is public and also has a plain getter and setter, so callers can use either form.
 * Nothing is validated or converted on the way in or out. No equals or hashCode is defined, so two
 * cards compare by identity even when all their fields match.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class BankCard implements Serializable {

    public String id_;
    public String user_id_;
    public String bankcard;
    //预付卡
    public String prepaid_cards;
    //现金卡
    public String cash_cards;
    //信用卡
    public String credit_cards;
    //借记卡
    public String borrow_cards;

    /**
     * Primitive int, so it reads as 0 until set, while the String fields start as null.
     */
    public int flag;

    public String getBorrow_cards() {
        return borrow_cards;
    }
    public void setBorrow_cards(String borrow_cards) {
        this.borrow_cards = borrow_cards;
    }
    public String getPrepaid_cards() {
        return prepaid_cards;
    }
    public void setPrepaid_cards(String prepaid_cards) {
        this.prepaid_cards = prepaid_cards;
    }
    public String getCash_cards() {
        return cash_cards;
    }
    public void setCash_cards(String cash_cards) {
        this.cash_cards = cash_cards;
    }
    public String getCredit_cards() {
        return credit_cards;
    }
    public void setCredit_cards(String credit_cards) {
        this.credit_cards = credit_cards;
    }
    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getUser_id_() {
        return user_id_;
    }
    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }
    public String getBankcard() {
        return bankcard;
    }
    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }
    /**
     * Reads a field declared further down the class, which Java allows.
     */
    public String getHavecard_name() {
        return havecard_name;
    }
    public void setHavecard_name(String havecard_name) {
        this.havecard_name = havecard_name;
    }
    public String getReserved_phone() {
        return reserved_phone;
    }
    public void setReserved_phone(String reserved_phone) {
        this.reserved_phone = reserved_phone;
    }
    public String getHavecard_id() {
        return havecard_id;
    }
    public void setHavecard_id(String havecard_id) {
        this.havecard_id = havecard_id;
    }
    public String getCard_type() {
        return card_type;
    }
    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
    /**
     * These four fields sit below the accessors but are ordinary instance state and are serialized
     * with the rest.
     */
    public String havecard_name;
    public String reserved_phone;
    public String havecard_id;
    public String card_type;
    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }


}
