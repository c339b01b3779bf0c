package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * One photo of a review (Evaluate.imgList); both paths are relative to sys_web_service.
 */
public class imgList implements Serializable {

    public String imgurl;
    /**
     * Both paths need the sys_web_service prefix before loading; neither is an absolute URL.
     */
    public String imgurl_thum;

    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public String getImgurl_thum() {
        return imgurl_thum;
    }
    public void setImgurl_thum(String imgurl_thum) {
        this.imgurl_thum = imgurl_thum;
    }
}
