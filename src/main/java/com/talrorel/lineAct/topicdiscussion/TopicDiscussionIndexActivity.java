/*
 * Shows the start page of one topic discussion: a header with title, end date, teacher name and
 * professional title, above a two-page ViewPager holding "my" and "others'" discussion fragments,
 * with a sliding cursor under the tabs. init reads discussionId and courseId from the intent and
 * passes them to both fragments. It then wires the click and page listeners and calls getData,
 * whose reply comes back to logicFinish with action 0. logicFinish fills the header and keeps the
 * teacher's userId, which the chat icon later uses to open a one-to-one chat. A broadcast
 * receiver, registered in init and unregistered in onDestroy, refreshes the my-discussion
 * fragment.
 */
package com.talrorel.lineAct.topicdiscussion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.PublicDialog;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.StringUtil;
import com.frame.util.TimeUtil;
import com.talrorel.lineAct.topicdiscussion.adapter.TopicDiscussionFragmentAdapter;
import com.talrorel.lineAct.topicdiscussion.fragment.MyTopicDiscussionFragment;
import com.talrorel.lineAct.topicdiscussion.fragment.OtherTopicDiscussionFragment;
import com.palmla.university.student.R;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专题讨论的首页
 */
public class TopicDiscussionIndexActivity extends BaseActivity implements ICallBack, ViewPager.OnPageChangeListener {
    private LayoutInflater inflater = null;
    private ImageView cursor;// 动画图片
    /**
     * Half the screen width in pixels, set in initImageView; it is the distance the cursor slides
     * between the two tabs.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * 0 for my discussions and 1 for others'. slidingAnimation compares it with the new position
     * to choose the slide direction.
     */
    private int currIndex = 0;// 当前页卡编号
    int screenWidth;
    private PublicDialog dialog;
    /**
     * Stays empty when the intent has no such extra, and is then sent to the server and to the
     * fragments as empty.
     */
    String discussionId = "";
    /**
     * Filled in logicFinish from the userId field of the server reply; the chat button sends this
     * value.
     */
    String userId = "";
    String courseId = "";// 课程ID

