/*
 * Carries one user's account, money and profile data as public string fields, with sex_ the only
 * int. Each field has a getter and setter that store or return it unchanged. Nothing is parsed or
 * checked here: turning the money strings into numbers, reading the birthday and interpreting
 * pay_pass are left to callers. The fields are public, so code may skip the accessors; both routes
 * read and write the same value.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A user as sent in infor.user by login and getUser. The money values (balance, right_give,
 * score, infinitecoin) are numeric strings fed to BigDecimal; sex_ is 1 for male, 2 for female;
 * birthday reads "yyyy-MM-dd HH:mm:ss"; pay_pass "0" means no pay password is set.
 */
public class User implements Serializable {

    public String id_;
    public String token;
    public String telphone;
    public String login_pass;
    public String pay_pass;
    public String name;
    public String avatar;
    public String user_degree;
    public String first_recomm;
    public String second_recomm;
    /**
     * A string rather than a double, so the decimal text reaches BigDecimal as sent; for example
     * "12.50" keeps both places, where a double would print 12.5.
     */
    public String balance;
    public String right_give;
    public String score;
    public String infinitecoin;
    /**
     * As an int it holds 0 until set, which is neither the 1 nor the 2 used for a sex.
     */
    public int sex_;
    /**
     * May be empty for a user who never set one; the profile screen then shows the birthday blank.
     */
    public String birthday;
    public String address;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getTelphone() {
        return telphone;
    }
    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
    public String getLogin_pass() {
        return login_pass;
    }
    public void setLogin_pass(String login_pass) {
        this.login_pass = login_pass;
    }
    public String getPay_pass() {
        return pay_pass;
    }
    public void setPay_pass(String pay_pass) {
        this.pay_pass = pay_pass;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getUser_degree() {
        return user_degree;
    }
    public void setUser_degree(String user_degree) {
        this.user_degree = user_degree;
    }
    public String getFirst_recomm() {
        return first_recomm;
    }
    public void setFirst_recomm(String first_recomm) {
        this.first_recomm = first_recomm;
    }
    public String getSecond_recomm() {
        return second_recomm;
    }
    public void setSecond_recomm(String second_recomm) {
        this.second_recomm = second_recomm;
    }
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getRight_give() {
        return right_give;
    }
    public void setRight_give(String right_give) {
        this.right_give = right_give;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public String getInfinitecoin() {
        return infinitecoin;
    }
    public void setInfinitecoin(String infinitecoin) {
        this.infinitecoin = infinitecoin;
    }
    public int getSex_() {
        return sex_;
    }
    public void setSex_(int sex_) {
        this.sex_ = sex_;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
}
