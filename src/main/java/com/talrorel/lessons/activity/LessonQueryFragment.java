/*
 * Shows a lesson's poster image above two tabs, introduction and catalog, whose child fragments
 * share one content container and are marked by a sliding cursor image and label colours. A tab
 * tap in onClick switches the child through setTabSelection, slides the cursor and recolours the
 * labels; onPageSelected only slides and recolours. setTabSelection hides whichever children exist
 * and then adds or shows the chosen one. getgoodsId, the callback handed to the introduction
 * child, forwards lesson JSON to the constructor's or host's callback and loads the poster. offset
 * and currIndex, shared by initImageView and slidingAnimation, hold the cursor's step width and
 * current tab.
 */
package com.talrorel.lessons.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.talrorel.lessons.bean.Introductionbean;
import com.talrorel.lessons.bean.LessonDetailCallback;
import com.talrorel.lessons.logic.CustScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment takes its callback through a constructor; one that the system restores through the
 * no-argument constructor takes it from its host.
 */
@SuppressLint("ValidFragment")
public class LessonQueryFragment extends Fragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, LessonDetailCallback {

    /**
     * Root view inflated in onCreateView; initView looks up every other view from it.
     */
    private View fragmengview;

    private Context context;

    private List<Fragment> list;

    private ImageView cursor;// 动画图片

    private List<Introductionbean> list2;

    /**
     * Set by initImageView to half the screen width, so one step moves the cursor by one tab
     * width, e.g. 540 px on a 1080 px wide display.
     */
    private int offset = 0;// 动画图片偏移量

    /**
     * Tab the cursor currently sits on; slidingAnimation reads it as the start point and then
     * overwrites it, separately from currentIndex, which follows the shown child.
     */
    private int currIndex = 0;// 当前页卡编号
    private LinearLayout Top_layout;
    private CustScrollView custScrollView;

    /**
     * Receives the JSON forwarded by getgoodsId; set by the one-argument constructor or, failing
     * that, by onAttach from the host.
     */
    private LessonDetailCallback callback;

    /**
     * Index last passed to setTabSelection, i.e. the child fragment currently shown.
     */
    public int currentIndex;

    private TextView lessondetail_introduction_txt, lessondetail_catalog_txt;

    private RelativeLayout lessondetail_introduction_layout,
            lessondetail_catalog_layout;

    /**
     * Created the first time tab 1 is chosen in setTabSelection and reused afterwards, so it stays
     * null until then.
     */
    private LessonCatalogFragment catalogFragment;

    /**
     * Created the first time tab 0 is chosen in setTabSelection, with this fragment as its
     * callback, and reused afterwards.
     */
    public LessonIntroductionFragment lessonIntroductionFragment;

    private ImageView lessondetail_image;

    public LessonQueryFragment() {
    }

