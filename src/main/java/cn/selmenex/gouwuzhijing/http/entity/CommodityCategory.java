/*
 * A serializable category row holding a record id, a category id, a name, a timestamp, a creation
 * time and an order value. All of them are Strings, with public fields and accessors. No equals or
 * hashCode is defined, so instances compare by identity.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class CommodityCategory implements Serializable{

    public String id_;
    public String category_id_;
    public String name;
    public String timestamp;
    public String craete_time;
    /**
     * orderby is a String, so sorting on it directly compares text, where "10" comes before "9".
     */
    public String orderby;

    public String getId_() {
        return id_;
    }
    /**
     * Sets id_. This setter is called setId, without the trailing underscore that the getter has.
     */
    public void setId(String id_) {
        this.id_ = id_;
    }
    public String getCategory_id_() {
        return category_id_;
    }
    public void setCategory_id_(String category_id_) {
        this.category_id_ = category_id_;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getCraete_time() {
        return craete_time;
    }
    public void setCraete_time(String craete_time) {
        this.craete_time = craete_time;
    }
    public String getOrderby() {
        return orderby;
    }
    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }


}
