/*
 * Shared constants: a "data" key and a base URL string containing a bracketed placeholder.
 */
package cn.selmenex.ben.view.util;

public interface ContrantsUtils {
    public static final String DATA = "data";

    public static final String NEWS_BASEURL = " [sys_web_service]front/commodity/listActivity.jhtml";

}
