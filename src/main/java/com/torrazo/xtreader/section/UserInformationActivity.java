/*
 * Screen for editing the stored user's nickname, sex, signature and avatar. afterViews fills the
 * fields from the stored UserInfo; saving sends the text fields, and picking an image sends it
 * Base64-encoded, both through request. Only a status-200 reply updates that same UserInfo, saves
 * it and broadcasts ACTION_EDIT_USER_INFO. Any other status shows the server's message, while
 * parse or network failures show a retry toast.
 */
package com.torrazo.xtreader.section;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.entity.UserInfo;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息：昵称、性别、签名、头像
 */
@EActivity(R.layout.activity_user_information)
public class UserInformationActivity extends BaseActivity {

    /**
     * Broadcast action sent after each successful save of the text fields or the avatar.
     */
    public static final String ACTION_EDIT_USER_INFO = "com.torrazo.emojikingdom.edituserinfo";
    /**
     * Request code tying the image-chooser launch in iconClick to onImageResult.
     */
    private static final int REQUEST_IMAGE = 1002;

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    TextView tv_headRight;
    @ViewById
    ImageView iv_icon;
    @ViewById
    EditText edt_nickName;
    @ViewById
    EditText edt_mark;
    @ViewById
    RadioButton rbtn_male;
    @ViewById
    RadioButton rbtn_female;

    /**
     * Loaded in afterViews and changed only after a server success, so the fields can differ from
     * it until saved.
     */
    private UserInfo info;

    @AfterViews
    void afterViews() {
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText("个人信息");
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headRight.setText("保存");
        info = SharedPreferencesManager.getUserInfo();
        edt_nickName.setText(info.getNickName());
        edt_mark.setText(info.getMark());
        // Sex is coded 1 for male and 2 for female; any other stored value shows as male.
        if (info.getSex() == 2) {
            rbtn_female.setChecked(true);
        } else {
            rbtn_male.setChecked(true);
        }
        VolleyUtils.loadNetImage(this, iv_icon, info.getIcon(), R.mipmap.ic_launcher, R.mipmap.ic_launcher, 0, 0);
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Click(R.id.iv_icon)
    void iconClick() {
        StartUtils.startChoiceImageDialogActivity(this, REQUEST_IMAGE);
    }

    /**
     * 保存基本信息
     */
    @Click(R.id.tv_headRight)
    void saveClick() {
        final String nickName = edt_nickName.getText().toString().trim();
        // The text is trimmed first, so a name of only spaces counts as empty and nothing is sent.
        if (nickName.length() == 0) {
            ToastUtils.toastShow(this, "请输入昵称");
            return;
        }
        final String mark = edt_mark.getText().toString().trim();
        // Uses the same coding afterViews reads: female gives 2, anything else 1.
        final int sex = rbtn_female.isChecked() ? 2 : 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", info.getUserName());
        params.put("nickName", nickName);
        params.put("sex", "" + sex);
        params.put("mark", mark);
        // The local info changes only inside the success callback, after a status-200 reply.
        request(ApiUrl.ADD_USER_BASE, params, new OnSuccess() {
            @Override
            public void success(JSONObject respObj) {
                info.setNickName(nickName);
                info.setSex(sex);
                info.setMark(mark);
                saveAndNotify();
                // Returns RESULT_OK to the screen that started this one before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 上传所选头像
     */
    @OnActivityResult(REQUEST_IMAGE)
    void onImageResult(int resultCode, Intent data) {
        // A cancelled pick, or one without a content Uri, leaves the avatar unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String image;
        try {
            // NO_WRAP keeps the Base64 text on one line, with no newlines inside the form value.
            image = Base64.encodeToString(readAll(data.getData()), Base64.NO_WRAP);
        } catch (IOException e) {
            ToastUtils.toastShow(this, "读取图片失败");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", info.getUserName());
        params.put("image", image);
        request(ApiUrl.ADD_USER_HEAD, params, new OnSuccess() {
            @Override
            public void success(JSONObject respObj) throws JSONException {
                // The reply's data field becomes the new icon address; if it is missing, the
                // JSONException reaches request's handler, the retry toast shows and nothing is
                // saved.
                info.setIcon(respObj.getString("data"));
                saveAndNotify();
                // Reloads the view from the address the server returned, not from the picked file.
                VolleyUtils.loadNetImage(UserInformationActivity.this, iv_icon, info.getIcon(),
                        R.mipmap.ic_launcher, R.mipmap.ic_launcher, 0, 0);
            }
        });
    }

    /**
     * Reads the whole content Uri into memory; a null stream from the resolver becomes an
     * IOException, so onImageResult shows its read-failure toast.
     */
    private byte[] readAll(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no image");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is copied as it arrives.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }

    /**
     * Persists the info before broadcasting, so a receiver that reads the stored user already sees
     * the new values.
     */
    private void saveAndNotify() {
        SharedPreferencesManager.saveUserInfo(info);
        sendBroadcast(new Intent(ACTION_EDIT_USER_INFO));
    }

    /**
     * Callback for the status-200 branch; it may throw JSONException, which request turns into the
     * retry toast.
     */
    interface OnSuccess {
        void success(JSONObject respObj) throws JSONException;
    }

    /**
     * 提交请求，成功时执行onSuccess，否则提示
     */
    private void request(String url, HashMap<String, String> params, final OnSuccess onSuccess) {
        VolleyUtils.requestStringWithLoading(this, url, params, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject respObj = new JSONObject(response);
                    // message is read before status is checked, so a reply without it goes to the
                    // retry toast even when its status is 200.
                    String msg = respObj.getString("message");
                    // Only status 200 counts as success; for example, a reply with status 500
                    // shows its own message and leaves the screen open.
                    if (respObj.getInt("status") == 200) {
                        onSuccess.success(respObj);
                    } else {
                        ToastUtils.toastShow(UserInformationActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtils.toastShow(UserInformationActivity.this, "请稍候重试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network or HTTP errors get the same retry text as a malformed reply.
                ToastUtils.toastShow(UserInformationActivity.this, "请稍候重试");
            }
        });
    }
}
