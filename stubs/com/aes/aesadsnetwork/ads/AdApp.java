// Stand-in for the maker's own ad network library (com.aes.aesadsnetwork, not published): one
// advertised app. Ads are not rebuilt; only the members the app calls.
package com.aes.aesadsnetwork.ads;

public class AdApp {
    public String iconUrl;
    public String title;
    public String link;

    public AdApp(String iconUrl, String title, String link) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.link = link;
    }
}
