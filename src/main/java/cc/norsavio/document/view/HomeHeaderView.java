/*
 * Inflates a fixed layout into itself and sends clicks on its avatar, search and settings views to
 * a single Listener. setType shows the search button for SEARCH or the settings button for SETTING
 * and hides the other. refreshAvatar reads the shared UserSession each time it is called, so the
 * owner must call it again after a login or logout. Clicks do nothing until
 * setOnHomeHeaderViewListener has been called.
 */
package cc.norsavio.document.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.norsavio.document.R;

import common.UserSession;

import helper.ImageLoader;
import util.DensityUtils;

/**
 * A tab's header: the user's avatar, a title, and a search or a settings button.
 */
public class HomeHeaderView extends LinearLayout implements View.OnClickListener {

    public enum Type { SEARCH, SETTING }

    public interface Listener {
        void onSettingsClick();

        void onSearchClick();

        void onAvatarClick();

        void onQrClick();
    }

    public ImageView avatarView;
    public TextView titleView;
    public TextView searchButton;
    public TextView settingButton;
    public Listener listener;

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views as children, which is why
        // the findViewById calls below can find them.
        inflate(context, R.layout.view_home_header, this);
        avatarView = findViewById(R.id.header_avatar);
        titleView = findViewById(R.id.header_title);
        searchButton = findViewById(R.id.header_search);
        settingButton = findViewById(R.id.header_setting);
        avatarView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setType(Type type) {
        searchButton.setVisibility(type == Type.SEARCH ? VISIBLE : GONE);
        settingButton.setVisibility(type == Type.SETTING ? VISIBLE : GONE);
    }

    public void setOnHomeHeaderViewListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the logged-in user's image, else the default avatar.
     */
    public void refreshAvatar() {
        // Each step of the chain can be null; a missing user, missing info or empty URL shows the
        // default image instead.
        if (UserSession.currentUser != null && UserSession.currentUser.getInfo() != null
                && !TextUtils.isEmpty(UserSession.currentUser.getInfo().getImgUrl())) {
            // The 16 dp corner radius is converted to pixels for this screen and truncated to an
            // int.
            ImageLoader.load(getContext(), UserSession.currentUser.getInfo().getImgUrl(), avatarView,
                    (int) DensityUtils.dpToPx(getContext(), 16));
        } else {
            avatarView.setImageResource(R.mipmap.icon_default_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped.
        if (listener == null) {
            return;
        }
        if (v == avatarView) {
            listener.onAvatarClick();
        } else if (v == searchButton) {
            listener.onSearchClick();
        } else {
            listener.onSettingsClick();
        }
    }
}
