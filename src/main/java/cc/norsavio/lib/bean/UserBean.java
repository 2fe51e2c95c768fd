/*
 * A read-only holder, since its fields have getters only; info and its imgUrl can both be null,
 * and HomeHeaderView checks both before loading the avatar.
 */
package cc.norsavio.lib.bean;

import java.util.List;

/**
 * The logged-in user: nickname, memberships and profile info.
 */
public class UserBean {
    private String nickname;
    private List<UserVipBean> vips;
    private Info info;

    public String getNickname() {
        return nickname;
    }

    public List<UserVipBean> getVips() {
        return vips;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