    public LessonQueryFragment(LessonDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment restored through the no-argument constructor takes its callback from the host.
        if (callback == null && context instanceof LessonDetailCallback) {
            callback = (LessonDetailCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout parameters are not resolved
        // against container.
        fragmengview = inflater.inflate(R.layout.lessonquery_view, null);
        context = getActivity();
        initView();
        return fragmengview;
    }

    /**
     * Binds the views, wires both tab layouts to onClick, measures the cursor step and opens the
     * introduction tab; it runs on every onCreateView, so listeners and the child selection are
     * redone whenever the view is recreated.
     */
    private void initView() {
        lessondetail_image = (ImageView) fragmengview
                .findViewById(R.id.lessondetail_image);
        custScrollView = (CustScrollView) fragmengview
                .findViewById(R.id.custscrollview);
        lessondetail_introduction_txt = (TextView) fragmengview
                .findViewById(R.id.lessondetail_introduction_txt);
        lessondetail_catalog_txt = (TextView) fragmengview
                .findViewById(R.id.lessondetail_catalog_txt);
        lessondetail_introduction_layout = (RelativeLayout) fragmengview
                .findViewById(R.id.lessondetail_introduction_layout);
        lessondetail_catalog_layout = (RelativeLayout) fragmengview
                .findViewById(R.id.lessondetail_catalog_layout);

        lessondetail_introduction_layout.setOnClickListener(this);
        lessondetail_catalog_layout.setOnClickListener(this);

        list = new ArrayList<Fragment>();
        list2 = new ArrayList<Introductionbean>();
        list.add(lessonIntroductionFragment);
        list.add(catalogFragment);
        cursor = (ImageView) fragmengview
                .findViewById(com.example.bssframe.R.id.cursor);

        // Must run before any slidingAnimation call because it sets offset; setTabSelection(0)
        // then shows the introduction without moving the cursor.
        initImageView();
        setTabSelection(0);
    }

    /**
     * Builds one child transaction that hides every existing child and then shows the chosen one,
     * creating it and adding it to id_content on first use, so after commit only that child is
     * visible. Example: a first call with 1 hides the introduction, creates the catalog and adds
     * it; a later call with 0 hides the catalog and shows the kept introduction. Index 0 also
     * calls setdown(true) on the scroll view and index 1 setdown(false).
     */
    public void setTabSelection(int index) {
        currentIndex = index;
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                custScrollView.setdown(true);
                if (lessonIntroductionFragment == null) {
                    lessonIntroductionFragment = new LessonIntroductionFragment(
                            this);
                    transaction.add(R.id.id_content,
                            lessonIntroductionFragment);
                } else {
                    transaction.show(lessonIntroductionFragment);
                }
                break;
            case 1:
                custScrollView.setdown(false);
                if (catalogFragment == null) {
                    catalogFragment = new LessonCatalogFragment();
                    transaction.add(R.id.id_content, catalogFragment);
                } else {
                    transaction.show(catalogFragment);
                }
                break;
        }
        // Allowing state loss lets the switch go through even after the host has saved its state,
        // at the cost of the change not being kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only children already created; a null field means that tab was never opened and adds
     * nothing to the transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (lessonIntroductionFragment != null) {
            transaction.hide(lessonIntroductionFragment);
        }
        if (catalogFragment != null) {
            transaction.hide(catalogFragment);
        }

    }

    /**
     * 初始化动画
     */
    private void initImageView() {

        // Uses the full display width rather than this view's width; half of it is the distance
        // between the two tab positions.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = screenW / 2;

        Matrix matrix = new Matrix();
        // Zero translation is the position of tab 0.
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Animates the cursor from the tab in currIndex to position, taking x as 0 for tab 0 and
     * offset for tab 1, then records position as the current tab. Example with offset 540: going
     * from tab 0 to tab 1 runs TranslateAnimation(0, 540, 0, 0); going from 1 to 1 runs (540,
     * 540), so the cursor stays put. Only positions 0 and 1 are handled.
     */
    public void slidingAnimation(int position) {
        int one = offset;// 页卡1 -> 页卡2 偏移量
        Animation animation = null;// 平移动画
        switch (position) {
            case 0:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, 0, 0, 0);
                }
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                }
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, one, 0, 0);
                }
                break;
        }

        currIndex = position;

        // A TranslateAnimation does not move the view itself, so fill-after keeps the cursor drawn
        // at its end offset until the next animation, whose fromX starts from that same offset.
        animation.setFillAfter(true);// true表示图片停在动画结束位置
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    /**
     * Forwards the JSON to the stored callback first, then loads imagePathFull into the poster
     * view through the shared ImageLoader with the common default options. If attrList is missing
     * or not an array, or imagePathFull is missing, the JSONException is only printed and no
     * poster loads, though the callback has already run.
     */
    @Override
    public void getgoodsId(JSONObject json) {
        callback.getgoodsId(json);
        try {
            json.getJSONArray("attrList");
            ImageLoader.getInstance().displayImage(json.getString("imagePathFull"), lessondetail_image, CommonTools.getDefaultImgOption()); // 加载海报
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addview(List<Introductionbean> list) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Colours the labels as onClick does, the selected tab in public_title_bg and the other in
     * black_333, but leaves the shown child fragment unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        slidingAnimation(position);
        if (position == 0) {
            lessondetail_introduction_txt.setTextColor(getResources()
                    .getColor(com.bottom.frame.R.color.public_title_bg));
            lessondetail_catalog_txt.setTextColor(getResources().getColor(
                    com.bottom.frame.R.color.black_333));
        } else if (position == 1) {
            lessondetail_introduction_txt.setTextColor(getResources()
                    .getColor(com.bottom.frame.R.color.black_333));
            lessondetail_catalog_txt.setTextColor(getResources().getColor(
                    com.bottom.frame.R.color.public_title_bg));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each tap passes the same index to setTabSelection and slidingAnimation, so the shown child,
     * currentIndex and the cursor's currIndex stay in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lessondetail_introduction_layout:
                setTabSelection(0);
                slidingAnimation(0);
                lessondetail_introduction_txt.setTextColor(getResources()
                        .getColor(com.bottom.frame.R.color.public_title_bg));
                lessondetail_catalog_txt.setTextColor(getResources().getColor(
                        com.bottom.frame.R.color.black_333));
                break;
            case R.id.lessondetail_catalog_layout:
                setTabSelection(1);
                slidingAnimation(1);
                lessondetail_introduction_txt.setTextColor(getResources()
                        .getColor(com.bottom.frame.R.color.black_333));
                lessondetail_catalog_txt.setTextColor(getResources().getColor(
                        com.bottom.frame.R.color.public_title_bg));
                break;
        }
    }
}