    ViewPager viewpager;
    RelativeLayout mydiscussion_layout, otherdiscussion_layout;
    TextView mydiscussion_txt, otherdiscussion_txt;
    TextView topicdiscussion_txt, topicdiscussion_endtime_txt, topicdiscussion_teacher_txt, topicdiscussion_teacher_pos_txt;
    ImageView topicdiscussion_talk_icon;// 发起会话
    List<Fragment> mListFragment;
    public MyTopicDiscussionFragment myTopicDiscussionFragment;// 我的讨论
    public OtherTopicDiscussionFragment otherTopicDiscussionFragment;// 其他人的讨论
    TopicDiscussionFragmentAdapter adapter;
    Map<String, String> mapData;
    MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topicdiscussion_index_layout);
        init();
    }

    /**
     * 初始化
     */
    private void init() {    	
    	// The action string must match the sender's action exactly for a refresh to arrive.
    	// onDestroy unregisters this receiver.
    	IntentFilter filter=new IntentFilter();
        filter.addAction("refrsh_my_topicdiscussion_action");
        myBroadcastReceiver=new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver,filter);
    	
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        mListFragment = new ArrayList<Fragment>();
        Intent intent = getIntent();
        if (intent.hasExtra("discussionId")) {
            discussionId = intent.getStringExtra("discussionId");
        }
        if (intent.hasExtra("courseId")) {
        	courseId = intent.getStringExtra("courseId");
        }
        // Both fragments receive the same ids. The order in mListFragment sets the pager
        // positions: 0 for mine, 1 for others'.
        myTopicDiscussionFragment = new MyTopicDiscussionFragment();// 我的讨论
        myTopicDiscussionFragment.setDiscussionId(discussionId, courseId);
        mListFragment.add(myTopicDiscussionFragment);
        otherTopicDiscussionFragment = new OtherTopicDiscussionFragment();// 其他人的讨论
        otherTopicDiscussionFragment.setDiscussionId(discussionId, courseId);
        mListFragment.add(otherTopicDiscussionFragment);
        adapter = new TopicDiscussionFragmentAdapter(getSupportFragmentManager(), TopicDiscussionIndexActivity.this, mListFragment, discussionId);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewpager = (ViewPager) findViewById(com.tencent.qcloud.xiaozhibo.R.id.viewpager);
        viewpager.setAdapter(adapter);
        // Each page change calls onPageSelected, which moves the cursor and swaps the tab colours.
        viewpager.setOnPageChangeListener(this);
        mydiscussion_layout = (RelativeLayout) findViewById(R.id.mydiscussion_layout);
        // The tab headers, the chat icon and the title buttons all use this activity as their
        // listener, so every click goes through onClick.
        mydiscussion_layout.setOnClickListener(this);
        otherdiscussion_layout = (RelativeLayout) findViewById(R.id.otherdiscussion_layout);
        otherdiscussion_layout.setOnClickListener(this);
        mydiscussion_txt = (TextView) findViewById(R.id.mydiscussion_txt);
        otherdiscussion_txt = (TextView) findViewById(R.id.otherdiscussion_txt);
        topicdiscussion_txt = (TextView) findViewById(R.id.topicdiscussion_txt);
        topicdiscussion_endtime_txt = (TextView) findViewById(R.id.topicdiscussion_endtime_txt);
        topicdiscussion_teacher_txt = (TextView) findViewById(R.id.topicdiscussion_teacher_txt);
        topicdiscussion_teacher_pos_txt = (TextView) findViewById(R.id.topicdiscussion_teacher_pos_txt);
        topicdiscussion_talk_icon = (ImageView) findViewById(R.id.topicdiscussion_talk_icon);
        topicdiscussion_talk_icon.setOnClickListener(this);

        F.id(com.bottom.frame.R.id.public_title_name).text("专题讨论");
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.GONE);
        F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_right).background(R.drawable.add_topicdiscussion_icon);
        // Must run after setContentView, because it looks up the cursor view and sets the offset
        // that slidingAnimation uses.
        initImageView();
        // 获取专题讨论的数据
        getData();
    }

    /**
     * 获取专题讨论的数据
     */
    public void getData() {
        // The userId sent in the request is the logged-in user's id from the application, not the
        // teacher id kept in the userId field.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("discussionId", discussionId);
        formMap.put("courseId", courseId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // The trailing 0 is the action code that logicFinish receives back with the reply.
        JsonTools.getJsonInfo(this, "https://www.school.example/console/mobile/discussionInfo/view.yh", formMap, 0);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first; the left title button then closes the
        // screen.
        super.onClick(v);
        int id = v.getId();
        if (id == com.bottom.frame.R.id.public_btn_left) {
            finish();
        } else if (id != com.bottom.frame.R.id.public_btn_right) {
            if (id == R.id.otherdiscussion_layout) {
                // 其他人的讨论
                viewpager.setCurrentItem(1);
            } else if (id == R.id.mydiscussion_layout) {
                // 我的讨论
                viewpager.setCurrentItem(0);
            } else if (id == com.bottom.frame.R.id.public_btn_right) {
                // 增加按钮-发起讨论
                Intent intent = new Intent();
                intent.setClass(TopicDiscussionIndexActivity.this, TopicDiscussionQueryActivity.class);
                startActivity(intent);
            } else if (id == R.id.topicdiscussion_talk_icon) {
                // 跳转到聊天对话框
                Intent intent = new Intent();
                // Identifies the chat peer by a CRC32-based id derived from the teacher's userId;
                // type C2C makes it a one-to-one conversation.
                intent.putExtra("identify", StringUtil.getCRC32UserID(userId));
                intent.putExtra("type", TIMConversationType.C2C);
                intent.putExtra("userID", userId);
                intent.setClass(TopicDiscussionIndexActivity.this, ChatActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0: {
                // Any exception while filling the header is swallowed, so the fields after the
                // failing step keep their previous text and userId is not updated.
                try {
                    // Only a JSONObject is parsed. A String result is shown as a toast, and any
                    // other result, null included, is ignored.
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = ((JSONObject) result);
                        // 将 json 转换成map
                        mapData = JsonTools.jsonToMap(json);
                        // Each header field falls back to empty text when its key is missing or
                        // empty, so text from an earlier reply is cleared. The last step stores
                        // the teacher's userId.
                        if (mapData != null) {
                            // 讨论的标题
                            String title = mapData.get("title");
                            if (title != null && !"".equals(title)) {
                                topicdiscussion_txt.setText(title);
                            } else {
                                topicdiscussion_txt.setText("");
                            }
                            // 结束的时间
                            String expiryDtStr = mapData.get("expiryDtStr");
                            if (expiryDtStr != null && !"".equals(expiryDtStr)) {
                                // Parses with the pattern yyyy-MM-dd HH:mm but shows only the
                                // date. Calendar.MONTH is 0-based, so March comes back as 2 and is
                                // shown as 3.
                                Date startDate = TimeUtil.stringtoDate(expiryDtStr, "yyyy-MM-dd HH:mm");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(startDate);
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);// 获取月份
                                int day = calendar.get(Calendar.DATE);// 获取日
                                topicdiscussion_endtime_txt.setText(year + "年" + (month + 1) + "月" + day + "日");
                            } else {
                                topicdiscussion_endtime_txt.setText("");
                            }
                            // 老师的名称
                            String userName = mapData.get("userName");
                            if (userName != null && !"".equals(userName)) {
                                topicdiscussion_teacher_txt.setText(userName);
                            } else {
                                topicdiscussion_teacher_txt.setText("");
                            }
                            // 老师的职称
                            String professionalTitle = mapData.get("professionalTitle");
                            if (professionalTitle != null && !"".equals(professionalTitle)) {
                                topicdiscussion_teacher_pos_txt.setText("( " + professionalTitle + " )");
                            } else {
                                topicdiscussion_teacher_pos_txt.setText("");
                            }
                            // 老师的ID
                            userId = mapData.get("userId");
                        }
                    } else {
                        if (result instanceof String) {
                            U.Toast(this, (String) result);
                        }
                    }

                } catch (Exception e) {
                }
            }
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moves the cursor first, then gives the selected tab the title colour and the other tab
        // black.
        slidingAnimation(position);
        if (position == 0) {
            otherdiscussion_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
            mydiscussion_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
        } else {
            otherdiscussion_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
            mydiscussion_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 初始化动画
     */
    private void initImageView() {
        cursor = (ImageView) findViewById(com.example.bssframe.R.id.cursor);
        // 动态获取布局的左右两边间隔,设置上下滑动条的宽度为1/2屏幕减去2倍的左右边距
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) cursor.getLayoutParams();
        // Margins of 30 dp on each side; the cursor width below subtracts the same two margins.
        params.setMargins(DensityUtil.dip2px(this, 30), 0, DensityUtil.dip2px(this, 30), 0);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = screenW / 2;// 1/2屏幕宽度
        // Example: on a 1080-px screen where 30 dp is 90 px, offset is 540 and the cursor width is
        // 540 - 180 = 360.
        int cursorWidth = offset - DensityUtil.dip2px(this, 30) * 2;
        // 设置上下滑动条的宽度为1/2屏幕减去2倍的左右边距，即一个页卡的宽度为1/2屏幕
        params.width = cursorWidth;

        Matrix matrix = new Matrix();
        // Sets the starting position by shifting the drawn image by offset inside the cursor view.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void slidingAnimation(int position) {
        int one = offset;// 页卡1 -> 页卡2 偏移量
        Animation animation = null;
        // Moving from tab 1 to tab 0 slides from offset back to 0; moving from tab 0 to tab 1
        // slides from 0 to offset.
        switch (position) {
            case 0:// 从页卡2 跳到 页卡 1
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }
                break;
            case 1:// 从页卡1 跳到 页卡 2
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                }
                break;
        }
        // Updated before the animation starts, so the next call compares against the tab just
        // selected.
        currIndex = position;
        // Fill-after keeps the cursor at its end position once the 300 ms slide finishes.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }
    
    public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action is handled, and it reloads just the my-discussion fragment,
			// not the header.
			if (intent.getAction().equals("refrsh_my_topicdiscussion_action")) {
				myTopicDiscussionFragment.refresh();
			}
		}    	
    }
}
