package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A marketing activity from infor.activityPOs (home grids); icon is a relative image path.
 * The name clashes with android.app.Activity, so callers import it explicitly.
 */
public class Activity implements Serializable {

    /**
     * No equals or hashCode here, so lists compare these by identity. implements Serializable lets
     * them travel in Intent extras.
     */
    public String id_;
    public String name;
    public String brief;
    public String icon;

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
    public String getBrief() {
        return brief;
    }
    public void setBrief(String brief) {
        this.brief = brief;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
}
