package cn.selmenex.gouwuzhijing.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * Builds one share (title, links, text, comment) and hands it to ShareSDK. With a platform set
 * (a platform's NAME) the share goes straight to that platform.
 */
public class OnekeyShare {
    /**
     * One Share per instance; each setter overwrites one field, so reusing the object carries
     * earlier values into the next share.
     */
    private final ShareSDK.Share share = new ShareSDK.Share();
    /** Authorise through the web page rather than the platform's own app; no sign-in happens here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        share.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        share.titleUrl = titleUrl;
    }

    public void setText(String text) {
        share.text = text;
    }

    public void setUrl(String url) {
        share.url = url;
    }

    public void setComment(String comment) {
        share.comment = comment;
    }

    public void setSiteUrl(String siteUrl) {
        share.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        share.platform = platform;
    }

    /** Sends the share. */
    public void show(Context context) {
        // The context is not used; the share goes out through ShareSDK alone.
        ShareSDK.share(share);
    }
}
