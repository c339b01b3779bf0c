/*
 * A serializable product row. It holds ids for its shop, category, activity and brand, the
 * matching names, value strings, detail text, four image URLs and status strings. Identity is the
 * record id_: equals and hashCode read only that field. A set therefore treats two pages with the
 * same id_ as one product even if their shop, name or images differ. Each field is public and has
 * a getter and setter.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class CommodityPage implements Serializable{

    /**
     * Primitive int, so it reads 0 until it is set.
     */
    public int is_show_commodoty_desc;
    public String id_;
    /**
     * Defaults to "default" rather than null, but it takes no part in equality, because equals and
     * hashCode look only at id_.
     */
    public String business_id_ = "default";
    public String category_id_;
    public String activity_id_;
    public String brand_id_;

    /**
     * Each name is stored separately from its matching id, and setting one does not update the
     * other.
     */
    public String name;
    public String activity_name;
    public String brand_name;
    public String category_name;
    /**
     * value and activity_value are Strings with no parsing or checks, so any arithmetic on them
     * needs a conversion first, and that conversion fails on null or non-numeric text.
     */
    public String value;
    public String detail;
    public String activity_value;

    /**
     * There are two pairs of image URLs: imgurl with its thumbnail, and imgurl_recomm with its
     * thumbnail. Each is set independently.
     */
    public String imgurl;
    public String imgurl_thum;
    public String imgurl_recomm;
    public String imgurl_thum_recomm;//推荐缩略图
    public String create_time;
    public String timestamp;
    /**
     * is_recomm and state are free-form Strings, and nothing in the class limits their values.
     */
    public String is_recomm;
    public String state;

    public int getIs_show_commodoty_desc() {
        return is_show_commodoty_desc;
    }
    public void setIs_show_commodoty_desc(int is_show_commodoty_desc) {
        this.is_show_commodoty_desc = is_show_commodoty_desc;
    }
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
    public String getCategory_id_() {
        return category_id_;
    }
    public void setCategory_id_(String category_id_) {
        this.category_id_ = category_id_;
    }
    public String getActivity_id_() {
        return activity_id_;
    }
    public void setActivity_id_(String activity_id_) {
        this.activity_id_ = activity_id_;
    }
    public String getBrand_id_() {
        return brand_id_;
    }
    public void setBrand_id_(String brand_id_) {
        this.brand_id_ = brand_id_;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getActivity_name() {
        return activity_name;
    }
    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }
    public String getBrand_name() {
        return brand_name;
    }
    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
    public String getCategory_name() {
        return category_name;
    }
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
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
    public String getImgurl_thum() {
        return imgurl_thum;
    }
    public void setImgurl_thum(String imgurl_thum) {
        this.imgurl_thum = imgurl_thum;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getIs_recomm() {
        return is_recomm;
    }
    public void setIs_recomm(String is_recomm) {
        this.is_recomm = is_recomm;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getImgurl_recomm() {
        return imgurl_recomm;
    }
    public void setImgurl_recomm(String imgurl_recomm) {
        this.imgurl_recomm = imgurl_recomm;
    }
    public String getImgurl_thum_recomm() {
        return imgurl_thum_recomm;
    }
    public void setImgurl_thum_recomm(String imgurl_thum_recomm) {
        this.imgurl_thum_recomm = imgurl_thum_recomm;
    }


    public int hashCode() {
        // The hash is 0 for a null id_ and id_.hashCode() otherwise. Two pages built without an id
        // both hash to 0 and are also equal.
        int result = 0;
        if (id_ != null)
            result += id_.hashCode();
        return result;
    }

    public boolean equals(Object object) {
        if (object != null) {
            CommodityPage other = (CommodityPage) object;
            // A null id_ matches only a null id_, and otherwise String.equals compares values. So
            // id_ "42" on two objects with different names returns true.
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }

}
