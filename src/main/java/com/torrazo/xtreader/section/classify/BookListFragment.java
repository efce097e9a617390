/*
 * Lists the books of one category in a pull-to-refresh list, leaving the network paging to
 * BookListFragmentPresenter and acting as its IBookListFragment view. The caller sets the type id
 * and order type before the views are injected, because afterViews starts the first load and the
 * presenter reads both through the getters on each request. Results come back through
 * loadBookDataSuccess or loadBookDataFailure, and tapping a book opens its detail screen.
 */
package com.torrazo.xtreader.section.classify;

import android.view.View;
import android.widget.AdapterView;

import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvBookAdapter;
import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.widget.IXListViewListener;
import com.torrazo.xtreader.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_book_list)
public class BookListFragment extends BaseFragment implements
		IBookListFragment, IXListViewListener, AdapterView.OnItemClickListener {
	@ViewById
	XListView xlv_bookList;
	private List<Book> bookList;
	private LvBookAdapter bookAdapter;
	private BookListFragmentPresenter presenter;
	private String typeId;
	private int orderType;

	@Override
	public void initView() {

	}

	@AfterViews
	void afterViews() {
		// The presenter has to exist before the first load below and before any pull gesture can
		// call onRefresh or onLoadMore.
		presenter = new BookListFragmentPresenter(getActivity(), this);
		bookList = new ArrayList<Book>();
		bookAdapter = new LvBookAdapter(bookList, getActivity());
		xlv_bookList.setPullLoadEnable(false);
		xlv_bookList.setPullRefreshEnable(true);
		xlv_bookList.setXListViewListener(this);
		xlv_bookList.setAdapter(bookAdapter);
		xlv_bookList.setOnItemClickListener(this);

		presenter.loadNetClassifyBookData();
	}

	@Override
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	@Override
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public void onRefresh() {
		presenter.refreshClassifyBookData();
	}

	@Override
	public void onLoadMore() {
		presenter.loadMoreClassifyBookData();
	}

	@Override
	public void loadBookDataSuccess(List<Book> newBooks, boolean isRefresh,
			boolean isLoadMore) {
		// The presenter asks for 12 books per page, so a full page means more may follow and
		// load-more is enabled.
		if (newBooks.size() >= 12) {
			xlv_bookList.setPullLoadEnable(true);
		} else {
			xlv_bookList.setPullLoadEnable(false);
		}
		// A refresh clears the old rows before appending, so it replaces the list, while the first
		// load and load-more only append.
		if (isRefresh) {
			stopXlvRefresh();
			bookList.clear();
		}
		if (isLoadMore) {
			xlv_bookList.stopLoadMore();
		}
		bookList.addAll(newBooks);
		bookAdapter.notifyDataSetChanged();
		// An empty result list also turns pull-to-refresh off.
		if (bookList.size() > 0) {
			xlv_bookList.setPullRefreshEnable(true);
		} else {
			xlv_bookList.setPullRefreshEnable(false);
		}

	}

	/**
	 * Stops the refresh indicator and stamps the header with the current time, formatted like
	 * 2-digit month, day and 24-hour clock after a four-digit year.
	 */
	private void stopXlvRefresh() {
		xlv_bookList.stopRefresh();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date refreshDate = new Date();
		xlv_bookList.setRefreshTime(sdf.format(refreshDate));
	}

	@Override
	public void showMsg(String msg) {
		ToastUtils.toastShow(getActivity(), msg);
	}

	/**
	 * Stops both indicators, because the view is not told which kind of load failed.
	 */
	@Override
	public void loadBookDataFailure() {
		stopXlvRefresh();
		xlv_bookList.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header, the last one the footer
		if (position > 0 && position <= bookList.size()) {
			StartUtils.startBookDetailActivity(getActivity(), bookList
					.get(position - 1).getId());
		}
	}

}
