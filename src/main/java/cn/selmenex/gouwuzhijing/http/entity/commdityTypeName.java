package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of a merchant's activity items (items of infor.commodity_activityList): its type
 * label and its items.
 */
public class commdityTypeName implements Serializable {

    public String type;
    /**
     * Keeps the server key commodity_activityList; each element is one item listed under this
     * group's type label.
     */
    public List<activityBusinessDetail> commodity_activityList;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public List<activityBusinessDetail> getCommodity_activityList() {
        return commodity_activityList;
    }
    public void setCommodity_activityList(List<activityBusinessDetail> commodity_activityList) {
        this.commodity_activityList = commodity_activityList;
    }
}
