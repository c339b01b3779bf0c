package cn.selmenex.ben.view.util;

/**
 * Version information of an app update: version code, description and download address.
 */
public class UrlBean {

    /**
     * All three fields are set only by this constructor and there are no setters, so an instance
     * never changes after it is built.
     */
    private int versionCode;
    private String desc;
    private String downloadUrl;

    public UrlBean(int versionCode, String desc, String downloadUrl) {
        this.versionCode = versionCode;
        this.desc = desc;
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
