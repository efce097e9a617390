/*
 * Runs the registration screen. It checks the mobile, password and repeated password in that
 * order. It then posts the mobile as userName, with the password passed through
 * MD5Utils.getMd5Str, to "/api/addUser". On status 200 it returns RESULT_OK with the mobile and
 * password as "mobile" and "pwd" extras and closes, so the calling screen can sign in with them.
 * Other statuses show the server's message, and each validator toasts and focuses its own field on
 * failure.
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
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.MD5Utils;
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

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    EditText edt_mobile;
    @ViewById
    EditText edt_pwd;
    @ViewById
    EditText edt_rePwd;

    /**
     * Filled with the same two keys on every valid click, so earlier values are overwritten rather
     * than piling up.
     */
    private HashMap<String, String> params;

    @AfterViews
    void afterView() {
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText(R.string.register);
        params = new HashMap<>();
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Click(R.id.btn_register_register)
    void registerClick() {
        String mobile = edt_mobile.getText().toString().trim();
        String pwd = edt_pwd.getText().toString().trim();
        String rePwd = edt_rePwd.getText().toString().trim();
        // Checks run left to right and stop at the first failure, so only one toast appears, and
        // the repeat check sees a password already known to be valid.
        if (validateMobile(mobile) && validatePwd(pwd) && validateRePwd(rePwd, pwd)) {
            params.put("userName", mobile);
            params.put("password", MD5Utils.getMd5Str(pwd));
            registerRequest();
        }
    }

    private boolean validateMobile(String mobile) {
        boolean result = false;
        if (mobile == null || mobile.length() == 0) {
            ToastUtils.toastShow(this, "请输入手机号！");
            edt_mobile.requestFocus();
        } else {
            // Requires exactly 11 characters after trim; only the length is checked, not the
            // characters.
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
        if (pwd == null || pwd.length() == 0) {
            ToastUtils.toastShow(this, "请输入密码！");
            edt_pwd.requestFocus();
        } else {
            // The allowed range is 6 to 18 characters inclusive, the same rule the login screen
            // applies.
            if (pwd.length() < 6 || pwd.length() > 18) {
                ToastUtils.toastShow(this, "请输入6-18位密码！");
                edt_pwd.requestFocus();
            } else {
                result = true;
            }
        }
        return result;
    }

    private boolean validateRePwd(String rePwd, String pwd) {
        boolean result = false;
        if (rePwd == null || rePwd.length() == 0) {
            ToastUtils.toastShow(this, "请再次输入密码！");
            edt_rePwd.requestFocus();
        } else {
            // The repeat must match the trimmed password exactly, case included, so "abc123"
            // against "abc124" fails.
            if (!rePwd.equals(pwd)) {
                ToastUtils.toastShow(this, "两次密码不一致！");
                edt_rePwd.requestFocus();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void registerRequest() {
        VolleyUtils.requestStringWithLoading(this, "/api/addUser", params, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                AppLog.greenLog("appdev", "-------------response-------------\n" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int status = responseJson.getInt("status");
                    String msg = responseJson.getString("message");
                    if (status == 200) {
                        ToastUtils.toastShow(RegisterActivity.this, "注册成功！");
                        Intent intent = new Intent();
                        // The fields are read again at reply time rather than taken from params.
                        // The password goes back as typed, not through MD5Utils, so the login
                        // screen can run its own validation and MD5Utils step on it.
                        intent.putExtra("mobile", edt_mobile.getText().toString().trim());
                        intent.putExtra("pwd", edt_pwd.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.toastShow(RegisterActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks status or message, only prints the
                    // stack trace; no toast appears and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.greenLog("appdev", "-------------error-------------\n" + error.getMessage());
                // Transport errors show a fixed failure toast and keep the entered values for
                // another try.
                ToastUtils.toastShow(RegisterActivity.this, "注册失败！");
            }
        });
    }

}
