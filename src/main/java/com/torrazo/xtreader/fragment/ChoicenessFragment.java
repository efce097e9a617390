/*
 * Shows a pull-to-refresh list of books with an auto-rotating ad carousel as its list header. Once
 * the views are injected, afterCFragmentViews wires the list and the pager, asks
 * BookListFragmentPresenter for the first book page and fetches the carousel JSON itself. Book
 * results come back through the IBookListFragment callbacks, and pull gestures are forwarded to
 * the presenter. The carousel pads its pages with a copy of the last ad in front and a copy of the
 * first ad at the end, and onPageSelected jumps off those copies without animation so paging
 * appears to loop. Between onStart and onStop a scheduled executor posts to a Handler every 5
 * seconds to advance the page, unless a recent touch has set isVpTouch.
 */
package com.torrazo.xtreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvBookAdapter;
import com.torrazo.xtreader.entity.ADEntity;
import com.torrazo.xtreader.entity.Book;
import com.torrazo.xtreader.section.classify.BookListFragmentPresenter;
import com.torrazo.xtreader.section.classify.IBookListFragment;
import com.torrazo.xtreader.utils.CommonUtils;
import com.torrazo.xtreader.utils.PicSize;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.JsonUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;
import com.torrazo.xtreader.widget.IXListViewListener;
import com.torrazo.xtreader.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_choiceness)
public class ChoicenessFragment extends BaseFragment implements IXListViewListener, IBookListFragment, AdapterView.OnItemClickListener {

    /**
     * Injected by matching the field name to the view id in the layout.
     */
    @ViewById
    XListView xlv_choiceness;

    private List<Book> bookList;
    private LvBookAdapter bookAdapter;
    private BookListFragmentPresenter presenter;
    private LayoutInflater mInflater;
    private ViewPager vpSlide;
    private LinearLayout  llDots;//轮播广告
    /**
     * Pager pages in display order: with n ads above one it holds n + 2 views (last ad, ads
     * 0..n-1, first ad); with exactly one ad it holds that single view.
     */
    private List<ImageView>  slideViews = new ArrayList<>();
    /**
     * Replaced as a whole by each successful carousel response; real pager page p shows ad p - 1.
     */
    private List<ADEntity> ads ;//轮播广告集合
    /**
     * One dot per ad, built only when there is more than one ad; dot i belongs to pager page i +
     * 1.
     */
    private List<View> dots;//轮播广告点集合
    private int slideViewWidth;//轮播图片宽
    private int slideViewHeight;//轮播图片高

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Pager index of the real page last shown, kept in 1..ads.size() by onPageSelected and stepped
     * by the handler; it is 0 before any page is selected.
     */
    private int currentItem; //当前页面
    /**
     * Set while a finger is on the pager and for 3 seconds after release. It is written on the
     * main thread and the Timer thread, read by the scheduler thread and the handler, and blocks
     * auto-scrolling while true.
     */
    private boolean isVpTouch = false;
    /**
     * Pager index whose dot is currently highlighted, so the next selection can reset that dot;
     * starts at 1, the first real page.
     */
    private int oldPosition = 1;

    @Override
    public void initView() {

    }

