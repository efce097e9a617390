/*
 * Binds comments to rows and routes taps on each row's praise icon to a delegate. The adapter is
 * the single click listener for all rows: getView stores the row position as the icon's tag, and
 * onClick reads it back to pick the comment and decide whether to ask the delegate to praise or to
 * cancel. Taps need a delegate set through setDelegate and a logged-in user.
 */
package com.torrazo.xtreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.xtreader.R;
import com.torrazo.xtreader.entity.Comment;
import com.torrazo.xtreader.utils.SharedPreferencesManager;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.List;

public class LvCommentAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Comment> comments;
	private Context cxt;
	private CommentAdapterDelegate delegate;

	public LvCommentAdapter(List<Comment> comments, Context cxt) {
		this.comments = comments;
		this.cxt = cxt;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.lv_item_comment, null);
			holder = new ViewHolder();
			holder.iv_userIcon = (ImageView) convertView
					.findViewById(R.id.iv_userIcon);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_commentContent = (TextView) convertView
					.findViewById(R.id.tv_commentContent);
			holder.tv_commmentTime = (TextView) convertView
					.findViewById(R.id.tv_commmentTime);
			holder.tv_commentZanNum = (TextView) convertView
					.findViewById(R.id.tv_commentZanNum);
			holder.tv_commentReplyNum = (TextView) convertView
					.findViewById(R.id.tv_commentReplyNum);

			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		holder.tv_commentContent.setText(comment.getContent());
		holder.tv_userName.setText(comment.getFrom_nick_name());
		VolleyUtils.loadNetImage(cxt, holder.iv_userIcon, comment.getIcon(),
				R.mipmap.ic_launcher, 0, 0, 0);

		// Negative praise counts show as 0, while a count of 5 shows as 5.
		holder.tv_commentZanNum
				.setText(comment.getPraise_num() >= 0 ? ("" + comment
						.getPraise_num()) : "0");

		// Only the first ten characters of the time are kept, so any non-null value must be at
		// least that long.
		if (comment.getCreate_time() != null)
			holder.tv_commmentTime.setText(comment.getCreate_time().substring(0,
					10)); // 只显示日期部分
		else
			holder.tv_commmentTime.setText("");

		// The position is set on every bind because recycled rows move to new positions; a stale
		// tag would make the tap act on the wrong comment.
		holder.iv_zan.setTag(Integer.valueOf(position));
		holder.iv_zan.setOnClickListener(this); // 设置监听者

		return convertView;
	}

	// 重写点击事件，处理赞，取消赞
	@Override
	public void onClick(View v) {
		// Without a delegate the tap is ignored entirely, including the login prompt.
		if (delegate != null) {
			if (SharedPreferencesManager.isLogin()) {// 已登录
				int index = (Integer) v.getTag();
				Comment item = comments.get(index);
				// The call depends on the comment's current praise flag; for example, an already
				// praised comment gets cancelZan with its index.
				if (item.is_praise()) { // 已赞过
					delegate.cancelZan(index);
				} else {
					delegate.zan(index);
				}
			} else {
				ToastUtils.toastShow(cxt, "请先登录");
			}
		}
	}

	public CommentAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(CommentAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	class ViewHolder {
		ImageView iv_userIcon;
		TextView tv_userName;
		TextView tv_commentContent;
		TextView tv_commmentTime;
		TextView tv_commentZanNum;
		TextView tv_commentReplyNum;

		ImageView iv_zan;
	}

	/**
	 * Receives the list index of the tapped comment; the adapter itself changes neither the flag
	 * nor the count.
	 */
	public interface CommentAdapterDelegate {
		public void zan(int index);

		public void cancelZan(int index);
	}

}
