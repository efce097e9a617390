/*
 * Runs the login screen. It prefills the last saved user name and checks the typed mobile and
 * password locally. It then posts them to "/api/login", with the password passed through
 * MD5Utils.getMd5Str. A reply with status 200 is copied into a UserInfo, saved through
 * SharedPreferencesManager with the logged-in flag set, announced by a LOGIN_ACTION broadcast, and
 * the screen closes. The register button opens registration; when that screen returns RESULT_OK,
 * its mobile and password are filled in and the same login path runs at once.
 */
package com.torrazo.xtreader.section;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.entity.UserInfo;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.MD5Utils;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Action string of the broadcast sent after a successful login; a receiver must register for
     * exactly this value to hear about it.
     */
    public static final String LOGIN_ACTION = "com.torrazo.emojikingdom.login";

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    EditText edt_mobile;
    @ViewById
    EditText edt_pwd;

    /**
     * Request body reused on every attempt; loginClick clears it before filling it, so only
     * userName and password are sent.
     */
    private HashMap<String,String> params;

    @AfterViews
    void afterView() {
        params = new HashMap<>();
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText(R.string.login);
        // Prefills only when a non-empty name was saved before, then moves focus to the password
        // so the user types just that.
        String userName = SharedPreferencesManager.getUserInfo().getUserName();
        if (userName != null && userName.length() > 0) {
            edt_mobile.setText(userName);
            edt_pwd.requestFocus();
        }
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Click(R.id.btn_login_register)
    void registerClick() {
        StartUtils.startRegisterActivity(this);
    }

    @Click(R.id.btn_login_login)
    void loginClick() {
        String mobile = edt_mobile.getText().toString().trim();
        String pwd = edt_pwd.getText().toString().trim();
        // The && short-circuits, so the password is checked only once the mobile passes, and at
        // most one toast appears per click.
        if (validateMobile(mobile) && validatePwd(pwd)) {
            params.clear();
            params.put("userName", mobile);
            params.put("password", MD5Utils.getMd5Str(pwd));
            loginRequest();
        }
    }

    private boolean validateMobile(String mobile) {
        boolean result = false;
        // Requires exactly 11 characters after the caller's trim; only the length is checked, so
        // "1380013800" (10 characters) is rejected with the second toast.
        if (mobile == null || mobile.length() == 0) {
            ToastUtils.toastShow(this, "请输入手机号！");
            edt_mobile.requestFocus();
        } else {
            if (mobile.length() != 11) {
                ToastUtils.toastShow(this, "请输入正确的手机号！");
                edt_mobile.requestFocus();
            } else {
                result = true;
            }
        }
        return result;
    }

    private boolean validatePwd(String pwd) {
        boolean result = false;
        // Length after trim must lie from 6 to 18 inclusive: "12345" fails with the 6-18 toast and
        // "123456" passes.
        if (pwd == null || pwd.length() == 0) {
            ToastUtils.toastShow(this, "请输入密码！");
            edt_pwd.requestFocus();
        } else {
            if (pwd.length() < 6 || pwd.length() > 18) {
                ToastUtils.toastShow(this, "请输入6-18位密码！");
                edt_pwd.requestFocus();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void loginRequest() {
        VolleyUtils.requestStringWithLoading(this, "/api/login", params, this, new VolleyCallback<String>() {

            @Override
            public void onResponse(String response) {
                AppLog.greenLog("appdev", "---------response----------\n" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, which
                    // reaches the catch below and shows the generic failure toast.
                    int status = responseJson.getInt("status");
                    String msg = responseJson.getString("message");
                    if (status == 200) {
                        // Reads only the first element of the data array, and every field below is
                        // required. Because saveUserInfo runs after all of them, a missing field
                        // leaves the saved user info and the login flag untouched.
                        JSONObject useData = responseJson.getJSONArray("data").getJSONObject(0);
                        UserInfo info = new UserInfo();
                        info.setCreate_time(useData.getString("create_time"));
                        info.setIcon(useData.getString("icon"));
                        info.setMark(useData.getString("mark"));
                        info.setMobile(useData.getString("mobile"));
                        info.setNickName(useData.getString("nickName"));
                        info.setSex(useData.getInt("sex"));
                        info.setUserName(useData.getString("userName"));
                        SharedPreferencesManager.saveUserInfo(info);
                        SharedPreferencesManager.setIsLogin(true);
                        ToastUtils.toastShow(LoginActivity.this, "登录成功！");
                        sendLoginBroadcast();
                        finish();
                    } else {
                        ToastUtils.toastShow(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtils.toastShow(LoginActivity.this, "登录失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.greenLog("appdev", "---------error----------" + error.getMessage());
                ToastUtils.toastShow(LoginActivity.this, "登录失败！");
            }
        });
    }


    private void sendLoginBroadcast() {
        Intent intent = new Intent(LOGIN_ACTION);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.greenLog("appdev", "---------register back----------");
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the register request code with RESULT_OK, reading the "mobile" and "pwd"
        // extras that the registration screen puts in its result intent.
        if (requestCode == StartUtils.REGISTER && resultCode == RESULT_OK) {
            String mobile = data.getStringExtra("mobile");
            String pwd = data.getStringExtra("pwd");
            edt_mobile.setText(mobile);
            edt_pwd.setText(pwd);
            // Reuses the click handler, so the returned values go through the same validation,
            // clearing of params and request as a manual login.
            loginClick();
        }
    }
}
