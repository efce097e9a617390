/*
 * Shows one book's detail screen. After the views are bound, it reads the book id from the
 * launching intent, requests the book detail and a two-comment preview over Volley, and fills the
 * views. The detail response also stores the name, author and icon that the read, remark and
 * bookshelf actions reuse later. Bookshelf state lives in isFavorites: setData seeds it from the
 * local DAO and addBookshelfClick flips it. Praise toggles come back through the adapter delegate
 * and patch the shared comment list in place. The preview reloads when a remark-success broadcast
 * arrives or a BOOKDETAIL_REQUEST_CODE result returns RESULT_OK.
 */
package com.torrazo.xtreader.section.classify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseActivity;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvCommentAdapter;
import com.torrazo.xtreader.db.BookLocalDao;
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.entity.Comment;
import com.torrazo.xtreader.read.activity.ReadBookActivity;
import com.torrazo.xtreader.read.grobal.GlobalConfig;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.AppUtil;
import com.torrazo.xtreader.utils.SendBroadcastUtil;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.JsonUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;
import com.torrazo.xtreader.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详情
 *
 */
@EActivity(R.layout.activity_book_detail)
public class BookDetailActivity extends BaseActivity implements LvCommentAdapter.CommentAdapterDelegate {
	
	/**
	 * Checked in onActivityResult, where a RESULT_OK result under this code reloads the comment
	 * preview.
	 */
	public static final int BOOKDETAIL_REQUEST_CODE = 1101;
	
	@ViewById
	ImageView iv_headLeft;
	
	/**headbar with：tv_headTitle*/
	@ViewById
	TextView tv_headTitle;
	
	/**new chapter with：ll_newCharpter、tv_newCharpter*/
	@ViewById
	LinearLayout ll_newCharpter;
	@ViewById
	TextView tv_newCharpter;
	/**check chapter with：ll_checkChapter*/
	@ViewById
	LinearLayout ll_checkChapter;
	@ViewById
	TextView tv_checkChapter;
	/**comment with：nlv_comment、ll_checkMoreComment*/
	@ViewById
	NoScrollListView nlv_comment;
	@ViewById
	LinearLayout ll_checkMoreComment;

	/**view：iv_bookIcon、iv_cornerMark、iv_share、iv_star、iv_userIcon*/
	@ViewById
	ImageView iv_bookIcon;
	@ViewById
	ImageView iv_cornerMark;
	@ViewById
	ImageView iv_share;
	@ViewById
	ImageView iv_star;
	@ViewById
	ImageView iv_userIcon;
	
	/**BookName Score Type WordCount、AuthorName Status、Description*/
	@ViewById
	TextView tv_bookName;
	@ViewById
	TextView tv_score;
	@ViewById
	TextView tv_type;
	@ViewById
	TextView tv_wordCount;
	@ViewById
	TextView tv_authorName;
	@ViewById
	TextView tv_status;
	@ViewById
	TextView tv_description;
	
	/**bottom：btn_startRead、btn_download、btn_addBookshelf*/
	@ViewById
	Button btn_startRead;
	@ViewById
	Button btn_download;
	@ViewById
	Button btn_addBookshelf;	
	
	/**
	 * Created in afterViews, so every click handler that uses it depends on the views having been
	 * bound first.
	 */
	private BookLocalDao dao;
	
	/**
	 * Read from the "bookId" intent extra and sent as book_id on each request; it is null if the
	 * extra is absent.
	 */
	private String bookId;
	/**
	 * Filled by setData only, so until the detail response arrives, startRead, remarkClick and
	 * addBookshelfClick pass null for the name, icon and author.
	 */
	private String bookName;	
	/**
	 * Id of the first last_chapter entry; until the detail loads it is null, so tapping the
	 * new-chapter row early sends a null chapter id.
	 */
	private String newCharpterId;
	private String icon;
	private String author;
	/**
	 * Seeded from the local DAO in setData, toggled by addBookshelfClick, and replaced by the
	 * server's answer when isFavorites() succeeds.
	 */
	private boolean isFavorites = false;
	
	/**
	 * The same instance is handed to commentAdapter and is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing current data; zan and cancelZan index into it.
	 */
	private List<Comment> comments;
	private LvCommentAdapter commentAdapter;
	
