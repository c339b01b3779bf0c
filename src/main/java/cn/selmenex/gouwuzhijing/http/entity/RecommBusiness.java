/*
 * A serializable entry linking a record id to a shop id, with two image URLs, a foreign key, an
 * order value and a creation time. It defines no equals or hashCode, so instances compare by
 * identity.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class RecommBusiness implements Serializable{

    public String id_;
    public String business_id_;
    public String getBusiness_id_() {
        return business_id_;
    }
    public void setBusiness_id_(String business_id_) {
        this.business_id_ = business_id_;
    }
    public String imgurl;
    public String imgurl_thum;
    public String fk_id_;
    /**
     * orderby is a String, so ordering by it directly is textual.
     */
    public String orderby;
    public String create_time;
    /**
     * Unlike the String timestamp fields in the other entities, this one is a boolean that
     * defaults to false, and its getter is named isTimestamp.
     */
    public boolean timestamp;
    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public String getImgurl_thum() {
        return imgurl_thum;
    }
    public void setImgurl_thum(String imgurl_thum) {
        this.imgurl_thum = imgurl_thum;
    }
    public String getFk_id_() {
        return fk_id_;
    }
    public void setFk_id_(String fk_id_) {
        this.fk_id_ = fk_id_;
    }
    public String getOrderby() {
        return orderby;
    }
    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public boolean isTimestamp() {
        return timestamp;
    }
    public void setTimestamp(boolean timestamp) {
        this.timestamp = timestamp;
    }
    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }



}
