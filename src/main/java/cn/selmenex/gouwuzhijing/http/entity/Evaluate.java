package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A review from infor.commodity_comments. flag 1 shows user_name and avatar, 0 is anonymous;
 * total_score feeds RatingBar.setStar(float); imgList holds the review's photos (an array, maybe
 * empty). Equality on id_ alone, so a re-fetched row is dropped by the unique list.
 */
public class Evaluate implements Serializable {

    public String id_;
    public int flag;
    public String user_name;
    public String avatar;
    public String create_time;
    public String content;
    /**
     * A float, so the score goes straight to RatingBar.setStar and a half-star score such as 3.5
     * keeps its fraction.
     */
    public float total_score;
    /**
     * The field and its element type share the name imgList; the element type is the entity class
     * imgList, one photo each.
     */
    public List<imgList> imgList;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public float getTotal_score() {
        return total_score;
    }
    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }
    public List<imgList> getImgList() {
        return imgList;
    }
    public void setImgList(List<imgList> imgList) {
        this.imgList = imgList;
    }

    /**
     * A null id_ hashes to 0, in line with equals treating two null ids as equal.
     */
    public int hashCode() {
        return id_ == null ? 0 : id_.hashCode();
    }

    /**
     * Equality looks at id_ only, matching hashCode; other fields of a re-fetched review play no
     * part when the unique list drops it.
     */
    public boolean equals(Object object) {
        if (object != null) {
            Evaluate other = (Evaluate) object;
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }
}
