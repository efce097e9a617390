/*
 * Feeds a grid of local and online books, each tile showing a cover and a title, plus a trailing
 * add tile when not in edit mode. The edit flag sets both the item count and whether each book
 * tile shows a selected or unselected mark, taken from the book's delete flag. Recycled tiles are
 * reset on every bind, because a view that once held the add tile may later hold a book, and the
 * reverse.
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
import com.torrazo.xtreader.entity.BookLocal;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.List;

public class GvBookAdapter extends BaseAdapter {

	private List<BookLocal> books;
	private Context cxt;
	private boolean isEdit = false;
	

	/**
	 * Keeps the caller's list by reference; its items must be BookLocal, since getView reads them
	 * as that type.
	 */
	public GvBookAdapter(Context cxt, List books) {
		this.cxt = cxt;
		this.books = books;
	}

	@Override
	public int getCount() {
		
		// Outside edit mode one extra slot is added for the add tile; with three books this
		// returns 4, and position 3 becomes the add tile.
		return isEdit?books.size():books.size() + 1;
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.gv_item_book, null);
			holder.iv_book = (ImageView) convertView.findViewById(R.id.iv_book);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_bookTitle = (TextView) convertView.findViewById(R.id.tv_bookTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 最后一个显示加号
		if (position == books.size()) {
			// Title and mark are hidden here and shown again in the book branch below, so a
			// recycled view does not keep the wrong state.
			holder.tv_bookTitle.setVisibility(View.GONE);
			holder.iv_select.setVisibility(View.GONE);
			holder.iv_book.setImageResource(R.mipmap.icon_add_book);
			holder.iv_book.setContentDescription("添加书籍");
		} else {						//取书籍图片封面
			BookLocal bl = books.get(position);
			holder.tv_bookTitle.setText(bl.getName());
			holder.tv_bookTitle.setVisibility(View.VISIBLE);
			// Clears the description set on the add tile, in case this view was that tile before.
			holder.iv_book.setContentDescription(null);
			
			if(isEdit){
				holder.iv_select.setVisibility(View.VISIBLE);
				
				if (bl.isDelete()) {		//有选中状态
					holder.iv_select.setImageResource(R.mipmap.icon_select);
				} else {
					holder.iv_select.setImageResource(R.mipmap.icon_unselect);
				}
				
			}else{
				holder.iv_select.setVisibility(View.GONE);
			}
			
			// Source 1 loads the cover from the network with the txt cover as placeholder; other
			// sources pick a bundled cover by type, 1 for txt and 2 for pdf.
			if (bl.getSource() == 1) {		//在线图片
				VolleyUtils.loadNetImage(cxt,
						holder.iv_book, bl.getIcon(),
						R.mipmap.cover_txt, 0, 0, 0);
			} else {						//本地
				
				if (bl.getType() == 1) {
					holder.iv_book.setImageResource(R.mipmap.cover_txt);
				} else if (bl.getType() == 2) {
					holder.iv_book.setImageResource(R.mipmap.cover_pdf);
				}
				
				
			}

		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_book;
		ImageView iv_select;
		TextView tv_bookTitle;
		
	}
	
	//设置编辑属性
	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * The new flag changes getCount and the select marks only when the grid redraws its views.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

}
