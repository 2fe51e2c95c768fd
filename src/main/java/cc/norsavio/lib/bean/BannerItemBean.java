package cc.norsavio.lib.bean;

/**
 * One banner: its image and the link that a click opens.
 */
public class BannerItemBean {
    private String imgUrl;
    private String linkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Passed as the "url" extra of MyWebBrowseActivity when the banner is clicked.
     */
    public String getLinkUrl() {
        return linkUrl;
    }
}
