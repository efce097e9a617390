/*
 * Hosts the five main tabs, bookshelf, picks, ranking, categories and mine, as fragments declared
 * in the layout. It switches between them by bringing one to the front. Each tab click handler
 * calls changeview and then sets the header buttons for that tab. The header buttons act on the
 * current tab, for example editing, select-all and delete on the bookshelf. The handlers share
 * editBookshelf and curindex, and changeview leaves edit mode before switching away from the
 * bookshelf. A back press closes the screen only if a second press follows within two seconds.
 */
package com.torrazo.xtreader.section;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.fragment.BookshelfFragment;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.UpdateManager;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeActivity extends FragmentActivity{
    @ViewById
    ImageView iv_headRight;
    @ViewById
    TextView tv_headLeft;
    @ViewById
    TextView tv_headRight;
    @ViewById
    Button btn_delete;
    @ViewById
    TextView tv_headTitle;

    //Tab stand
    @ViewById
    ImageView iv_tab_index;
    @ViewById
    TextView tv_tab_index;
    @ViewById
    ImageView iv_tab_sec;
    @ViewById
    TextView tv_tab_sec;
    @ViewById
    ImageView iv_tab_third;
    @ViewById
    TextView tv_tab_third;
    @ViewById
    ImageView iv_tab_four;
    @ViewById
    TextView tv_tab_four;
    @ViewById
    ImageView iv_tab_five;
    @ViewById
    TextView tv_tab_five;

    //animation
    private Animation left_in;
    /**
     * These slide animations are used by changeview. left_out and right_in play when moving to a
     * higher tab index; right_out and left_in play when moving to a lower one.
     */
    private Animation left_out;
    private Animation right_in;
    private Animation right_out;

    //bottom animation
    private Animation bottom_push_in;
    /**
     * Played on the delete button when bookshelf edit mode is entered and left.
     */
    private Animation bottom_push_out;

    //frame status
    private int curindex=0;

    /**
     * Set by the first back press and cleared by a timer 2000 ms later. A back press while it is
     * true finishes the activity.
     */
    private boolean isExit=false;

    // for onsaveinstance
    public final static String IS_CLEAR="is_clear";

    /**
     * True while the bookshelf fragment is in edit mode. Only editClick flips it, and it decides
     * what the right header text does.
     */
    private boolean editBookshelf = false;  //书架是否编辑状态

    /**
     * Indexed by tab: 0 bookshelf, 1 picks, 2 ranking, 3 categories, 4 mine. The edit, select-all
     * and delete handlers cast index 0 to BookshelfFragment.
     */
    private BaseFragment [] homeviews =new BaseFragment[5];

    /**
     * Static handle to the live activity. onDestroy clears it only if it still points at this
     * instance, so destroying an older instance does not clear a newer one.
     */
    public static HomeActivity mInstance;

    /*书架*/
    @Click(R.id.ll_new)
    public void newClick(){
        // The bookshelf is the only tab that shows the text header buttons: the left one enters
        // edit mode and the right one opens the import screen.
        changeview(0, true);
        tv_headRight.setText("导入");
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headLeft.setVisibility(View.VISIBLE);
        tv_headLeft.setText("编辑");
        iv_headRight.setVisibility(View.GONE);
    }
    /*精选*/
    @Click(R.id.ll_choiceness)
    public void choicenessClick(){
        // The picks, ranking and categories tabs all swap the text buttons for the search icon,
        // which opens the search screen.
        changeview(1, true);
        tv_headRight.setVisibility(View.GONE);
        tv_headLeft.setVisibility(View.GONE);
        iv_headRight.setVisibility(View.VISIBLE);
        iv_headRight.setImageResource(R.mipmap.icon_search_white);
    }

    /*排行*/
    @Click(R.id.ll_ranking)
    public void rankClick(){
        changeview(2, true);
        tv_headRight.setVisibility(View.GONE);
        tv_headLeft.setVisibility(View.GONE);
        iv_headRight.setVisibility(View.VISIBLE);
        iv_headRight.setImageResource(R.mipmap.icon_search_white);
    }

    /*分类*/
    @Click(R.id.ll_classify)
    public void classifyClick(){
        changeview(3, true);
        tv_headRight.setVisibility(View.GONE);
        tv_headLeft.setVisibility(View.GONE);
        iv_headRight.setVisibility(View.VISIBLE);
        iv_headRight.setImageResource(R.mipmap.icon_search_white);
    }

    /*我的*/
    @Click(R.id.ll_mine)
    public void mineClick(){
        // The mine tab hides every header button.
        changeview(4, true);
        tv_headRight.setVisibility(View.GONE);
        tv_headLeft.setVisibility(View.GONE);
        iv_headRight.setVisibility(View.GONE);
    }

    /*全选*/
    @Click(R.id.tv_headRight)
    public void toLeadClick() {
        // In edit mode the right header text is the select-all label and toggles selection of all
        // books. Otherwise it is the import label and opens the file scan screen.
        if(editBookshelf) {
            BookshelfFragment bf = (BookshelfFragment)homeviews[0];
            bf.allSelectOrUnselect();
        } else {
            StartUtils.startFileScanActivity(this);
        }
    }

    /*编辑书架*/
    @Click(R.id.tv_headLeft)
    void editClick(){
        // Acts only on the bookshelf tab. Each call flips editBookshelf, swaps the header labels,
        // tells the fragment to start or finish editing, and shows or hides the delete button with
        // its animation. changeview calls this before it updates curindex, so the check still
        // passes when leaving the bookshelf in edit mode.
        if(curindex ==0) {
            BookshelfFragment bf = (BookshelfFragment) homeviews[0];
            if(editBookshelf){
                tv_headLeft.setText(R.string.edit);
                tv_headRight.setText("导入");
                bf.finishEdit();
                editBookshelf = false;
                btn_delete.startAnimation(bottom_push_out);
                btn_delete.setVisibility(View.GONE);
            }else{
                bf.editBookShelf();
                editBookshelf = true;
                tv_headLeft.setText("完成");
                tv_headRight.setText("全选");
                tv_headRight.setVisibility(View.VISIBLE);
                btn_delete.startAnimation(bottom_push_in);
                btn_delete.setVisibility(View.VISIBLE);
            }

        }
    }

    /*删除书籍*/
    @Click(R.id.btn_delete)
    void deleteClick(){
        // Always goes to the bookshelf fragment; the delete button is made visible only while edit
        // mode is on.
        BookshelfFragment bf = (BookshelfFragment) homeviews[0];
        bf.deleteBook();
    }

    /*搜索*/
    @Click(R.id.iv_headRight)
    void searchClick(){
        StartUtils.startSearchActivity(this);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }

    protected void onPause() {
        super.onPause();
        // Pauses the analytics session that onResume starts.
        MobclickAgent.onPause(this);
    }

    protected void onPostResume() {
        super.onPostResume();
    }

    @AfterViews
    public void afterView(){
        // The order matters. homeviews must be filled before changeview reads it, and the
        // animations must be loaded before any animated switch. The first switch, to tab 1, runs
        // without animation, so the picks tab is what shows on launch.
        mInstance = this;
        initComponent();
        iv_headRight.setContentDescription("搜索");
        initAnim();
        changeview(1, false);
        UpdateManager.checkUpdate(this,true);
    }

	/*加载动画*/
    private void initAnim() {
        left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
        left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
        right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);

        bottom_push_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        bottom_push_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
    }

	/*加载view*/
    private void initComponent() {
        // The fragments are looked up by id from the layout. Tab switching therefore only reorders
        // and re-initialises existing views; it never adds or replaces fragments.
        tv_headLeft.setVisibility(View.VISIBLE);
        homeviews[0] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frag_bookshelf);
        homeviews[1] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frag_choiceness);
        homeviews[2] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ranking);
        homeviews[3] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frag_classfy);
        homeviews[4] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frag_mine);
    }

	/** tab切换
	 * @param indexs
     */
    private void changeview(int indexs, boolean isHasAnim) {
        // Going from tab 1 to tab 3 plays left_out on tab 1 and right_in on tab 3. Going from 3
        // back to 1 plays right_out and then left_in. Picking the current tab plays nothing, but
        // the tab is still brought to the front and initialised.
        boolean isleft =false;
        boolean isSameTab = false;
        // Leave bookshelf edit mode before switching away, so its header labels and delete button
        // are reset.
        if(editBookshelf && indexs != 0){
            editClick();
        }
        if(indexs !=curindex){
            if(indexs <curindex){
                isleft =true;
                if(isHasAnim) {
                    homeviews[curindex].getView().startAnimation(right_out);
                }
            }else{
                isleft =false;
                if(isHasAnim) {
                    homeviews[curindex].getView().startAnimation(left_out);
                }
            }
        }else {
            isSameTab = true;
        }

        // Showing a tab is done only by bringing its view to the front; no view is hidden.
        resetVisible(indexs);

        curindex = indexs;

        // initView runs on every switch, including when the current tab is picked again.
        homeviews[curindex].initView();

        if(!isSameTab){
            if(isleft){
                if(isHasAnim) {
                    homeviews[curindex].getView().startAnimation(left_in);
                }
            }else{
                if(isHasAnim) {
                    homeviews[curindex].getView().startAnimation(right_in);
                }
            }
        }

        //tab status
        if(indexs ==0){
            // Each of the five blocks sets its tab's icon and label to the pressed resources when
            // indexs matches and to the normal ones otherwise. For indexs 0 to 4, exactly one tab
            // is shown as pressed.
            iv_tab_index.setBackgroundResource(R.mipmap.tab_bookshelf_p);
            tv_tab_index.setTextColor(getResources().getColor(R.color.home_tab_text_p));
        }else{
            iv_tab_index.setBackgroundResource(R.mipmap.tab_bookshelf_n);
            tv_tab_index.setTextColor(getResources().getColor(R.color.home_tab_text_n));
        }
        if(indexs ==1){
            iv_tab_sec.setBackgroundResource(R.mipmap.tab_choiceness_p);
            tv_tab_sec.setTextColor(getResources().getColor(R.color.home_tab_text_p));
        }else{
            iv_tab_sec.setBackgroundResource(R.mipmap.tab_choiceness_n);
            tv_tab_sec.setTextColor(getResources().getColor(R.color.home_tab_text_n));
        }
        if(indexs ==2){
            iv_tab_third.setBackgroundResource(R.mipmap.tab_rank_p);
            tv_tab_third.setTextColor(getResources().getColor(R.color.home_tab_text_p));
        }else{
            iv_tab_third.setBackgroundResource(R.mipmap.tab_rank_n);
            tv_tab_third.setTextColor(getResources().getColor(R.color.home_tab_text_n));
        }
        if(indexs ==3){
            iv_tab_four.setBackgroundResource(R.mipmap.tab_classify_p);
            tv_tab_four.setTextColor(getResources().getColor(R.color.home_tab_text_p));
        }else{
            iv_tab_four.setBackgroundResource(R.mipmap.tab_classify_n);
            tv_tab_four.setTextColor(getResources().getColor(R.color.home_tab_text_n));
        }
        if(indexs ==4){
            iv_tab_five.setBackgroundResource(R.mipmap.tab_mine_p);
            tv_tab_five.setTextColor(getResources().getColor(R.color.home_tab_text_p));
        }else{
            iv_tab_five.setBackgroundResource(R.mipmap.tab_mine_n);
            tv_tab_five.setTextColor(getResources().getColor(R.color.home_tab_text_n));
        }

    }

	/*重置*/
    private void resetVisible(int index) {
        // An index outside 0 to 4 fails here, because homeviews has only five entries.
        homeviews[index].getView().bringToFront();
    }

	/*退出程序*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, and the back key goes to exitBy2Click instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        if (!isExit) {//表示第一次按下
            isExit = true;
            ToastUtils.toastShow(this, R.string.exit);
            //2秒内用户无第二次按下，就置为false
            Timer tExit = new Timer();
            // The task runs on a Timer thread 2000 ms after the first press. A second press before
            // then finishes the activity; a later press only shows the hint again.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }else{
            finish();
        }
    }

    //点击书架tab跳转
    public void setViewShow(int i) {
        // Lets other code switch tabs without animation, for example to jump to the bookshelf.
        changeview(i, false);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_CLEAR,true);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // IS_CLEAR is always saved as true, so any restore finishes this instance and starts a
        // fresh one with the same intent instead of rebuilding the saved state.
        if(savedInstanceState.getBoolean(IS_CLEAR)){
            this.finish();
            startActivity(this.getIntent());
        }
    }

    //友盟
    protected void onResume() {
        super.onResume();
        // Resumes the analytics session that onPause pauses.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
        // Cancels queued Volley requests tagged with this activity, so their callbacks do not run
        // after it is destroyed.
        VolleyUtils.getRequestQueue(this).cancelAll(this);
    }
}