	/**
	 * Non-null exactly while registered, which lets onDestroy unregister once and only once.
	 */
	private BookRemarkReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and paired with onDestroy, so remark-success broadcasts reload
		// comments for the activity's whole lifetime.
		if(receiver == null){
			receiver = new BookRemarkReceiver();  
			IntentFilter intentFilter = new IntentFilter("com.torrazo.bool.remark.success");  
			registerReceiver(receiver, intentFilter);
		}		  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);  
			// Clearing the field blocks a second unregister, which Android rejects with
			// IllegalArgumentException.
			receiver = null;
		}
	}

	@AfterViews
	void afterViews(){
		bookId = getIntent().getStringExtra("bookId");
		dao = new BookLocalDao(this);
		comments = new ArrayList<Comment>();
		// The adapter holds the list built just above, so the later clear/add calls followed by
		// notifyDataSetChanged refresh the shown rows.
		commentAdapter = new LvCommentAdapter(comments, this);
		commentAdapter.setDelegate(this);
		nlv_comment.setAdapter(commentAdapter);
		iv_headLeft.setVisibility(View.VISIBLE);
		tv_headTitle.setText("书籍详情");
		// Both requests start at once and their callbacks may arrive in either order; each one
		// writes to different views.
		loadBookDetail();
		loadBookComment();
	}
	
	@Click(R.id.iv_headLeft)
	void backClick(){
		finish();
	}
	
	/**stat read book*/
	@Click(R.id.btn_startRead)
	void startRead(){
		// A record is used only if it contains an underscore and has a non-empty part before the
		// first one. For example, "c42_1300" opens chapter "c42". Otherwise, as with "_1300", an
		// empty record or no underscore at all, the chapter list opens instead.
		String record = GlobalConfig.getReadRecord(bookId);
		if(!TextUtils.isEmpty(record) && record.contains("_")){
			String[] temp = record.split("_");
			if(!TextUtils.isEmpty(temp[0])){
				Intent intent = new Intent(this,ReadBookActivity.class);
				intent.putExtra(ReadBookActivity.CHAPTER_ID, temp[0]);
				intent.putExtra(ReadBookActivity.BOOK_NAME, bookName);
				intent.putExtra(ReadBookActivity.BOOK_ID, bookId);
				startActivity(intent);
				return;
			}
		}
		StartUtils.startBookChapterActivity(this, bookId,bookName);
	}
	
	/**check more comment*/
	@Click(R.id.ll_checkMoreComment)
	void moreCommentClick(){
		StartUtils.startBookCommentActivity(this, bookId);
	}
	
	/**check chapter*/
	@Click(R.id.ll_checkChapter)
	void checkChapterClick(){
		StartUtils.startBookChapterActivity(this, bookId,bookName);
	}
	
	/**view new chapter*/
	@Click(R.id.ll_newCharpter)
	void toNewCharpter(){
		Intent intent = new Intent(this,ReadBookActivity.class);
		intent.putExtra(ReadBookActivity.CHAPTER_ID, newCharpterId);
		intent.putExtra(ReadBookActivity.BOOK_NAME, bookName);
		intent.putExtra(ReadBookActivity.BOOK_ID, bookId);
		startActivity(intent);
	}
	
	/**remark*/
	@Click(R.id.tv_remark)
	void remarkClick(){
		if(SharedPreferencesManager.isLogin()){
			StartUtils.startRemarkActivity(this, bookId, icon, bookName, author);
		}else{
			ToastUtils.toastShow(this, "请先登录");
		}
	}
	
	/**add book to book shelf*/
	@Click (R.id.btn_addBookshelf)
	void addBookshelfClick(){
		if(isFavorites){
			// Removal calls updateByBookId with an empty string and true rather than a delete;
			// unlike adding, it shows no toast.
			dao.updateByBookId(bookId, "", true);
			isFavorites = false;
			SendBroadcastUtil.sendDeleteFromBookShelfMessage(this);
			btn_addBookshelf.setText("加入书架");
		}else{
			// Built from the fields stored by setData, with source and type fixed at 1; if the
			// detail has not loaded, name, author and icon are null.
			BookLocal bl = new BookLocal();
			bl.setBookId(bookId);
			bl.setSource(1);
			bl.setName(bookName);
			bl.setType(1);
			bl.setAuthor(author);
			bl.setIcon(icon);
			dao.addBookLocal(bl);
			ToastUtils.toastShow(this, "已加入书架");
			btn_addBookshelf.setText("已加入书架");
			SendBroadcastUtil.sendAddBookToBookShelfMessage(this, bl);
			isFavorites = true;
		}
	}
	
	private void loadBookDetail(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("book_id", bookId);
		VolleyUtils.requestStringWithLoading(this, "/api/getDetail", params, this, 
				new VolleyCallback<String>() {
					@Override
					public void onResponse(String response) {
						AppLog.greenLog("appdev","---------response="+response);
						try {
							JSONObject respObj = new JSONObject(response);
							String msg = respObj.getString("message");
							// The message is read before the status is checked, so a response
							// without "message" fails even with status 200. A missing key throws
							// JSONException and shows the retry toast.
							if(respObj.getInt("status") == 200){
								setData(respObj.getJSONObject("data"));
							}else{
								ToastUtils.toastShow(BookDetailActivity.this, msg);
							}
							// Resets the comment list's scroll for every parsed response, whatever
							// its status.
							nlv_comment.scrollTo(0, 0);
						} catch (JSONException e) {
							ToastUtils.toastShow(BookDetailActivity.this, "请稍候重试");
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						AppLog.greenLog("appdev","---------error="+error.getMessage());
						ToastUtils.toastShow(BookDetailActivity.this, "请稍候重试");
					}
				});
	}
	
	private void setData(JSONObject data) throws JSONException{
		bookName = JsonUtils.getJSONString(data, "name");
		author = JsonUtils.getJSONString(data, "author");
		icon = JsonUtils.getJSONString(data, "icon");
		// Shelf state here comes from the local DAO, not the server. On the false branch the
		// button keeps its current text.
		if(dao.isExistByBookId(bookId)){
			btn_addBookshelf.setText("已加入书架");
			isFavorites = true;
		}else{
			isFavorites = false;
		}
		tv_bookName.setText(bookName);
		tv_description.setText(JsonUtils.getJSONString(data, "description"));
		tv_authorName.setText(author);
		tv_type.setText("分类："+JsonUtils.getJSONString(data, "type_name"));
		int star = JsonUtils.getJSONInt(data, "star");
		// The displayed score is double the star count, so star 4 shows "8"; the undoubled value
		// picks the star image.
		tv_score.setText(""+star*2);
		iv_star.setImageResource(AppUtil.getStarImageId(star));
		// The "万字" suffix means the number is shown in units of ten thousand characters.
		tv_wordCount.setText("字数："+JsonUtils.getJSONDouble(data, "number")+"万字");
		// 0 shows serialising and 1 shows finished; any other value leaves the status text
		// unchanged.
		int end = JsonUtils.getJSONInt(data, "ending");
		if(end == 0){
			tv_status.setText("状态：连载");
		}else if(end == 1){
			tv_status.setText("状态：完本");
		}
		//set cover
		VolleyUtils.loadNetImage(this, iv_bookIcon,
				icon, 0, 0, 0, 0);
		//set the newest Section
		JSONArray chapterArr = data.getJSONArray("last_chapter");
		// Only element 0 is read. An empty last_chapter array throws JSONException, which the
		// caller catches after the views above have already been filled.
		tv_newCharpter.setText("最新章节："+chapterArr.getJSONObject(0).getString("volume")
									+" "+chapterArr.getJSONObject(0).getString("chapter"));
		newCharpterId = chapterArr.getJSONObject(0).getString("id");
	}
	
	private void loadBookComment(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("book_id", bookId);
		// userName is added only for a logged-in user; otherwise the request carries only the book
		// id and the paging values.
		if(SharedPreferencesManager.isLogin()){
			params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
		}
		params.put("page", "1");
		// Page 1 with size 2 fetches at most a two-item preview.
		params.put("pagesize", "2");
		VolleyUtils.requestStringNoLoading(this, "/api/getReply", params, this, 
				new VolleyCallback<String>() {
					@Override
					public void onResponse(String response) {
						AppLog.greenLog("appdev","---------response="+response);
						try {
							JSONObject respObj = new JSONObject(response);
							int status = respObj.getInt("status");
							String message = respObj.getString("message");
							if(status == 200){
								JSONArray dataArr = respObj.getJSONArray("data");
								// Clearing before adding makes each reload replace the preview
								// rather than append to it.
								comments.clear();
								for(int i=0;i<dataArr.length();i++){
									comments.add(Comment.getObj(dataArr.getJSONObject(i)));
								}
								commentAdapter.notifyDataSetChanged();
								// Two results means more may exist: 2 makes the link VISIBLE,
								// while 1 or 0 makes it INVISIBLE, which keeps its layout space.
								if(comments.size() >= 2){
									ll_checkMoreComment.setVisibility(View.VISIBLE);
								}else{
									ll_checkMoreComment.setVisibility(View.INVISIBLE);
								}	
								nlv_comment.scrollTo(0, 0);
							}else{
								ToastUtils.toastShow(BookDetailActivity.this, message);
							}
						} catch (JSONException e) {
							ToastUtils.toastShow(BookDetailActivity.this, "稍候重试");
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.toastShow(BookDetailActivity.this, "稍候重试");
						AppLog.greenLog("appdev","---------error="+error.getMessage());
					}
				});
	}
	
	/**
	 * On status 200 the boolean in "data" replaces isFavorites. The button label is set only when
	 * the value is true, so a false answer leaves the label as it was. Parse errors are only
	 * printed.
	 */
	private void isFavorites(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
		params.put("book_id", bookId);
		VolleyUtils.requestStringWithLoading(this, "/api/isFavorites", params, this, 
				new VolleyCallback<String>() {
					@Override
					public void onResponse(String response) {
						AppLog.greenLog("appdev","---------response="+response);
						try {
							JSONObject respObj = new JSONObject(response);
							int status = respObj.getInt("status");
							respObj.getString("message");
							if(status == 200){
								isFavorites = respObj.getBoolean("data");						
							}
							if(isFavorites){
								btn_addBookshelf.setText("已加入书架");		
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						AppLog.greenLog("appdev","---------error="+error.getMessage());
					}
				});
	}	

	/**
	 * The index is the comment's position from the adapter. Only a status-200 reply changes the
	 * local copy, adding one to praise_num (5 becomes 6) and marking it praised.
	 */
	@Override
	public void zan(final int index) {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("reply_id", comments.get(index).getId());
		params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
		VolleyUtils.requestStringWithLoading(this, "/api/addPraise", params, this, 
				new VolleyCallback<String>() {
					@Override
					public void onResponse(String response) {
						AppLog.greenLog("appdev","---------response="+response);
						try {
							JSONObject respObj = new JSONObject(response);
							int status = respObj.getInt("status");
							String message = respObj.getString("message");
							if(status == 200){
								// Reads the comment at the captured index when the response
								// arrives, not when the tap happened.
								Comment temp = comments.get(index);
								temp.setPraise_num(temp.getPraise_num()+1);
								temp.setIs_praise(true);
								commentAdapter.notifyDataSetChanged();
							}else{
								ToastUtils.toastShow(BookDetailActivity.this, message);
							}
						} catch (JSONException e) {
							ToastUtils.toastShow(BookDetailActivity.this, "稍候重试");
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.toastShow(BookDetailActivity.this, "稍候重试");
						AppLog.greenLog("appdev","---------error="+error.getMessage());
					}
				});
		
	}

	/**
	 * Mirrors zan against /api/dellPraise: on status 200 it takes one from praise_num (6 becomes
	 * 5) and clears the praised flag.
	 */
	@Override
	public void cancelZan(final int index) {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("reply_id", comments.get(index).getId());
		params.put("userName", SharedPreferencesManager.getUserInfo().getUserName());
		VolleyUtils.requestStringWithLoading(this, "/api/dellPraise", params, this, 
				new VolleyCallback<String>() {
					@Override
					public void onResponse(String response) {
						AppLog.greenLog("appdev","---------response="+response);
						try {
							JSONObject respObj = new JSONObject(response);
							int status = respObj.getInt("status");
							String message = respObj.getString("message");
							if(status == 200){
								Comment temp = comments.get(index);
								temp.setPraise_num(temp.getPraise_num() - 1);
								temp.setIs_praise(false);
								commentAdapter.notifyDataSetChanged();
							}else{
								ToastUtils.toastShow(BookDetailActivity.this, message);
							}
						} catch (JSONException e) {
							ToastUtils.toastShow(BookDetailActivity.this, "稍候重试");
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.toastShow(BookDetailActivity.this, "稍候重试");
						AppLog.greenLog("appdev","---------error="+error.getMessage());
					}
				});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only BOOKDETAIL_REQUEST_CODE is handled; any other request code does nothing beyond the
		// super call.
		switch(requestCode){
		case BOOKDETAIL_REQUEST_CODE:
			if(RESULT_OK == resultCode){
				loadBookComment();
			}
			break;
		}
	}
	
	/**
	 * As an inner class it can call the enclosing activity's loadBookComment directly.
	 */
	class BookRemarkReceiver extends BroadcastReceiver {  
        @Override
        public void onReceive(Context context, Intent intent) {  
            // The registered filter admits only this action, so broadcasts delivered through that
            // registration pass this check.
            if (intent.getAction().equals("com.torrazo.bool.remark.success")) {
            	loadBookComment();
            } 
        }  
	}
}
