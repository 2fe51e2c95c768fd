/*
 * Holds int constants that identify this library's image resources by field name, keeping no
 * state.
 */
package cc.norsavio.viewlib;

public final class R$mipmap {
    public static final int ic_search_clear = 2131623941;
    public static final int icon_back = 2131623948;
    public static final int icon_customer_avatar = 2131623959;
    public static final int icon_fitter_selected = 2131623971;
    public static final int icon_loading_ic = 2131623986;
    public static final int icon_loading_outer = 2131623987;
    public static final int icon_more = 2131624018;
    public static final int icon_no_wifi = 2131624021;

    /**
     * The private constructor keeps this constants-only holder from being instantiated.
     */
    private R$mipmap() {
    }
}
