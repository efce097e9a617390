/*
 * Binds ranking lists to rows showing a rank title, a cover and up to three leading books with
 * their authors. Each row takes the rank's book list and fills the three fixed name and author
 * slots in order, numbering them 1 to 3 and prefixing authors with a dash. Holders cache the
 * looked-up views for recycling.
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
import com.torrazo.xtreader.entity.Rank;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.List;

public class LvRankAdapter extends BaseAdapter {

	private List<Rank> ranks;
	private Context cxt;

	public LvRankAdapter(Context cxt, List<Rank> ranks) {
		this.cxt = cxt;
		this.ranks = ranks;
	}

	@Override
	public int getCount() {
			return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.lv_item_rank, null);
			holder.iv_bookCover = (ImageView) convertView.findViewById(R.id.iv_bookCover);
			holder.tv_rankName = (TextView) convertView.findViewById(R.id.tv_rankName);
			holder.tv_bookName01 = (TextView) convertView.findViewById(R.id.tv_bookName01);
			holder.tv_bookName02 = (TextView) convertView.findViewById(R.id.tv_bookName02);
			holder.tv_bookName03 = (TextView) convertView.findViewById(R.id.tv_bookName03);
			
			holder.tv_authorName01 = (TextView) convertView.findViewById(R.id.tv_authorName01);
			holder.tv_authorName02 = (TextView) convertView.findViewById(R.id.tv_authorName02);
			holder.tv_authorName03 = (TextView) convertView.findViewById(R.id.tv_authorName03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Rank rank = ranks.get(position);
		holder.tv_rankName.setText(rank.getRank());
		// Zero is passed for the placeholder image, unlike the book adapters, which pass a cover
		// resource.
		VolleyUtils.loadNetImage(cxt, holder.iv_bookCover,
				rank.getIcon(), 0, 0, 0, 0); //图标/封面
		
		// getBooks must not return null, since its size is read at once.
		List<Book> temp = rank.getBooks();
		int size = temp.size();
		// Each slot is filled only if the list has a book at that index and is cleared otherwise,
		// so a recycled row never shows books from a longer rank; with two books, slot 3 is blank.
		if(size > 0) {
			// The first slot shows the book name after "1." and the author after a dash.
			holder.tv_bookName01.setText("1." + temp.get(0).getName());
			holder.tv_authorName01.setText("-" + temp.get(0).getAuthor());
		} else {
			holder.tv_bookName01.setText("");
			holder.tv_authorName01.setText("");
		}
		if(size > 1) {
			holder.tv_bookName02.setText("2." + temp.get(1).getName());
			holder.tv_authorName02.setText("-" + temp.get(1).getAuthor());
		} else {
			holder.tv_bookName02.setText("");
			holder.tv_authorName02.setText("");
		}
		if(size > 2) {
			holder.tv_bookName03.setText("3." + temp.get(2).getName());
			holder.tv_authorName03.setText("-" + temp.get(2).getAuthor());
		} else {
			holder.tv_bookName03.setText("");
			holder.tv_authorName03.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_bookCover;
		TextView tv_bookName01;
		TextView tv_bookName02;
		TextView tv_bookName03;
		
		TextView tv_authorName01;
		TextView tv_authorName02;
		TextView tv_authorName03;
		
		
		TextView tv_rankName;
	}

}
