/*
 * Fetches paged book lists from three endpoints (books by type, good books, and rank by type) and
 * reports them to an IBookListFragment. All three share the page counter, the isRefresh and
 * isLoadMore flags and handleResponse, so one presenter should drive one kind of list at a time.
 * The refresh methods set page to 1 and isRefresh, the load-more methods set isLoadMore and keep
 * the current page, and handleResponse hands both flags to the view with the result and then
 * clears them. The page advances only after a full page of 12 arrives, so the next load-more asks
 * for the following page.
 */
package com.torrazo.xtreader.section.classify;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListFragmentPresenter {
	/**
	 * These values are sent as the orderType parameter through the view's getOrderType.
	 */
	public static final int ORDER_TYPE_NEWEST = 1;
	public static final int ORDER_TYPE_HOTTEST = 2;
	public static final int ORDER_TYPE_FINISH = 3;

	private Context cxt;
	/**
	 * Example: page 1 returns 12 books, so page becomes 2 and the next load-more asks for 2; if
	 * that returns 5, page stays at 2.
	 */
	private int page = 1;
	private IBookListFragment bookListFragment;
	/**
	 * These flags tell the view whether to clear its list (refresh) or to stop its load-more
	 * indicator.
	 */
	private boolean isRefresh;
	private boolean isLoadMore;

	public BookListFragmentPresenter(Context cxt,
			IBookListFragment bookListFragmentt) {
		this.cxt = cxt;
		this.bookListFragment = bookListFragmentt;
	}

	public void refreshClassifyBookData() {
		page = 1;
		isRefresh = true;
		loadNetClassifyBookData();
	}
	/**
	 * The page is left unchanged here; handleResponse has already advanced it after the last full
	 * page.
	 */
	public void loadMoreClassifyBookData() {
		isLoadMore = true;
		loadNetClassifyBookData();
	}

	public void loadNetClassifyBookData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pagesize", "12");
		// Type id and order type are read from the view at request time, so they must be set
		// before the first load.
		params.put("typeId", bookListFragment.getTypeId());
		params.put("orderType", "" + bookListFragment.getOrderType());
		VolleyUtils.requestStringNoLoading(cxt, "/api/getBookByType", params,
				this, new VolleyCallback<String>() {

					@Override
					public void onResponse(String response) {
						AppLog.greenLog("reader_dev", "---------------response="
								+ response);
						handleResponse(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						bookListFragment.showMsg("请稍候重试");
						loadFailure();
						AppLog.greenLog("reader_dev", "---------------error="
								+ error.getMessage());
					}
				});
	}

	private void handleResponse(String response) {
		try {
			JSONObject respObj = new JSONObject(response);
			String msg = respObj.getString("message");
			if (respObj.getInt("status") == 200) {
				List<Book> bookList = new ArrayList<Book>();
				JSONArray jsonArray = respObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					bookList.add(Book.getObj(jsonArray.getJSONObject(i)));
				}

				// a full page means there may be a next one
				if (bookList.size() >= 12) {
					page++;
				}
				// The flags are passed as the triggering call set them; the first plain load
				// passes both as false.
				bookListFragment.loadBookDataSuccess(bookList, isRefresh,
						isLoadMore);
			} else {
				bookListFragment.showMsg(msg);
				loadFailure();
			}

		} catch (JSONException e) {
			bookListFragment.showMsg("请稍候重试");
			loadFailure();
		}
		// Both flags are cleared after every outcome; loadFailure has already cleared them on the
		// failure paths.
		isRefresh = false;
		isLoadMore = false;

	}

	/**
	 * Clears the flags and lets the view stop whichever indicator is running.
	 */
	private void loadFailure() {
		isRefresh = false;
		isLoadMore = false;
		bookListFragment.loadBookDataFailure();
	}
	
	/**
	 * Good-book requests send only paging parameters, with no type or order.
	 */
	public void refreshChoicenessBookData() {
		page = 1;
		isRefresh = true;
		loadChoicenessBookData();
	}
	public void loadMoreChoicenessBookData() {
		isLoadMore = true;
		loadChoicenessBookData();
	}

	public void loadChoicenessBookData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pagesize", "12");
		VolleyUtils.requestStringNoLoading(cxt, "/api/getGoodBook", params,
				this, new VolleyCallback<String>() {

					@Override
					public void onResponse(String response) {
						AppLog.greenLog("reader_dev", "---------------response="
								+ response);
						handleResponse(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						bookListFragment.showMsg("请稍候重试");
						loadFailure();
						AppLog.greenLog("reader_dev", "---------------error="
								+ error.getMessage());
					}
				});
	}
	
	public void refreshRankBookData() {
		page = 1;
		isRefresh = true;
		loadRankBookData();
	}
	public void loadMoreRankBookData() {
		isLoadMore = true;
		loadRankBookData();
	}

	public void loadRankBookData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pagesize", "12");
		// The rank endpoint receives the view's type id under the parameter name "type".
		params.put("type", "" + bookListFragment.getTypeId());
		VolleyUtils.requestStringNoLoading(cxt, "/api/getRankByType", params,
				this, new VolleyCallback<String>() {

					@Override
					public void onResponse(String response) {
						AppLog.greenLog("reader_dev", "---------------response="
								+ response);
						handleResponse(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						bookListFragment.showMsg("请稍候重试");
						loadFailure();
						AppLog.greenLog("reader_dev", "---------------error="
								+ error.getMessage());
					}
				});
	}
}
