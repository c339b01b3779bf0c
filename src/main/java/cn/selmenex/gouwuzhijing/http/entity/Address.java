/*
 * Plain, Serializable data holder for one delivery address, with public fields and matching
 * accessors, compared and hashed by id_ alone.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A delivery address from infor.addresses. is_default 1 marks the default one.
 * Equality on id_ alone, so a list can remove an address by object.
 */
public class Address implements Serializable {

    /**
     * The only field equals and hashCode read, so it should not change while the object sits in a
     * hashed collection.
     */
    public String id_;
    public String consignee_name;
    public String consignee_telphone;
    public String province;
    public String city;
    public String district;
    public String detail;
    public String postcode;
    public int is_default;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getConsignee_name() {
        return consignee_name;
    }
    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }
    public String getConsignee_telphone() {
        return consignee_telphone;
    }
    public void setConsignee_telphone(String consignee_telphone) {
        this.consignee_telphone = consignee_telphone;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getDistrict() {
        return district;
    }
    public void setDistrict(String district) {
        this.district = district;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getPostcode() {
        return postcode;
    }
    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
    public int getIs_default() {
        return is_default;
    }
    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    /**
     * A null id_ hashes to 0, in line with equals treating two null ids as equal.
     */
    public int hashCode() {
        return id_ == null ? 0 : id_.hashCode();
    }

    /**
     * Two addresses with the same id_ are equal whatever their names, phone numbers or other
     * fields hold, so an edited copy still matches the listed one.
     */
    public boolean equals(Object object) {
        // null is never equal, and any non-null object is cast to Address.
        if (object != null) {
            Address other = (Address) object;
            // Two null ids count as equal, in line with hashCode giving 0 for a null id_; ids "12"
            // and "12" match, while "12" and null do not.
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }
}
