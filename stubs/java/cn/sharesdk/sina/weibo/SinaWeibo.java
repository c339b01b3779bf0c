package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's Sina Weibo platform: only its NAME, which OnekeyShare.setPlatform takes.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
