/*
 * AndroidAnnotations dialog activity: the gallery button starts the system image picker, and an OK
 * result carrying a Uri is returned to this activity's caller as the Intent data before it closes.
 * Cancel closes with no result set.
 */
package com.torrazo.xtreader.section;

import android.content.Intent;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

/**
 * 选择头像图片的对话框，返回所选图片的Uri
 */
@EActivity(R.layout.activity_choice_image_dialog)
public class ChoiceImageDialogActivity extends BaseActivity {

    private static final int REQUEST_GALLERY = 2001;

    @Click(R.id.tv_gallery)
    void galleryClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Click(R.id.tv_cancle)
    void cancleClick() {
        finish();
    }

    @OnActivityResult(REQUEST_GALLERY)
    void onGalleryResult(int resultCode, Intent data) {
        // A cancelled or empty pick leaves this dialog open so the user can choose again or
        // cancel.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
            finish();
        }
    }
}
