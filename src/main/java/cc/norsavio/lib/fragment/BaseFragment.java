/*
 * Gives every tab a fixed creation order. onCreateView builds a Retrofit client for ApiAskService,
 * asks the subclass for its layout id, inflates it without attaching, then calls the four setup
 * hooks with rootView already set. onResume calls refreshAvatar, which does nothing unless a
 * subclass overrides it. showConfirmDialog and enqueueRequest report back through onDialogResult
 * and onApiResponse. They pass back the caller's request code or load flag, so one fragment can
 * tell its dialogs and requests apart.
 */
package cc.norsavio.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cc.norsavio.lib.api.ApiAskService;

import common.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the app's tabs: inflates layoutId, then runs initViews, initData, setupViews and
 * bindListeners; refreshes the avatar on resume; opens screens, asks for confirmation and sends API
 * requests.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Must be set by initLayoutId, because inflate runs right after it; left at 0, inflating the
     * layout throws.
     */
    public int layoutId;
    public View rootView;
    public Intent intent;
    public ApiAskService apiService;

    public abstract void initLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void setupViews();

    public abstract void bindListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new client is built each time the view is created and before any hook, so initData can
        // already send requests through apiService.
        apiService = new Retrofit.Builder().baseUrl(AppConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiAskService.class);
        initLayoutId();
        // Not attached here, because the fragment manager adds the returned rootView to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        initViews();
        initData();
        setupViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAvatar();
    }

    public void refreshAvatar() {
    }

    /**
     * Called when the confirm button of showConfirmDialog is pressed.
     */
    public void onDialogResult(int requestCode) {
    }

    /**
     * Called with each response of a request sent by enqueueRequest.
     */
    public void onApiResponse(Response response, int loadFlag, Object api) {
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    public void showConfirmDialog(String title, String message, String cancel, String confirm, int confirmColor,
                                  final int requestCode) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, null)
                .setPositiveButton(confirm, (d, which) -> onDialogResult(requestCode))
                .show();
        // getButton only returns the button once the dialog is shown, so the colour must be set
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(confirmColor);
    }

    public void enqueueRequest(Call call, final int loadFlag) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit calls this for every HTTP response, error codes included; only network
                // or conversion failures reach onFailure, where they are just logged.
                onApiResponse(response, loadFlag, call);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.w("BaseFragment", "request failed", t);
            }
        });
    }
}
