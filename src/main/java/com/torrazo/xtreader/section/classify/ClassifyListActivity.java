/*
 * Shows a category's books on three swipeable pages ordered by newest, hottest and finished, each
 * with a radio button above it. The category id and title come from the intent extras typeId and
 * typeName. Each page is a BookListFragment_ created on first request and configured with that id
 * and its order type. The radio group and the pager stay in sync both ways: checking a button
 * recolours the tabs and moves the pager, and swiping checks the matching button, which runs the
 * same recolouring.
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

import com.torrazo.xtreader.R;
import com.torrazo.xtreader.utils.AppLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_classify_list)
public class ClassifyListActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @ViewById
    RadioGroup rg_classify;
    @ViewById
    RadioButton rbtn_newest, rbtn_hottest, rbtn_finish;
    @ViewById
    View v_lineNewest, v_lineHottest, v_lineFinish;
    @ViewById
    ViewPager vpContent;
    @ViewById
    TextView tv_headTitle;
    @ViewById
    ImageView iv_headLeft;

    /**
     * Caches one fragment per page; its length, 3, is also the page count the adapter reports.
     */
    private BookListFragment[] fragments = new BookListFragment[3];
    private ClassifyPageAdapder pageAdapder;

    /**
     * Records the last index passed to setCurrentItem.
     */
    private int currentPage = 0;
    private String typeId;

    @AfterViews
    void afterViews() {
        iv_headLeft.setVisibility(View.VISIBLE);
        // Read before the adapter is attached, so getItem already has the id when it builds the
        // first fragments.
        typeId = getIntent().getStringExtra("typeId");
        String name = getIntent().getStringExtra("typeName");
        tv_headTitle.setText(name);
        pageAdapder = new ClassifyPageAdapder(getSupportFragmentManager());
        vpContent.setAdapter(pageAdapder);
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild their
        // lists.
        vpContent.setOffscreenPageLimit(2);
        rg_classify.setOnCheckedChangeListener(this);
        vpContent.setOnPageChangeListener(this);
    }

    @Click(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppLog.greenLog("huangzx", "--------onCheckedChanged----------checkedId=" + checkedId);
        // Each case highlights its own button text and underline in blue, resets the other two to
        // black text and a white underline, and shows the matching page (newest 0, hottest 1,
        // finish 2).
        switch (checkedId) {
            case R.id.rbtn_newest:
                rbtn_newest.setTextColor(getResources().getColor(R.color.blue_1fbed6));
                v_lineNewest.setBackgroundColor(getResources().getColor(R.color.blue_1fbed6));
                rbtn_hottest.setTextColor(getResources().getColor(R.color.black));
                v_lineHottest.setBackgroundColor(getResources().getColor(R.color.white));
                rbtn_finish.setTextColor(getResources().getColor(R.color.black));
                v_lineFinish.setBackgroundColor(getResources().getColor(R.color.white));
                setCurrentItem(0);
                break;
            case R.id.rbtn_hottest:
                rbtn_hottest.setTextColor(getResources().getColor(R.color.blue_1fbed6));
                v_lineHottest.setBackgroundColor(getResources().getColor(R.color.blue_1fbed6));
                rbtn_newest.setTextColor(getResources().getColor(R.color.black));
                v_lineNewest.setBackgroundColor(getResources().getColor(R.color.white));
                rbtn_finish.setTextColor(getResources().getColor(R.color.black));
                v_lineFinish.setBackgroundColor(getResources().getColor(R.color.white));
                setCurrentItem(1);
                break;
            case R.id.rbtn_finish:
                rbtn_finish.setTextColor(getResources().getColor(R.color.blue_1fbed6));
                v_lineFinish.setBackgroundColor(getResources().getColor(R.color.blue_1fbed6));
                rbtn_hottest.setTextColor(getResources().getColor(R.color.black));
                v_lineHottest.setBackgroundColor(getResources().getColor(R.color.white));
                rbtn_newest.setTextColor(getResources().getColor(R.color.black));
                v_lineNewest.setBackgroundColor(getResources().getColor(R.color.white));
                setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        AppLog.greenLog("huangzx", "--------onPageSelected----------position=" + position);
        // Checking the button fires onCheckedChanged, which restyles the tabs and calls
        // setCurrentItem with the same index.
        switch (position) {
            case 0:
                rbtn_newest.setChecked(true);
                break;
            case 1:
                rbtn_hottest.setChecked(true);
                break;
            case 2:
                rbtn_finish.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ClassifyPageAdapder extends FragmentPagerAdapter {

        public ClassifyPageAdapder(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AppLog.greenLog("huangzx", "--------getItem----------position=" + position);
            switch (position) {
                case 0:
                    if (fragments[0] == null) {
                        fragments[0] = new BookListFragment_();
                        fragments[0].setTypeId(typeId);
                        fragments[0].setOrderType(BookListFragmentPresenter.ORDER_TYPE_NEWEST);
                    }
                    break;
                case 1:
                    if (fragments[1] == null) {
                        fragments[1] = new BookListFragment_();
                        fragments[1].setTypeId(typeId);
                        fragments[1].setOrderType(BookListFragmentPresenter.ORDER_TYPE_HOTTEST);
                    }
                    break;
                case 2:
                    if (fragments[2] == null) {
                        fragments[2] = new BookListFragment_();
                        fragments[2].setTypeId(typeId);
                        fragments[2].setOrderType(BookListFragmentPresenter.ORDER_TYPE_FINISH);
                    }
                    break;
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    public void setCurrentItem(int index) {
        currentPage = index;
        AppLog.greenLog("huangzx", "--------onPageSelected----------currentPage=" + currentPage);
        // Moves the pager only when it is non-null and holds more child views than the index. For
        // example, index 2 with two children attached only records currentPage.
        if (vpContent != null && vpContent.getChildCount() > index) {
            vpContent.setCurrentItem(index);
        }
    }
}
