/*
 * Shows the books of one ranking, taken from the "typeId" and "rankName" intent extras, in a
 * pull-to-refresh list. Loading goes through BookListFragmentPresenter, which reads getTypeId and
 * getOrderType from this class and reports back through loadBookDataSuccess, loadBookDataFailure
 * and showMsg. Refresh and load-more gestures are forwarded to the presenter's rank methods.
 * Tapping a row opens that book's detail screen.
 */
package com.torrazo.xtreader.section;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvBookAdapter;
import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.section.classify.BookListFragmentPresenter;
import com.torrazo.xtreader.section.classify.IBookListFragment;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.widget.IXListViewListener;
import com.torrazo.xtreader.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rank_detail)
public class RankDetailActivity extends BaseActivity implements IBookListFragment, IXListViewListener, AdapterView.OnItemClickListener {

    @ViewById
    ImageView iv_headLeft;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    XListView xlv_bookList;

    /**
     * Read from the intent once in afterViews and handed to the presenter on demand through
     * getTypeId.
     */
    private String typeId;
    private String rankName;
    private BookListFragmentPresenter presenter;

    private List<Book> bookList;
    private LvBookAdapter bookAdapter;


    @AfterViews
    void afterViews() {
        typeId = getIntent().getStringExtra("typeId");
        rankName = getIntent().getStringExtra("rankName");
        iv_headLeft.setVisibility(View.VISIBLE);
        tv_headTitle.setText(rankName);
        presenter = new BookListFragmentPresenter(this, this);
        bookList = new ArrayList<>();
        bookAdapter = new LvBookAdapter(bookList, this);
        xlv_bookList.setPullLoadEnable(false);
        xlv_bookList.setPullRefreshEnable(true);
        xlv_bookList.setXListViewListener(this);
        xlv_bookList.setAdapter(bookAdapter);
        xlv_bookList.setOnItemClickListener(this);
        presenter.loadRankBookData();
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Override
    public void loadBookDataSuccess(List<Book> newBooks, boolean isRefresh, boolean isLoadMore) {
        // Twelve or more new books count as a full page, so load-more is enabled; a shorter batch
        // turns it off.
        if (newBooks.size() >= 12) {
            xlv_bookList.setPullLoadEnable(true);
        } else {
            xlv_bookList.setPullLoadEnable(false);
        }
        // A refresh replaces the list, so it is cleared before the new books are added; other
        // loads append.
        if (isRefresh) {
            stopXlvRefresh();
            bookList.clear();
        }
        if (isLoadMore) {
            xlv_bookList.stopLoadMore();
        }
        bookList.addAll(newBooks);
        bookAdapter.notifyDataSetChanged();
        // Refresh is offered only while the list holds at least one book.
        if (bookList.size() > 0) {
            xlv_bookList.setPullRefreshEnable(true);
        } else {
            xlv_bookList.setPullRefreshEnable(false);
        }
    }

    private void stopXlvRefresh() {
        xlv_bookList.stopRefresh();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date refreshDate = new Date();
        xlv_bookList.setRefreshTime(sdf.format(refreshDate));
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.toastShow(this, msg);
    }

    @Override
    public void loadBookDataFailure() {
        // Stops both indicators, because this callback takes no argument telling which gesture
        // failed.
        stopXlvRefresh();
        xlv_bookList.stopLoadMore();
    }

    @Override
    public String getTypeId() {
        return typeId;
    }

    @Override
    public int getOrderType() {
        // A fixed order type of 0 is reported for every request from this screen.
        return 0;
    }

    @Override
    public void onRefresh() {
        presenter.refreshRankBookData();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreRankBookData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one before indexing bookList, so position 1 opens the
        // book at bookList.get(0).
        StartUtils.startBookDetailActivity(this, bookList.get(position - 1).getId());
    }
}
