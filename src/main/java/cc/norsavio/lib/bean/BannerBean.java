package cc.norsavio.lib.bean;

import java.util.List;

/**
 * One banner group and its items.
 */
public class BannerBean {
    private int id;
    /**
     * Gson leaves a field absent from the answer null, so items can be null.
     */
    private List<BannerItemBean> items;

    public int getId() {
        return id;
    }

    public List<BannerItemBean> getItems() {
        return items;
    }
}
