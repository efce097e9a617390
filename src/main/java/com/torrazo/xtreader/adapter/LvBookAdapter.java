/*
 * Binds a list of books to rows showing a cover, name, author, description, score, star image and
 * a finished or serial status badge. Each row's views are looked up once and cached in a holder
 * tag, so recycled rows skip findViewById. Covers load through VolleyUtils with the txt cover as
 * fallback.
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
import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.utils.AppUtil;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.List;

public class LvBookAdapter extends BaseAdapter {

	private List<Book> books;
	private Context cxt;

	/**
	 * Keeps the caller's list by reference; the count and rows follow whatever it holds at the
	 * next redraw.
	 */
	public LvBookAdapter(List<Book> books, Context cxt) {
		this.books = books;
		this.cxt = cxt;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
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
					R.layout.lv_item_book, null);
			holder = new ViewHolder();
			holder.iv_bookIcon = (ImageView) convertView
					.findViewById(R.id.iv_bookIcon);
			holder.iv_cornerMark = (ImageView) convertView
					.findViewById(R.id.iv_cornerMark);
			holder.iv_status = (ImageView) convertView
					.findViewById(R.id.iv_status);
			holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
			holder.tv_bookName = (TextView) convertView
					.findViewById(R.id.tv_bookName);
			holder.tv_authorName = (TextView) convertView
					.findViewById(R.id.tv_authorName);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Book book = books.get(position);

		holder.tv_authorName.setText(book.getAuthor());
		holder.tv_bookName.setText(book.getName());
		holder.tv_description.setText(book.getDescription());
		// The star value is doubled for the score text, so a star of 4 shows as 8; the
		// empty-string prefix turns the int into text.
		holder.tv_score.setText("" + book.getStar() * 2);
		VolleyUtils.loadNetImage(cxt, holder.iv_bookIcon, book.getIcon(),
				R.mipmap.cover_txt, 0, 0, 0);
		
		
		//显示星级
		int star = book.getStar();
		// The same raw star value picks the star image resource, so the score text and the image
		// stay in step.
		holder.iv_star.setImageResource(AppUtil.getStarImageId(star));
		
		int end = book.getEnd();
		// End 1 shows the finished badge, 0 the serial badge, and any other value hides the badge;
		// visibility is set in every branch so a recycled row does not keep an old badge.
		if(end == 1) {		//已完结
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.iv_status.setImageResource(R.mipmap.status_finish);
		} else if(end == 0){					//连载		
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.iv_status.setImageResource(R.mipmap.status_series);

		}else{
			holder.iv_status.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_bookIcon;
		ImageView iv_cornerMark;
		ImageView iv_status;
		ImageView iv_star;
		TextView tv_bookName;
		TextView tv_authorName;
		TextView tv_score;
		TextView tv_description;
	}

}
