/*
 * A serializable shop entry whose identity is its business_id_ alone. equals and hashCode look
 * only at that field, so two objects with the same id count as one in sets and as map keys,
 * whatever their name, score or images. Each field is public and has a matching getter and setter.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class Business implements Serializable{


    /**
     * Starts as "default" instead of null, so two instances whose id was never set are equal and
     * share one hash code.
     */
    public String business_id_ = "default";
    public String business_name;
    /**
     * The score is a float, while sales_volume, begin_time and end_time are stored as unparsed
     * Strings.
     */
    public float good_score;
    public String sales_volume;
    public String begin_time;
    public String end_time;
    public int is_take_out;
    public double distance;
    public String imgurl;
    public String imgurl_thum;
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
    public float getGood_score() {
        return good_score;
    }
    public void setGood_score(float good_score) {
        this.good_score = good_score;
    }
    public String getSales_volume() {
        return sales_volume;
    }
    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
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
    public int getIs_take_out() {
        return is_take_out;
    }
    public void setIs_take_out(int is_take_out) {
        this.is_take_out = is_take_out;
    }
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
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
    public int hashCode() {
        // Returns 0 when business_id_ is null and otherwise the String hash of the id, which keeps
        // it consistent with equals. For example, two objects with id "b1" give the same hash even
        // if their names differ.
        int result = 0;
        if (business_id_ != null)
            result += business_id_.hashCode();
        return result;
    }

    public boolean equals(Object object) {
        if (object != null) {
            Business other = (Business) object;
            // A null id matches only another null id. Otherwise String.equals decides, so ids are
            // compared by value, not by reference.
            return this.business_id_ == null ? other.business_id_ == null		// 主键相等
                    : this.business_id_.equals(other.business_id_);
        }
        return false;
    }
}
