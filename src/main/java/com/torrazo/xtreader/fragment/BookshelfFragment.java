/*
 * Shows the book shelf as a grid, with bookList as the one list shared by GvBookAdapter, the
 * loaders and the edit actions. On first install it fetches recommended books from the server and
 * stores them; after that it loads saved books from BookLocalDao on a background task. In edit
 * mode each book's delete flag serves as its in-memory selection mark, selectNum counts the marked
 * books, and deleteBook writes the marks to the database. A receiver registered in onCreateView
 * and unregistered in onDestroyView updates the list when other screens broadcast that a book was
 * added or deleted.
 */
package com.torrazo.xtreader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.GvBookAdapter;
import com.torrazo.xtreader.db.BookLocalDao;
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.section.HomeActivity;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.JsonUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架
 */
@EFragment(R.layout.fragment_bookshelf)
public class BookshelfFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewById
    GridView gv_bookshelf;

    private BookLocalDao bDao;
    private List<BookLocal> bookList;
    private GvBookAdapter mAdapter;
    /**
     * Must equal the number of books whose delete flag is set; allSelectOrUnselect compares it
     * with the list size.
     */
    private int selectNum = 0;
    private BroadCastMsgReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (receiver == null) {
            receiver = new BroadCastMsgReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.torrazo.xtreader.addbook");
        intentFilter.addAction("com.torrazo.xtreader.deletebook");
        // From API 33 a runtime-registered receiver must say whether it is exported; NOT_EXPORTED
        // keeps out broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void initView() {

    }


    @AfterViews
    void afterViews() {
        // The adapter is given this same list object, so later changes to bookList show after
        // notifyDataSetChanged.
        bookList = new ArrayList<>();
        bDao = new BookLocalDao(getActivity());
        mAdapter = new GvBookAdapter(getActivity(), bookList);
        gv_bookshelf.setAdapter(mAdapter);
        gv_bookshelf.setOnItemClickListener(this);
        // The first-install flag is cleared once the request is sent, so later launches read from
        // the database whether or not the request succeeded.
        if (SharedPreferencesManager.isFistIntall()) {
            loadRecommendBook();
            SharedPreferencesManager.setFistIntall(false);
        } else {
            // The three arguments are not read by doInBackground.
            new LoadBookAsyncTask().execute(0, 0, 0);
        }
    }

    /**
     * Asks for page 1 with 4 books. Each entry is stored with type 1 and source 1 through
     * addBookLocal, which skips a live duplicate, and it is appended to the list either way. A
     * status other than 200, a JSON error or a network error leaves the list unchanged.
     */
    private void loadRecommendBook() {
        HashMap<String,String> params=new HashMap<>();
        params.put("page","1");
        params.put("pagesize","4");
        VolleyUtils.requestStringNoLoading(getActivity(), "/api/getGoodBook",params,this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject respObj = new JSONObject(response);
                    respObj.getString("message");
                    int status = respObj.getInt("status");
                    if (status == 200) {
                        JSONArray jsonArray=respObj.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            BookLocal temp=new BookLocal();
                            JSONObject obj=jsonArray.getJSONObject(i);
                            temp.setName(JsonUtils.getJSONString(obj, "name"));
                            temp.setBookId(JsonUtils.getJSONString(obj, "id"));
                            temp.setAuthor(JsonUtils.getJSONString(obj, "author"));
                            temp.setDescription(JsonUtils.getJSONString(obj, "description"));
                            temp.setIcon(JsonUtils.getJSONString(obj, "icon"));
                            temp.setType(1);
                            temp.setSource(1);
                            bDao.addBookLocal(temp);
                            bookList.add(temp);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public void editBookShelf() {
        mAdapter.setEdit(true);
        mAdapter.notifyDataSetChanged();
    }

    public void finishEdit() {
        mAdapter.setEdit(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * If every book is marked, all marks are cleared; otherwise all are set. Example: 3 books with
     * selectNum 2 gives three marked books and selectNum 3; pressing again clears them and gives
     * 0.
     */
    public void allSelectOrUnselect() {
        if (selectNum == bookList.size()) {
            for (BookLocal temp : bookList) {
                temp.setDelete(false);
            }
            selectNum=0;
        } else {
            for (BookLocal temp : bookList) {
                temp.setDelete(true);
            }
            selectNum=bookList.size();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marked books get their database flag set by bookId or name, so they are hidden but not
     * removed. Unmarked books keep their order and replace the list; with nothing marked a prompt
     * is shown instead.
     */
    public void deleteBook() {
        if (selectNum > 0) {
            List<BookLocal> listTemp = new ArrayList<>();
            for (BookLocal temp : bookList) {
                if (temp.isDelete()) {
                    bDao.updateByBookId(temp.getBookId(),temp.getName(), true);
                } else {
                    listTemp.add(temp);
                }
            }
            bookList.clear();
            bookList.addAll(listTemp);
            mAdapter.notifyDataSetChanged();
            selectNum = 0;
        } else {
            ToastUtils.toastShow(getActivity(), "请选择");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap flips that book's mark and moves selectNum by one in the same
        // direction.
        if (mAdapter.isEdit()) {
            if (bookList.get(position).isDelete()) {
                bookList.get(position).setDelete(false);
                selectNum--;
            } else {
                bookList.get(position).setDelete(true);
                selectNum++;
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A position equal to the list size is the cell after the last book; tapping it calls
            // choicenessClick on HomeActivity.mInstance instead of opening a detail page.
            if (position == bookList.size()) {
                HomeActivity.mInstance.choicenessClick();
            } else {
                StartUtils.startBookDetailActivity(getActivity(), bookList.get(position).getBookId());
            }
        }
    }

    /**
     * Reads the database in doInBackground off the main thread, then appends the books and
     * refreshes the grid in onPostExecute on the main thread.
     */
    class LoadBookAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        private List<BookLocal> books;

        @Override
        protected Integer doInBackground(Integer... params) {
            books = bDao.getAllBook();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            bookList.addAll(books);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    class BroadCastMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An addbook broadcast puts the serialized "book" extra at the front. A deletebook
            // broadcast reloads every live row with a new dao, because the removed book is not
            // named in the intent.
            String action = intent.getAction();
            if (action.equals("com.torrazo.xtreader.addbook")) {
                bookList.add(0, (BookLocal) intent.getExtras().getSerializable("book"));
                mAdapter.notifyDataSetChanged();
            } else if (action.equals("com.torrazo.xtreader.deletebook")) {
                bookList.clear();
                bookList.addAll(new BookLocalDao(getActivity()).getAllBook());
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
