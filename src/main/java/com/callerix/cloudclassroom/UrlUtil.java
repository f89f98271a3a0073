/*
 * Adds the CDN host in front of paths that don't start with "http"; null yields the bare host.
 */
package com.callerix.cloudclassroom;

public class UrlUtil {

    public static String toAbsoluteUrl(String url) {
        if (url == null)
            url = "";
        if (!url.startsWith("http"))
            url = "https://cdn.portal.example" + url;
        return url;
    }
}
