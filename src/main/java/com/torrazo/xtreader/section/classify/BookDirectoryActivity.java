/*
 * Hosts a two-tab screen for one book, a chapter directory and a bookmark list, in a ViewPager
 * kept in step with a RadioGroup. Book id and name come from the launching intent's
 * ReadBookActivity extras and are handed to each fragment when the pager first creates it.
 * Checking a radio button recolours the two underline views and moves the pager; swiping to a page
 * checks the matching button, which fires onCheckedChanged again and asks the pager for the page
 * it already shows.
 */
package com.torrazo.xtreader.section.classify;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.read.activity.ReadBookActivity;
import com.torrazo.xtreader.utils.AppLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_book_directory)
public class BookDirectoryActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	@ViewById
	RadioGroup rg;
	@ViewById
	RadioButton rbtn_directory;
	@ViewById
	RadioButton rbtn_bookmark;
	@ViewById
	ImageView iv_headLeft;
	@ViewById
	TextView tv_headTitle;
	@ViewById
	View v_lineDir;
	@ViewById
	View v_lineBm;
	@ViewById
	ViewPager vpContent;
	private DirPageAdapder pageAdapder;
	/**
	 * Caches both tab fragments; the index is the pager position and the tab, and the array length
	 * of 2 is the page count.
	 */
	private BaseFragment[] fragments = new BaseFragment[2];
	private String bookId;
	private String bookName;
	private int currentPage = 0;

	@AfterViews
	void afterViews() {
		// Read before the adapter is attached, because getItem passes these values into each
		// fragment it creates.
		bookId = getIntent().getStringExtra(ReadBookActivity.BOOK_ID);
		bookName = getIntent().getStringExtra(ReadBookActivity.BOOK_NAME);
		iv_headLeft.setVisibility(View.VISIBLE);
		tv_headTitle.setText(bookName);

		pageAdapder = new DirPageAdapder(getSupportFragmentManager());
		vpContent.setAdapter(pageAdapder);

		rg.setOnCheckedChangeListener(this);
		vpContent.setOnPageChangeListener(this);

	}

	@Click(R.id.iv_headLeft)
	void backClick() {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AppLog.greenLog("reader_dev", "--------onCheckedChanged----------checkedId="
				+ checkedId);
		switch (checkedId) {
		// The directory tab turns its underline blue and the bookmark underline white, then shows
		// page 0; the bookmark case does the reverse for page 1.
		case R.id.rbtn_directory:
			v_lineDir.setBackgroundColor(getResources().getColor(
					R.color.blue_1fbed6));
			v_lineBm.setBackgroundColor(getResources().getColor(R.color.white));
			setCurrentItem(0);
			break;
		case R.id.rbtn_bookmark:
			v_lineDir.setBackgroundColor(getResources().getColor(R.color.white));
			v_lineBm.setBackgroundColor(getResources().getColor(
					R.color.blue_1fbed6));
			setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates each fragment lazily and only once, giving it the book id and name before it is
	 * attached so its own first load can use them.
	 */
	class DirPageAdapder extends FragmentPagerAdapter {
		public DirPageAdapder(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			AppLog.greenLog("reader_dev", "--------getItem----------position="
					+ position);
			switch (position) {
			case 0:
				if (fragments[0] == null) {
					BookDirFragment f = new BookDirFragment_();
					f.setBookIdAndName(bookId, bookName);
					fragments[0] =f;
				}
				break;
			case 1:
				if (fragments[1] == null) {
					BookMarkFragment f = new BookMarkFragment_();
					f.setBookIdAndName(bookId, bookName);
					fragments[1] =f;
				}
				break;
			}

			// Positions other than 0 and 1 are never requested, since getCount returns 2.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		AppLog.greenLog("reader_dev", "--------onPageSelected----------position="+position);
		switch (position) {
		case 0:
			// setChecked triggers onCheckedChanged, which updates the underline colours to match
			// the swiped page.
			rbtn_directory.setChecked(true);
			break;
		case 1:
			rbtn_bookmark.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The pager moves only when it already holds more than i child views; before that, the call
	 * just records currentPage.
	 */
	public void setCurrentItem(int i) {
		this.currentPage = i;
		if (vpContent != null && vpContent.getChildCount() > i) {
			vpContent.setCurrentItem(i);
		}
	}
}
