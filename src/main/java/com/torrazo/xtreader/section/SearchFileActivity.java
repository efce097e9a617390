/*
 * Finds local .txt, .log and .pdf files on external storage, lets the user filter them by name and
 * adds a chosen one to the bookshelf. afterViews starts ScanAllFilesAsync only when storage is
 * mounted. Its background step walks the directory tree recursively into allBooklocals, and
 * onPostExecute copies every match into resultList, the adapter's list. Each text change rebuilds
 * resultList from allBooklocals by substring match. Tapping an item asks for confirmation, then
 * stores it through BookLocalDao and broadcasts the addition.
 */
package com.torrazo.xtreader.section;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvFolderAdapter;
import com.torrazo.xtreader.db.BookLocalDao;
import com.torrazo.xtreader.dialog.CommonDialog;
import com.torrazo.xtreader.dialog.UserProgressDialog;
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.SendBroadcastUtil;
import com.torrazo.xtreader.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_file)
public class SearchFileActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    @ViewById
    EditText edt_inputKeyWord;
    @ViewById
    ListView lv_files;
    /**
     * Root of the scan, set to the external storage directory. It stays null when storage is not
     * mounted, and in that case the scan never starts.
     */
    private String curFolderPath;//当前文件路径
    /**
     * Every matching file found by the scan; resultList is the filtered subset shown by
     * folderAdapter.
     */
    private List<BookLocal> allBooklocals;
    private List<BookLocal> resultList;
    private LvFolderAdapter folderAdapter;

    @AfterViews
    void afterViews() {
        edt_inputKeyWord.addTextChangedListener(this);
        String storageState = Environment.getExternalStorageState();
        allBooklocals = new ArrayList<>();
        resultList = new ArrayList<>();
        folderAdapter = new LvFolderAdapter(resultList, this);
        lv_files.setAdapter(folderAdapter);
        lv_files.setOnItemClickListener(this);
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File sdFile = Environment.getExternalStorageDirectory();
            curFolderPath = sdFile.getAbsolutePath();
            // The Integer argument is not read by doInBackground.
            new ScanAllFilesAsync().execute(0);
        }
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    /**
     * 扫描sd卡里面所有文件
     *
     * @param dirPath
     */
    private void scanAllFiles(String dirPath) {
        File sdPath = new File(dirPath);
        // listFiles() is null for directories that cannot be read
        File[] files = sdPath.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses depth-first, building each child path by appending a slash and the
                    // name to the parent path.
                    scanAllFiles(dirPath + "/" + file.getName());
                } else {
                    BookLocal bl = new BookLocal();
                    bl.setName(file.getName());
                    bl.setPath(file.getAbsolutePath());
                    // Suffix checks are case-sensitive, so a file ending in .TXT is skipped.
                    // Text-type files get type 1 and PDFs get type 2; other files are not kept.
                    if (bl.getName().endsWith(".txt") || bl.getName().endsWith(".log")) {
                        bl.setType(1);
                        allBooklocals.add(bl);
                    } else if (bl.getName().endsWith(".pdf")) {
                        bl.setType(2);
                        allBooklocals.add(bl);
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String word = s.toString().trim();
        AppLog.greenLog("reader_debug", "---word---" + word);
        // Filtering runs only once the scan has found something, so with an empty allBooklocals
        // typing changes nothing.
        if (allBooklocals.size() > 0) {
            resultList.clear();
            for (int i = 0; i < allBooklocals.size(); i++) {
                // A case-sensitive substring match. An empty word matches every name, which
                // restores the full list when the box is cleared.
                if (allBooklocals.get(i).getName().contains(word)) {
                    resultList.add(allBooklocals.get(i));
                }
            }
            folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BookLocal bl = resultList.get(position);
        CommonDialog commonDialog = new CommonDialog(this, new CommonDialog.CommomDialogClick() {
            @Override
            public void ok() {
                bl.setSource(2);
                BookLocalDao dao = new BookLocalDao(SearchFileActivity.this);
                // The record is inserted only if the DAO reports it absent, but the toast and the
                // bookshelf broadcast follow either way, so a duplicate still reports success.
                if (!dao.isExist(bl)) {
                    dao.addBookLocal(bl);
                }
                ToastUtils.toastShow(SearchFileActivity.this, "已加入书架");
                SendBroadcastUtil.sendAddBookToBookShelfMessage(SearchFileActivity.this, bl);
            }

            @Override
            public void cancle() {
            }
        });
        commonDialog.setContent("确定加入书架？");
        commonDialog.show();
    }


    /**
     * 扫描所有文件
     */
    class ScanAllFilesAsync extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            scanAllFiles(curFolderPath);
            // The result value is unused; onPostExecute reads allBooklocals directly.
            return null;
        }

        @Override
        protected void onPreExecute() {
            UserProgressDialog.getInstance().show(SearchFileActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            UserProgressDialog.getInstance().dismiss();
            AppLog.greenLog("reader_debug", "-----------size="+allBooklocals.size());
            // Runs on the main thread after the scan, so the whole list appears at once; until
            // then resultList is empty.
            resultList.addAll(allBooklocals);
            folderAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
