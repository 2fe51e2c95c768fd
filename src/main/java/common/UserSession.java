package common;

import cc.norsavio.lib.bean.UserBean;

/**
 * The logged-in user, or null when nobody is logged in.
 */
public class UserSession {
    /**
     * Static, so it is shared by the whole process. HomeHeaderView reads it to choose the avatar.
     */
    public static UserBean currentUser;
}
