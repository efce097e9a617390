package com.torrazo.xtreader.section.classify;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrazo.xtreader.R;
import com.torrazo.xtreader.widget.NoScrollListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookDetailActivity_
    extends BookDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_book_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BookDetailActivity_.IntentBuilder_ intent(Context context) {
        return new BookDetailActivity_.IntentBuilder_(context);
    }

    public static BookDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BookDetailActivity_.IntentBuilder_(fragment);
    }

    public static BookDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BookDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_bookIcon = ((ImageView) hasViews.findViewById(R.id.iv_bookIcon));
        iv_cornerMark = ((ImageView) hasViews.findViewById(R.id.iv_cornerMark));
        iv_share = ((ImageView) hasViews.findViewById(R.id.iv_share));
        iv_star = ((ImageView) hasViews.findViewById(R.id.iv_star));
        iv_headLeft = ((ImageView) hasViews.findViewById(R.id.iv_headLeft));
        iv_userIcon = ((ImageView) hasViews.findViewById(R.id.iv_userIcon));
        tv_bookName = ((TextView) hasViews.findViewById(R.id.tv_bookName));
        tv_score = ((TextView) hasViews.findViewById(R.id.tv_score));
        tv_type = ((TextView) hasViews.findViewById(R.id.tv_type));
        tv_wordCount = ((TextView) hasViews.findViewById(R.id.tv_wordCount));
        tv_authorName = ((TextView) hasViews.findViewById(R.id.tv_authorName));
        tv_status = ((TextView) hasViews.findViewById(R.id.tv_status));
        tv_description = ((TextView) hasViews.findViewById(R.id.tv_description));
        tv_newCharpter = ((TextView) hasViews.findViewById(R.id.tv_newCharpter));
        tv_checkChapter = ((TextView) hasViews.findViewById(R.id.tv_checkChapter));
        tv_headTitle = ((TextView) hasViews.findViewById(R.id.tv_headTitle));
        btn_startRead = ((Button) hasViews.findViewById(R.id.btn_startRead));
        btn_addBookshelf = ((Button) hasViews.findViewById(R.id.btn_addBookshelf));
        btn_download = ((Button) hasViews.findViewById(R.id.btn_download));
        ll_newCharpter = ((LinearLayout) hasViews.findViewById(R.id.ll_newCharpter));
        ll_checkChapter = ((LinearLayout) hasViews.findViewById(R.id.ll_checkChapter));
        ll_checkMoreComment = ((LinearLayout) hasViews.findViewById(R.id.ll_checkMoreComment));
        nlv_comment = ((NoScrollListView) hasViews.findViewById(R.id.nlv_comment));
        View view_tv_remark = hasViews.findViewById(R.id.tv_remark);
        if (iv_headLeft!= null) {
            iv_headLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    backClick();
                }
            });
        }
        if (btn_startRead!= null) {
            btn_startRead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startRead();
                }
            });
        }
        if (ll_checkMoreComment!= null) {
            ll_checkMoreComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    moreCommentClick();
                }
            });
        }
        if (ll_checkChapter!= null) {
            ll_checkChapter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    checkChapterClick();
                }
            });
        }
        if (ll_newCharpter!= null) {
            ll_newCharpter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toNewCharpter();
                }
            });
        }
        if (view_tv_remark!= null) {
            view_tv_remark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    remarkClick();
                }
            });
        }
        if (btn_addBookshelf!= null) {
            btn_addBookshelf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    addBookshelfClick();
                }
            });
        }
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BookDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BookDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BookDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BookDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
