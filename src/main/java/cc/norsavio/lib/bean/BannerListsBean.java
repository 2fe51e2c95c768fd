package cc.norsavio.lib.bean;

import java.util.List;

/**
 * The banner API's answer: a state code (0 is success) and the banner groups asked for.
 */
public class BannerListsBean {
    private int stateCode;
    private List<BannerBean> data;

    public int getStateCode() {
        return stateCode;
    }

    /**
     * This can be null when the answer carries no data, so check the state code first.
     */
    public List<BannerBean> getData() {
        return data;
    }
}
