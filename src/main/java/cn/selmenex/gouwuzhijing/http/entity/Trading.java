/*
 * A serializable holder for a single String, commodity_comment_id_, with a plain getter and setter
 * and identity-based equality.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class Trading implements Serializable{

    public String commodity_comment_id_;

    public String getCommodity_comment_id_() {
        return commodity_comment_id_;
    }

    public void setCommodity_comment_id_(String commodity_comment_id_) {
        this.commodity_comment_id_ = commodity_comment_id_;
    }



}
