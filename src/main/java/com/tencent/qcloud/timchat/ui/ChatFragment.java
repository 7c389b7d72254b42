package com.tencent.qcloud.timchat.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.tencent.ChatFragmentC2C;
import com.tencent.ChatFragmentGroup;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.FragAdapter;
import com.tencent.qcloud.timchat.ui.customview.ChatInputV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ChatFragment extends Fragment implements ICallBack {
    private static final String TAG = ChatFragment.class.getSimpleName();
    public static int CHATTYPE_GROUP = 1;
    private View popView;
    private int flags = 0;
    private int currentpoision;
    private float density;
    public LinearLayout layout_2;
    ViewPager vp;
    public View view;
    public TranslateAnimation showanimation;
    public TranslateAnimation showanimation1;
    public int x, y, height, width;

    private RelativeLayout bottom_layout;
    private LinearLayout top_layout;
    private PopupWindow window;
    private ImageView chatvideo_roomtip;

    public ChatFragment(RelativeLayout bot_layout, LinearLayout tp_layout,
                        float denity) {
        bottom_layout = bot_layout;
        top_layout = tp_layout;
        density = denity;
        showanimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        // 设置动画执行的时间
        showanimation.setDuration(300);

        showanimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        // 设置动画执行的时间
        showanimation1.setDuration(300);

        showanimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

        });


    }

    public void startanima() {
        bottom_layout.setVisibility(View.GONE);
        if (currentpoision == 0) {
            view.findViewById(R.id.input_panelgroup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.input_panelgroup).startAnimation(showanimation1);
        } else if (currentpoision == 1) {
            view.findViewById(R.id.input_panelgroup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.input_panelgroup).startAnimation(showanimation1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chatcg, container, false);
            List<Fragment> fragments = new ArrayList<Fragment>();

            fragments.add(new ChatFragmentGroup(view.findViewById(R.id.input_panelgroup)));
            fragments.add(new ChatFragmentC2C(view.findViewById(R.id.input_panelc2c)));

            ((ChatInputV) view.findViewById(R.id.input_panelgroup)).Setlistener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    view.findViewById(R.id.input_panelgroup).setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    bottom_layout.startAnimation(showanimation);
                }
            });

            ((ChatInputV) view.findViewById(R.id.input_panelc2c)).Setlistener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    view.findViewById(R.id.input_panelc2c).setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    bottom_layout.startAnimation(showanimation);
                }
            });
            FragAdapter adapter = new FragAdapter(getActivity().getSupportFragmentManager(), fragments);
            vp = (ViewPager) findViewById(R.id.viewpager);
            vp.setAdapter(adapter);
            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    setSelected(arg0);
                    currentpoision = arg0;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            ((TextView) findViewById(R.id.chatvideo_room)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    vp.setCurrentItem(0);
                }
            });

            ((TextView) findViewById(R.id.chatvideo_roomnum)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    vp.setCurrentItem(1);
                    view.findViewById(R.id.tabUnread).setVisibility(View.INVISIBLE);
                }
            });
            addChatRoom("e546c31dc0a8380101d05c815ba0815a");

            startanima();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast_msg_info_action");
            getActivity().registerReceiver(newMessageReceiver, intentFilter);
            initPop();
            chatvideo_roomtip=(ImageView)view.findViewById(R.id.chatvideo_roomtip);
            chatvideo_roomtip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the popup centred above the tip icon
                    if(flags==0) {

                        popView.measure(0, 0);
                        int popupWidth = popView.getMeasuredWidth();//获取测量后的宽度
                        int popupHeight = popView.getMeasuredHeight();//获取测量后的高度
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        window.showAtLocation(v, Gravity.NO_GRAVITY,
                                (location[0] + v.getWidth() / 2) - popupWidth / 2,
                                location[1] - popupHeight);
                        flags = 1;
                    }else{
                        window.dismiss();
                        flags = 0;
                    }
                }
            });
        }
        return view;
    }


    private void initPop() {
        window = new PopupWindow();
        window.setContentView(popView = View.inflate(getActivity(), R.layout.chatfragment_pop_layout, null));
        window.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(getActivity().getResources()
                .getColor(R.color.Transparent));
        window.setBackgroundDrawable(dw);
        window.setOnDismissListener(new poponDismissListener());


    }

    public View findViewById(int resid) {
        return view.findViewById(resid);
    }

    BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_msg_info_action")) {
                if (vp.getCurrentItem() == 0) {
                    view.findViewById(R.id.tabUnread).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.tabUnread).setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(newMessageReceiver);
        super.onDestroy();
    }

    private void setOptions(LinearLayout pLayout) {
        int bottom = pLayout.getBottom();
        int top = pLayout.getTop();
        int left = pLayout.getLeft();
        int right = pLayout.getRight();
        float xx = pLayout.getX();
        float yy = pLayout.getY();
        Log.e("getLocationInWindow", "bottom:" + bottom + "top:" + top + "left:" + left + "right:" + right + "xx:" + xx + "yy:" + yy);
        x = left;
        y = top;
        width = right - left;
        height = bottom - top;
        Log.e("getLocationInWindow", "x:" + x + "y:" + y + "width:" + width + "height:" + height);
    }

    private void setSelected(int arg0) {
        if (arg0 == 0) {
            ((TextView) findViewById(R.id.chatvideo_room)).setTextColor(getResources().getColor(R.color.public_title_bg));
            ((TextView) findViewById(R.id.chatvideo_roomnum)).setTextColor(getResources().getColor(R.color.color_333333));
            view.findViewById(R.id.input_panelgroup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.input_panelc2c).setVisibility(View.GONE);

            if (bottom_layout.getVisibility() == View.VISIBLE) {
                bottom_layout.setVisibility(View.GONE);
                view.findViewById(R.id.input_panelgroup).startAnimation(showanimation1);
            }
            ((TextView) findViewById(R.id.chatvideo_roomnum)).setCompoundDrawables(null, null, null, null);
        } else if (arg0 == 1) {
            view.findViewById(R.id.input_panelgroup).setVisibility(View.GONE);

            view.findViewById(R.id.input_panelc2c).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.chatvideo_room)).setTextColor(getResources().getColor(R.color.color_333333));
            ((TextView) findViewById(R.id.chatvideo_roomnum)).setTextColor(getResources().getColor(R.color.public_title_bg));
            if (bottom_layout.getVisibility() == View.VISIBLE) {
                bottom_layout.setVisibility(View.GONE);
                view.findViewById(R.id.input_panelc2c).startAnimation(showanimation1);
            }
            ((TextView) findViewById(R.id.chatvideo_room)).setCompoundDrawables(null, null, null, null);
            view.findViewById(R.id.tabUnread).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) findViewById(R.id.chatvideo_room)).setTextColor(getResources().getColor(R.color.color_333333));
            ((TextView) findViewById(R.id.chatvideo_roomnum)).setTextColor(getResources().getColor(R.color.color_333333));
            ((TextView) findViewById(R.id.chatvideo_room)).setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void logicFinish(Object result, int action) {

    }

    // Asks the server to add the current user to the given chat group
    private void addChatRoom(String groupId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mAction", "addGroupMember");
        map.put("groupId", groupId);
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(this, "https://www.im-service.example/console/im/groupAct.do", map, 2);
    }


    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            flags = 0;
        }

    }
}
