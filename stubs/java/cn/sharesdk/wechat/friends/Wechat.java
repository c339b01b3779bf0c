package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's WeChat friends platform: only its NAME, which OnekeyShare.setPlatform takes.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
