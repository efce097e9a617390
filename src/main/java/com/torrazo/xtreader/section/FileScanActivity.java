/*
 * Lets the user browse external storage folder by folder and add text or PDF files to the
 * bookshelf. afterViews points curFolderPath at the storage root when storage is mounted. Each
 * navigation step, opening a folder or going up, changes curFolderPath and then calls
 * scanDirectoryFiles. That method refills bookLocals in place and refreshes the adapter that
 * shares the list. Choosing a supported file asks for confirmation, stores it through BookLocalDao
 * if it is not already there, and broadcasts the addition.
 */
package com.torrazo.xtreader.section;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvFolderAdapter;
import com.torrazo.xtreader.db.BookLocalDao;
import com.torrazo.xtreader.dialog.CommonDialog;
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.SendBroadcastUtil;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 文件浏览
 */
@EActivity(R.layout.activity_file_scan)
public class FileScanActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    TextView tv_path;
    @ViewById
    XListView xlv_folder;

    /**
     * folderAdapter holds this same list, so it is cleared and refilled rather than replaced; a
     * new list would leave the adapter showing the old entries.
     */
    private List<BookLocal> bookLocals;
    private LvFolderAdapter folderAdapter;
    /**
     * Absolute path of the folder on screen. It stays null when storage is not mounted, which
     * leaves the list empty and makes going up do nothing.
     */
    private String curFolderPath;

    @AfterViews
    void afterViews(){
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText("导入图书");

        bookLocals=new ArrayList<>();

        // Paging and pull-to-refresh are turned off because a folder is listed in a single pass.
        xlv_folder.setPullLoadEnable(false);
        xlv_folder.setPullRefreshEnable(false);
        xlv_folder.setOnItemClickListener(this);
        folderAdapter=new LvFolderAdapter(bookLocals,this);
        xlv_folder.setAdapter(folderAdapter);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //判断sd是否可写
            File SDFile = Environment.getExternalStorageDirectory();
            curFolderPath=SDFile.getAbsolutePath();
            scanDirectoryFiles();
            tv_path.setText(curFolderPath);
        }
    }

    @Click(R.id.iv_headLeft)
    void backClick(){
        finish();
    }

    @Click(R.id.tv_headRight)
    void searchClick(){
        StartUtils.startSearchFileActivity(this);
    }

    @Click(R.id.tv_folderGoBack)
    void folderGoBackClick(){
        // Going up drops the last path segment, so /storage/emulated/0 becomes /storage/emulated.
        // A path whose only slash is the first character, such as /storage, is left unchanged.
        if(curFolderPath!=null&&curFolderPath.contains("/")&&curFolderPath.lastIndexOf("/")!=0){
            curFolderPath=curFolderPath.substring(0,curFolderPath.lastIndexOf("/"));
            scanDirectoryFiles();
        }
    }

    /**
     * 指定目录下的文件
     */
    private void scanDirectoryFiles() {
        AppLog.greenLog("reader_dbg", "absolutePath------" + curFolderPath);
        tv_path.setText(curFolderPath);
        File sdPath = new File(curFolderPath);
        bookLocals.clear();
        File[] files = sdPath.listFiles();
        // listFiles returns null when the path is not a readable directory, and the list is then
        // shown empty.
        if (files == null)
            folderAdapter.notifyDataSetChanged();
        else {
            if (files.length > 0) {
                for (File file : files) {
                    BookLocal bl=new BookLocal();
                    bl.setName(file.getName());
                    bl.setPath(file.getAbsolutePath());
                    // Types are 0 for a folder, 1 for .txt or .log, 2 for .pdf and 10 for anything
                    // else. The suffix check is case-sensitive, so NOTES.TXT gets type 10 and
                    // cannot be added.
                    if(file.isDirectory()){//文件夹
                        bl.setType(0);
                    }else {//文件
                        if(bl.getName().endsWith(".txt")||bl.getName().endsWith(".log"))
                            bl.setType(1);
                        else if(bl.getName().endsWith(".pdf"))
                            bl.setType(2);
                        else
                            bl.setType(10);
                    }
                    bookLocals.add(bl);
                    AppLog.greenLog("reader_dbg", "name-->" + file.getName());
                }
            }
            folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one higher than the index in bookLocals, so position 1 maps to the
        // first entry.
        final BookLocal bl=bookLocals.get(position-1);
        if (bl.getType()==0) {//文件夹
            // The child path is built by appending the entry name, and the next scan then lists
            // that folder.
            curFolderPath=curFolderPath+"/"+bookLocals.get(position-1).getName();
            scanDirectoryFiles();
        } else if(bl.getType()==1||bl.getType()==2){
            CommonDialog commonDialog=new CommonDialog(this, new CommonDialog.CommomDialogClick() {
                @Override
                public void ok() {
                    bl.setSource(2);
                    BookLocalDao dao=new BookLocalDao(FileScanActivity.this);
                    AppLog.greenLog("reader_dbg", "-------------name=" + bl.getName());
                    // The book is stored only if it is not already there, but the toast and the
                    // broadcast are sent either way.
                    if(dao.isExist(bl)==false)
                            dao.addBookLocal(bl);
                    ToastUtils.toastShow(FileScanActivity.this, "已加入书架");
                    SendBroadcastUtil.sendAddBookToBookShelfMessage(FileScanActivity.this,bl);
                }

                @Override
                public void cancle() {

                }
            });
            commonDialog.setContent("确定加入书架？");
            commonDialog.show();
        }
    }
}
