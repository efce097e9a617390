/*
 * Shows the user area: the name and avatar when logged in, plus entries for profile, feedback,
 * about, store rating, own comments and logout. Login state and profile data come from
 * SharedPreferencesManager. afterViews fills the header once, and a BroadcastReceiver registered
 * between onCreateView and onDestroyView refreshes it when a login or profile-edit broadcast
 * arrives. Logout, after a confirmation dialog, clears the login flag and resets the header on the
 * spot.
 */
package com.torrazo.xtreader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.entity.UserInfo;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_personal_center)
public class PersonalCenterFragment extends BaseFragment {

    @ViewById
    LinearLayout ll_exit;
    @ViewById
    TextView tv_userName;
    @ViewById
    ImageView iv_icon;

    /**
     * Non-null exactly while registered with the activity; onCreateView and onDestroyView use it
     * as the registration flag.
     */
    private MessageReceiver receiver;

    @Override
    public void initView() {

    }

    @AfterViews
    void afterViews() {
        // The logout row is shown only to a logged-in user; the header is filled only then, and
        // otherwise it keeps the layout's defaults.
        if (SharedPreferencesManager.isLogin()) {
            ll_exit.setVisibility(View.VISIBLE);
            setUserInfo();
        } else {
            ll_exit.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册receiver
        if (receiver == null) {
            // The null check makes a second onCreateView skip registering another receiver while
            // one is active.
            receiver = new MessageReceiver();
            // Login and profile-edit broadcasts both lead to the same refresh in MessageReceiver.
            IntentFilter filter = new IntentFilter("com.torrazo.emojikingdom.login");
            filter.addAction("com.torrazo.emojikingdom.edituserinfo");
            // Registered on the activity, so it must be unregistered on that same activity, as
            // onDestroyView does.
            getActivity().registerReceiver(receiver, filter);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver receiver
        if (receiver != null) {
            // Unregistering and nulling lets the next onCreateView register again.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
    /**
     * 已登录，进入用户信息页
     */
    @Click(R.id.ll_user)
    void userClick() {
        // Logged-in users open their profile; anyone else is sent to login.
        if (SharedPreferencesManager.isLogin()) {
            StartUtils.startUserInformationActivity(getActivity());
        } else {
            StartUtils.startLoginActivity(getActivity());
        }
    }

    @Click(R.id.ll_feedBack)
    void feedBackClick() {
        StartUtils.startFeedbackActivity(getActivity());
    }

    @Click(R.id.ll_aboutUs)
    void aboutUsClick() {
        StartUtils.startAboutUsActivity(getActivity());
    }

    @Click(R.id.ll_goodAppraise)
    void supportClick() {
        // Opens this app's page in an installed store app through the market: scheme; if no app
        // handles it, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Click(R.id.ll_myComment)
    void myCommentClick() {
        // Viewing one's own comments needs an account; a guest only gets a toast.
        if (SharedPreferencesManager.isLogin()) {
            StartUtils.startMyCommentActivity(getActivity());
        } else {
            ToastUtils.toastShow(getActivity(), "请先登录");
        }
    }

    @Click(R.id.ll_exit)
    void logoutClick() {
        // Only acts when logged in, which matches the row being hidden otherwise.
        if (SharedPreferencesManager.isLogin()) {
            new MaterialDialog.Builder(getActivity()).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    //退出
                    SharedPreferencesManager.setIsLogin(false);
                    // No broadcast is sent on logout, so the name, avatar and logout row are reset
                    // directly here.
                    tv_userName.setText(R.string.login);
                    iv_icon.setImageResource(R.mipmap.ic_launcher);
                    ll_exit.setVisibility(View.GONE);
                }

            }).content("是否要退出当前账号？").contentGravity(GravityEnum.CENTER).positiveText(
                    R.string.ok).negativeText(R.string.cancle).show();
        }
    }

    /**
     * Fills the name and avatar from the stored UserInfo; without an avatar URL the current image
     * stays in place.
     */
    private void setUserInfo() {
        UserInfo info = SharedPreferencesManager.getUserInfo();
        String nick = info.getNickName();
        info.getMark();
        String icon = info.getIcon();
        info.getSex();
        // An empty nickname shows a prompt to set one when logged in, or the login label
        // otherwise.
        if (nick != null && nick.length() > 0) {
            tv_userName.setText(nick);
        } else {
            if (SharedPreferencesManager.isLogin()) {
                tv_userName.setText("修改昵称");
            } else {
                tv_userName.setText(R.string.login);
            }
        }
        if (icon != null && icon.length() > 0) {
            VolleyUtils.loadNetImage(getActivity(), iv_icon, icon, R.mipmap.ic_launcher, R.mipmap.ic_launcher, 0, 0);
        }
    }

    /**
     * A receiver registered this way runs on the main thread, so it can update the views directly;
     * either action shows the logout row and reloads the header.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.torrazo.emojikingdom.login") || action.equals("com.torrazo.emojikingdom.edituserinfo")) {
                ll_exit.setVisibility(View.VISIBLE);
                setUserInfo();
            }
        }
    }

}
