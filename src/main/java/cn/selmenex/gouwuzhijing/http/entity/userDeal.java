package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A deal (trade record) from infor.user_deals. state 0 is not yet rated, 1 is done.
 * Equality on id_ alone: duplicates in the unique list are judged by it.
 */
public class userDeal implements Serializable {

    public String id_;
    public String business_name;
    public String commodity_name;
    public String score;
    public String timestamp;
    public String count;
    /**
     * total_value, score and count arrive as strings; parse them before any sum.
     */
    public String total_value;
    /**
     * 0 is not yet rated, 1 is done; an int that stays 0 when no value is sent.
     */
    public int state;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getBusiness_name() {
        return business_name;
    }
    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
    public String getCommodity_name() {
        return commodity_name;
    }
    public void setCommodity_name(String commodity_name) {
        this.commodity_name = commodity_name;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getTotal_value() {
        return total_value;
    }
    public void setTotal_value(String total_value) {
        this.total_value = total_value;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    /**
     * A null id_ hashes to 0, in line with equals treating two null ids as equal.
     */
    public int hashCode() {
        return id_ == null ? 0 : id_.hashCode();
    }

    /**
     * Equality looks at id_ only, matching hashCode, so a page fetched again adds no second row
     * for the same deal.
     */
    public boolean equals(Object object) {
        if (object != null) {
            userDeal other = (userDeal) object;
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }
}
