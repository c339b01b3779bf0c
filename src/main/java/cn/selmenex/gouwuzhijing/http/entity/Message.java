/*
 * A serializable message row with an id, a foreign key, content text, a creation time and a delete
 * marker, all held as Strings. Its identity is id_ alone, since equals and hashCode ignore every
 * other field.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class Message implements Serializable{

    public String id_;
    public String fkid;
    public String content;
    public String create_time;
    /**
     * A String, so the delete state is checked by its text rather than as a boolean.
     */
    public String is_delete;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getFkid() {
        return fkid;
    }
    public void setFkid(String fkid) {
        this.fkid = fkid;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getIs_delete() {
        return is_delete;
    }
    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }


    public int hashCode() {
        int result = 0;
        // Returns 0 for a null id_ and the id's String hash otherwise, matching equals. Two
        // messages with id "5" but different content count once in a HashSet.
        if (id_ != null)
            result += id_.hashCode();
        return result;
    }

    public boolean equals(Object object) {
        if (object != null) {
            Message other = (Message) object;
            return this.id_ == null ? other.id_ == null		// 主键相等
                    : this.id_.equals(other.id_);
        }
        return false;
    }


}
