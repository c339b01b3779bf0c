/*
 * Holds one system text as two strings with plain accessors. Because content is HTML markup,
 * showing it unchanged in a plain-text view would show the tags.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A system text from getSysDesc (infor.inforPO); content is HTML.
 */
public class inforPO implements Serializable {

    public String id_;
    public String content;

    public String getId_() {
        return id_;
    }
    public void setId_(String id_) {
        this.id_ = id_;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
