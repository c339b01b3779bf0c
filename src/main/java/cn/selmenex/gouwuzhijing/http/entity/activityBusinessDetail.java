/*
 * Holds one promotional item as six public strings, each with a plain getter and setter. Prices
 * are kept as text, not numbers, so any parsing is done by the caller. Nothing is checked, so any
 * field may be null.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * An item of a commdityTypeName group. activity_value "无" means no promotion price;
 * imgurl is relative to sys_web_service.
 */
public class activityBusinessDetail implements Serializable {

    public String id_;
    public String name;
    public String detail;
    public String value;
    /**
     * A string rather than a number because it can hold the word "无". Only other values are
     * prices, and value holds the regular one.
     */
    public String activity_value;
    public String imgurl;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getActivity_value() {
        return activity_value;
    }
    public void setActivity_value(String activity_value) {
        this.activity_value = activity_value;
    }
    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
