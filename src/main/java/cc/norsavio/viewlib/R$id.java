/*
 * Holds int constants that identify this library's view resources, so other code can refer to each
 * view by field name rather than by raw number. The class carries only fixed values and keeps no
 * state.
 */
package cc.norsavio.viewlib;

/**
 * Every field is a compile-time constant, so Java inlines the number into any code that reads it.
 * Changing a value here takes effect in that code only after it is recompiled.
 */
public final class R$id {
    public static final int align = 2131230793;
    public static final int auto = 2131230806;
    public static final int bottom = 2131230824;
    public static final int btnComply = 2131230838;
    public static final int btnUpgrade = 2131230849;
    public static final int cardMsg = 2131230859;
    public static final int cardPermission = 2131230860;
    public static final int center = 2131230864;
    public static final int ivAppBack = 2131231082;
    public static final int ivAppIcon = 2131231083;
    public static final int ivAppLogo = 2131231084;
    public static final int ivAppMore = 2131231085;
    public static final int ivCustomerAvatar = 2131231092;
    public static final int ivEmptyIcon = 2131231095;
    public static final int ivLoading = 2131231104;
    public static final int ivLoadingIcon = 2131231105;
    public static final int llDropDownFitter = 2131231235;
    public static final int llHandleList = 2131231244;
    public static final int llNoWifi = 2131231257;
    public static final int rlAppBack = 2131231466;
    public static final int rlAppMore = 2131231467;
    public static final int rlAppTitle = 2131231469;
    public static final int rlLoading = 2131231496;
    public static final int top = 2131231718;
    public static final int tvAppMore = 2131231748;
    public static final int tvAppName = 2131231749;
    public static final int tvAppTitle = 2131231750;
    public static final int tvCustomerName = 2131231774;
    public static final int tvDeclarationDesc = 2131231776;
    public static final int tvDeclarationTitle = 2131231777;
    public static final int tvEmptyTxt = 2131231793;
    public static final int tvHandleCancel = 2131231809;
    public static final int tvHandleTitle = 2131231810;
    public static final int tvMsgContent = 2131231825;
    public static final int tvPermissionHint = 2131231838;
    public static final int tvPermissionTitle = 2131231839;
    public static final int tvReason = 2131231846;
    public static final int tvSeeMsg = 2131231854;

    /**
     * The private constructor blocks instantiation, since the class serves only as a namespace for
     * its constants.
     */
    private R$id() {
    }
}