    @AfterViews
    void afterCFragmentViews(){
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bookList = new ArrayList<>();
        presenter = new BookListFragmentPresenter(getActivity(), this);
        bookAdapter = new LvBookAdapter(bookList, getActivity());

        // Pull-up loading stays off until a response brings at least 12 books.
        xlv_choiceness.setPullLoadEnable(false);
        xlv_choiceness.setPullRefreshEnable(true);
        xlv_choiceness.setXListViewListener(this);
        xlv_choiceness.setAdapter(bookAdapter);
        xlv_choiceness.setOnItemClickListener(this);

        // The carousel becomes a list header, so item positions include rows ahead of the books;
        // onItemClick subtracts 2 for them.
        View slideView = mInflater.inflate(R.layout.include_layout_slide,null);
        xlv_choiceness.addHeaderView(slideView);
        vpSlide = (ViewPager) slideView.findViewById(R.id.vpSlide);
        llDots = (LinearLayout)slideView.findViewById(R.id.llDots);
        slideViewWidth = CommonUtils.getScreenWidth(getActivity());
        // Height comes from the PicSize ad dimensions and the activity; width and height are also
        // the size each ad image is requested at in createView.
        slideViewHeight = CommonUtils.getFitHeightWithSize(getActivity(), PicSize.INDEX_AD_WIDTH, PicSize.INDEX_AD_HEIGHT);
        vpSlide.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, slideViewHeight));

        ads = new ArrayList<ADEntity>();
        dots = new ArrayList<View>();

        // The touch listener only toggles isVpTouch and returns false, so the pager still receives
        // the swipe.
        vpSlide.setOnTouchListener(new MyTouchListener());
        vpSlide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
            // With ads = 3 the pages are [ad2, ad0, ad1, ad2, ad0]; real pages are 1..3, and index
            // 0 or 4 is a padding copy to jump away from.
            public void onPageSelected(int position) {//获取当前位置
                // A single ad has no padding pages and no dots, so selection handling is skipped.
                if (slideViews.size()>1){
                    // Landing on the front copy (index 0) jumps to the real last ad at index
                    // ads.size(); landing past it jumps to index 1. The jump selects a new page,
                    // so onPageSelected runs again with an in-range index and updates the dots
                    // there.
                    if(position < 1){
                        int count = ads.size();
                        vpSlide.setCurrentItem(count,false);
                    } else if(position > ads.size()){
                        vpSlide.setCurrentItem(1,false);
                    } else{
                        currentItem = position;//滚动时候更新值
                        int index = position - 1;//当前小点位置
                        // These checks keep dot lookups inside the list, for example after dots
                        // were rebuilt with fewer entries than oldPosition implies.
                        if(dots.size()> index){
                            if(oldPosition > 0 && dots.size()>oldPosition-1){
                                dots.get(oldPosition -1).setBackgroundResource(R.mipmap.dot_n);
                            }
                            dots.get(index).setBackgroundResource(R.mipmap.dot_p);
                        }
                        oldPosition = position;
                    }
                }
            }
        });
        // The book list and the carousel load independently; either may arrive first.
        presenter.loadChoicenessBookData();
        this.loadCarousel();
    }

    @Override
    public void loadBookDataSuccess(List<Book> newBooks, boolean isRefresh, boolean isLoadMore) {
        // A response of 12 or more books turns pull-up loading on; fewer means no further page is
        // offered.
        if (newBooks.size() >= 12) {
            xlv_choiceness.setPullLoadEnable(true);
        } else {
            xlv_choiceness.setPullLoadEnable(false);
        }

        // A refresh replaces the list, so old books are cleared before the new ones are appended;
        // a load-more appends to what is there.
        if (isRefresh) {
            stopXlvRefresh();
            bookList.clear();
        }

        if (isLoadMore) {
            xlv_choiceness.stopLoadMore();
        }

        bookList.addAll(newBooks);
        bookAdapter.notifyDataSetChanged();
        // With nothing to show, pull-to-refresh is also disabled, leaving no gesture to retry from
        // this screen.
        if (bookList.size() > 0) {
            xlv_choiceness.setPullRefreshEnable(true);
        } else {//列表内容为空 禁止刷新
            xlv_choiceness.setPullRefreshEnable(false);
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.toastShow(getActivity(), msg);
    }

    @Override
    public void loadBookDataFailure() {
        // Stops both indicators, as the failure callback does not say which kind of request
        // failed.
        stopXlvRefresh();
        xlv_choiceness.stopLoadMore();
    }

    /**
     * No category filter for this list: null type id and order type 0.
     */
    @Override
    public String getTypeId() {
        return null;
    }

    @Override
    public int getOrderType() {
        return 0;
    }

    /**
     * The list only changes when the presenter later calls loadBookDataSuccess or
     * loadBookDataFailure.
     */
    @Override
    public void onRefresh() {
        presenter.refreshChoicenessBookData();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreChoicenessBookData();
    }

    /**
     * Ends the pull-down animation and shows the current local time, formatted as year-month-day
     * hour:minute:second.
     */
    private void stopXlvRefresh() {
        xlv_choiceness.stopRefresh();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date refreshDate = new Date();
        xlv_choiceness.setRefreshTime(sdf.format(refreshDate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 2 turns the list position into a bookList index by skipping the rows ahead
        // of the first book.
        StartUtils.startBookDetailActivity(getActivity(), bookList.get(position - 2).getId());
    }

    /**
     * 获取广告轮播数据
     */
    private void loadCarousel() {
        // Uses the no-loading variant so the carousel loads quietly behind the list.
        VolleyUtils.requestStringNoLoading(getActivity(), "/api/carousel", null, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<ADEntity> infos = new ArrayList<ADEntity>();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // The outcome comes from status in the JSON body: 200 means success, and any
                    // other value shows the server's message as a toast.
                    int status = responseJson.getInt("status");
                    String msg = responseJson.getString("message");
                    if (status == 200) {
                        // 处理轮播广告数据
                        JSONArray jsonArray = responseJson.getJSONArray("data");
                        // An empty data array leaves the previous ads and pages as they were; a
                        // missing data key throws JSONException, which is only logged.
                        if (jsonArray != null && jsonArray.length()>0){
                            int len = jsonArray.length();
                            for (int i = 0; i <len ; i++) {
                                JSONObject infoJson = jsonArray.getJSONObject(i);
                                ADEntity info = new ADEntity();
                                info.setContent(JsonUtils.getJSONString(infoJson, "content"));
                                info.setType(JsonUtils.getJSONInt(infoJson, "type"));
                                info.setImgUrl(JsonUtils.getJSONString(infoJson,"img_url"));
                                infos.add(info);
                            }
                            // ads is swapped only after the whole array has parsed, so a malformed
                            // entry leaves the old carousel untouched.
                            ads.clear();
                            ads.addAll(infos);
                            setViewPageContent();
                        }
                    } else {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, and the carousel stays as it was, which is empty on
            // first load.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //设置vp内容
    private void setViewPageContent(){
        // Pages must exist before the adapter is set, since the adapter reads slideViews for its
        // count; each response gets a fresh adapter.
        addViewPageView();
        vpSlide.setAdapter(new SlideAdapter());
    }

    /**
     * 添加轮播图片
     */
    public void addViewPageView(){
        // With no ads the old pages and dots are kept.
        if (ads.size()==0){
            return;
        }
        slideViews.clear();
        dots.clear();
        llDots.removeAllViews();
        if (ads.size()>0){
            // Page 0 is a copy of the last ad; with one ad this is the only page, because the last
            // ad is also the first.
            ImageView imageView = createView(ads.size()-1);
            slideViews.add(imageView);
            if (ads.size()>1){
                // Real pages 1..n follow, then a copy of ad 0 at index n + 1, so for ads = 3 the
                // list is [ad2, ad0, ad1, ad2, ad0].
                for (int i = 0; i < ads.size(); i++) {
                    ImageView image = createView(i);
                    slideViews.add(image);
                }
                ImageView image = createView(0);
                slideViews.add(image);
            }
        }
        // Dots are built only when the pager can loop; none is highlighted until onPageSelected
        // first runs.
        if(ads.size()>1){
            for (int i = 0; i<ads.size(); i++) {
                ImageView point = new ImageView(getActivity());
                point.setBackgroundResource(R.mipmap.dot_n);
                point.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp.
                params.setMargins(5, 5, 5, 5);
                point.setLayoutParams(params);
                dots.add(point);
                llDots.addView(point);
            }
        }
    }

    /**
     * 创建滚动图片view
     * @param position
     * @return
     */
    private ImageView createView(int position){
        // Each call makes a new ImageView, so a padding copy is a separate view that shows the
        // same ad and shares its click action.
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        final ADEntity entity = ads.get(position);
        VolleyUtils.loadNetImage(getActivity(),image,entity.getImgUrl(),0,0,
                slideViewWidth,slideViewHeight);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 treats content as a book id and opens the book details; type 1 treats
                // content as a URI and opens it with whatever app handles ACTION_VIEW; other types
                // ignore the click.
                if (entity.getType() == 0){//书
                    StartUtils.startBookDetailActivity(getActivity(),entity.getContent());
                } else if (entity.getType() == 1){//链接
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(entity.getContent()));
                    startActivity(intent);
                }
            }
        });
        return image;
    }

    /**
     * A fresh single-thread scheduler is created each time the fragment starts: the first tick
     * comes after 1 second, then one every 5 seconds.
     */
    @Override
    public void onStart() {
        //当Activity显示出来时，每5秒切换一次图片显示
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        //每间隔5秒钟执行一次runnable.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
                TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * Pages come straight from slideViews, so adapter positions are slideViews indexes with no
     * translation.
     */
    public class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slideViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the view that instantiateItem added for this position; the modulo keeps the
         * index within the list.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(slideViews.get(position%slideViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(slideViews.get(position), 0);
            return slideViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved; pages are rebuilt from the next carousel response.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    public void onStop() {
        //当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Runs on the scheduler thread, so it only posts a message and leaves the page change to the
     * handler.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (vpSlide) {
                if (!isVpTouch&&slideViews.size()>1){
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that creates the fragment and
     * handleMessage runs there, where the pager may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // The conditions are checked again because a touch may have started after the message
            // was posted.
            if (!isVpTouch&&slideViews.size()>1){
                // Steps to the next index and wraps: with ads = 3, 1 → 2, 2 → 3, 3 → 4 (the ad0
                // copy, which onPageSelected turns into 1), and the initial 0 → 1.
                currentItem = currentItem%(ads.size()+1)+1;
                vpSlide.setCurrentItem(currentItem,true);
            }
        }

    };

    /**
     * Pauses auto-scroll while the pager is touched and for 3 seconds after the touch ends.
     */
    class MyTouchListener implements View.OnTouchListener {
        Timer timer;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Down and move set the flag and cancel any pending reset, so a long drag is not
                // cut short.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isVpTouch = true;
                    if (timer != null){
                        timer.cancel();
                    }
                    break;
                // Up, cancel and any other action schedule the reset; a new Timer is needed
                // because a cancelled Timer takes no new tasks.
                default:
                    if (timer != null){
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isVpTouch = false;
                        }
                    },3000);
                    break;
            }
            // Returning false lets the pager handle the event itself.
            return false;
        }
    }
}
