/*
 * Collects feedback text and an optional contact, and posts them with the app version to the
 * suggestion endpoint. submitClick checks the input, builds the parameter map and sends it through
 * VolleyUtils. The callback closes the screen on success, and otherwise shows the server's message
 * or a retry prompt.
 */
package com.torrazo.xtreader.section;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.AppUtil;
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

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity{

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    ImageView iv_headRight;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    EditText edt_content;
    @ViewById
    EditText edt_contact;

    @AfterViews
    void afterView(){
        iv_headLeft.setVisibility(View.VISIBLE);
        // The header shows both the back arrow and the right icon on this screen.
        iv_headRight.setVisibility(View.VISIBLE);
        tv_headTitle.setText("意见反馈");
    }

    @Click(R.id.iv_headLeft)
    void backClick(){
        finish();
    }

    @Click(R.id.btn_submit)
    void submitClick(){
        // Both fields are trimmed first, so input made only of whitespace counts as empty and does
        // not count toward the minimum length.
        final String content=edt_content.getText().toString().trim();
        String contact=edt_contact.getText().toString().trim();
        HashMap<String,String> params=new HashMap<String, String>();
        // Empty content sends nothing and shows no message. Content of 1 to 9 characters after
        // trimming, such as "too short" (9), only shows the length warning.
        if(content!=null&&content.length()>0){
            if(content.length()<10)
                ToastUtils.toastShow(this,"内容少于10个字");
            else {
                params.put("content",content);
                // The contact is optional and is left out of the map when it is empty.
                if(contact!=null&&contact.length()>0)
                    params.put("contact",contact);
                // If the version name cannot be read, the exception is only printed and the
                // request still goes out without a version parameter.
                try {
                    String version = AppUtil.getAppVersionName(this);
                    params.put("version",version);
                }catch (PackageManager.NameNotFoundException ex){
                    ex.printStackTrace();
                }
                VolleyUtils.requestStringWithLoading(FeedbackActivity.this, ApiUrl.ADD_SUGGEST, params, this, new VolleyCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.greenLog("reader_dbg","-------------response="+response);
                        try{
                            // The reply must be JSON with message and status. message is read
                            // before status, so a reply without message goes to the catch and
                            // shows the retry prompt even when status is 200.
                            JSONObject respObj=new JSONObject(response);
                            String msg=respObj.getString("message");
                            int status=respObj.getInt("status");
                            if(status==200){
                                finish();
                                ToastUtils.toastShow(FeedbackActivity.this,"感谢您的反馈");
                            }else{
                                // Any status other than 200 shows the server's own message and
                                // keeps the screen open, so the user can edit and resend.
                                ToastUtils.toastShow(FeedbackActivity.this,msg);
                            }
                        }catch (JSONException ex){
                            ex.printStackTrace();
                            ToastUtils.toastShow(FeedbackActivity.this,"请稍候重试");
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors show the same retry prompt as a reply that
                        // cannot be parsed.
                        ToastUtils.toastShow(FeedbackActivity.this,"请稍候重试");
                        AppLog.greenLog("reader_dbg","----------------error="+error.getMessage());
                    }
                });
            }
        }
    }
}
