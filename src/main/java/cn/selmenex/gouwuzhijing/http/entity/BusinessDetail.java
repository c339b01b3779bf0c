/*
 * Flat data holder shared by the merchant, its recommended items and its activity items. Its
 * fields are public with plain accessors, and equality and hashing both use id_ alone, which keeps
 * them consistent with each other.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * One type for three shapes of getBusiness: the merchant (infor.commoditys.businessPO),
 * its recommended items (commodityRecommList) and activity items (Favor2Activity). Coordinates are
 * strings, parsed by the caller; distance is in metres; is_collect 1 means collected.
 * Equality on id_ (the item id) alone.
 */
public class BusinessDetail implements Serializable {

    /**
     * Because equality reads only this field, two objects with the same id_ count as one element
     * in a list or set, even when they come from different lists.
     */
    public String id_;
    /**
     * Not part of equality: two objects with the same business_id_ but different id_ values, such
     * as "a" and "b", are unequal.
     */
    public String business_id_;
    public String business_name;
    public String sales_volume;
    public String address;
    /**
     * begin_time and end_time are kept as text, not as parsed times.
     */
    public String begin_time;
    public String end_time;
    /**
     * distance and good_score are numbers, while sales_volume and eval_total_people are kept as
     * text.
     */
    public double distance;
    public int is_collect;
    public double good_score;
    public String eval_total_people;
    public String telphone;
    public String longitude;
    public String latitude;
    public String imgurl_recomm;
    public String name;
    public String detail;
    public String value;
    public String activity_value;
    public String imgurl;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getBusiness_id_() {
        return business_id_;
    }
    public void setBusiness_id_(String business_id_) {
        this.business_id_ = business_id_;
    }
    public String getBusiness_name() {
        return business_name;
    }
    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
    public String getSales_volume() {
        return sales_volume;
    }
    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getBegin_time() {
        return begin_time;
    }
    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }
    public String getEnd_time() {
        return end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public int getIs_collect() {
        return is_collect;
    }
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
    public double getGood_score() {
        return good_score;
    }
    public void setGood_score(double good_score) {
        this.good_score = good_score;
    }
    public String getEval_total_people() {
        return eval_total_people;
    }
    public void setEval_total_people(String eval_total_people) {
        this.eval_total_people = eval_total_people;
    }
    public String getTelphone() {
        return telphone;
    }
    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public String getImgurl_recomm() {
        return imgurl_recomm;
    }
    public void setImgurl_recomm(String imgurl_recomm) {
        this.imgurl_recomm = imgurl_recomm;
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

    /**
     * A null id_ hashes to 0, in line with equals treating two null ids as equal.
     */
    public int hashCode() {
        return id_ == null ? 0 : id_.hashCode();
    }

    /**
     * Uses the same rule as Address: equal ids, or both ids null, make two objects equal, and any
     * non-null object is cast to BusinessDetail.
     */
    public boolean equals(Object object) {
        if (object != null) {
            BusinessDetail other = (BusinessDetail) object;
            // For example, ids "7" and "7" are equal, while "7" and null differ.
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }
}
