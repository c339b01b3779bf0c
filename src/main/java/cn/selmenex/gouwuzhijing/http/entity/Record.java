/*
 * A serializable entry row holding a primary id, a foreign key, a description, remaining, score
 * and sum values, a card field, and flag, type and state codes with times, all as Strings. equals
 * and hashCode use only id_, so rows with the same id collapse into one in sets and as map keys.
 * Each field is public and has a getter and setter.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class Record implements Serializable{
    public String id_;//主键
    public String fk_id_;
    public String description;
    /**
     * remaining, score and sum are text, so adding them without parsing joins the strings: "3" +
     * "4" gives "34", not 7.
     */
    public String remaining;
    public String score;//得到的分值
    /**
     * The field and its accessors use the spelling backcard, so keep that name when reading or
     * setting it.
     */
    public String backcard;
    public String flag;
    public String type;
    public String state;
    public String timestamp;
    public String create_time;//创建时间
    public String sum;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getFk_id_() {
        return fk_id_;
    }
    public void setFk_id_(String fk_id_) {
        this.fk_id_ = fk_id_;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getRemaining() {
        return remaining;
    }
    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public String getBackcard() {
        return backcard;
    }
    public void setBackcard(String backcard) {
        this.backcard = backcard;
    }
    public String getFlag() {
        return flag;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getSum() {
        return sum;
    }
    public void setSum(String sum) {
        this.sum = sum;
    }

    public int hashCode() {
        // Returns 0 when id_ is null and id_.hashCode() otherwise, so it agrees with equals.
        int result = 0;
        if (id_ != null)
            result += id_.hashCode();
        return result;
    }

    public boolean equals(Object object) {
        if (object != null) {
            Record other = (Record) object;
            // A null id_ equals only a null id_, and otherwise String.equals compares the values.
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }
}
