/*
 * A plain, serializable holder for one category, with three public string fields that each also
 * have a getter and setter. Nothing is checked, so any field stays null until it is set.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A shop category from infor.categoryPOs; imgurl_thum is a path relative to sys_web_service.
 */
public class Category implements Serializable {

    public String id_;
    public String name;
    public String imgurl_thum;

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
    public String getImgurl_thum() {
        return imgurl_thum;
    }
    public void setImgurl_thum(String imgurl_thum) {
        this.imgurl_thum = imgurl_thum;
    }
}
