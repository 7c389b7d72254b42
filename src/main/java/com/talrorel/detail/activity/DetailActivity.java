/*
 * Shows one forum thread with its replies, and lets the user like, favorite, share and reply to
 * it. onCreate builds the header and list from the FragmentBean passed in the launching Intent,
 * then loadNetData requests the thread. Each request method passes this activity and a numeric
 * code to JsonTools: 0 loads the thread, 1 likes, 2 favorites and 4 replies, matching the cases
 * logicFinish switches on. The responses update the shared bean and header views. Any change also
 * creates the intent field, which is returned with result code 1 when the screen is left by the
 * back button or key.
 */
package com.talrorel.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.TimeUtil;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.talrorel.Shouye.logic.FragmentBean;
import com.talrorel.Shouye.logic.SudokuAddView;
import com.talrorel.create.bean.ReplyBean;
import com.talrorel.create.logic.ImageItem;
import com.talrorel.detail.logic.DetailAdapter;
import com.talrorel.detail.logic.FaceAnalysisUtil;
import com.talrorel.detail.logic.MxgsaTagHandler;
import com.talrorel.pinglun.activity.PinglunActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and network callback, so every button and every response is routed through
 * the two dispatch methods below.
 */
public class DetailActivity extends BaseActivity implements ICallBack,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LoadingDalog loadingDalog;
	private CircleImageView headimage;
	private TextView title;
	private TextView message;
	private TextView name;
	private TextView time;
	public ImageView love;
	public TextView location;
	private LinearLayout imagelayout;
	private TextView pinglun;
	private ListView recyclerview;
	private View headview;
	private ImageView writePinglun;
	/**
	 * Public along with love, location and zanImage, so code holding this activity can reach the
	 * adapter and those header views.
	 */
	public DetailAdapter adapter;
	public ImageView zanImage;
	/**
	 * Thread being shown; like, favorite and reply-count responses mutate it in place, and it is
	 * forwarded to PinglunActivity.
	 */
	private FragmentBean bean;
	/**
	 * Reply rows backing the adapter; parseReply clears and refills this same list instance on
	 * every load.
	 */
	private ArrayList<ReplyBean> replys = new ArrayList<ReplyBean>();
	private String path = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_reply);
		initView();
		loadNetData();
	}

	/**
	 * 初始化控件
	 **/
	public void initView() {
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// Without a "bean" extra an empty FragmentBean is used, so later getters run on an object
		// rather than on null.
		if (getIntent().hasExtra("bean")) {
			bean = (FragmentBean) getIntent().getSerializableExtra("bean");
		} else {
			bean = new FragmentBean();
		}
		loadingDalog = new LoadingDalog(this);
		adapter = new DetailAdapter(DetailActivity.this, replys);
		recyclerview = (ListView) findViewById(R.id.activity_bbs_reply_recyclerview);
		// Inflated against the list for layout params but not attached, because the view is
		// attached later by addHeaderView.
		headview = LayoutInflater.from(DetailActivity.this).inflate(
				R.layout.activity_bbs_reply_head, recyclerview, false);
		title = (TextView) headview.findViewById(R.id.activity_bbs_reply_title);
		message = (TextView) headview
				.findViewById(R.id.activity_bbs_reply_message);
		headimage = (CircleImageView) headview
				.findViewById(R.id.activity_bbs_reply_headiamge);
		imagelayout = (LinearLayout) headview
				.findViewById(R.id.activity_bbs_reply_imagecontent);
		love = (ImageView) headview.findViewById(R.id.activity_bbs_reply_love);
		name = (TextView) headview.findViewById(R.id.activity_bbs_reply_name);
		time = (TextView) headview.findViewById(R.id.activity_bbs_reply_time);
		zanImage = (ImageView) headview
				.findViewById(R.id.activity_bbs_reply_zanimage);
		writePinglun = (ImageView) findViewById(R.id.activity_bbs_reply_edit_pinglun_image);
		pinglun = (TextView) headview
				.findViewById(R.id.activity_bbs_reply_pinglunNum);
		F.id(R.id.public_title_name).text("详情");
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.btn_cms_right).clicked(this);
		F.id(R.id.btn_send).clicked(this);
		F.id((ImageView) headview.findViewById(R.id.activity_bbs_reply_weiboshare_image)).clicked(this);
		F.id((ImageView) headview.findViewById(R.id.activity_bbs_reply_friendshare_image)).clicked(this);
		F.id((ImageView) headview.findViewById(R.id.activity_bbs_reply_qqshare_image)).clicked(this);
		// Heart icon starts from the favorite flag carried in by the caller, before any network
		// data arrives.
		if (bean.isHaslove()) {
			love.setImageResource(R.drawable.heart_on);
		} else {
			love.setImageResource(R.drawable.heart_off);
		}
		zanImage.setOnClickListener(this);
		love.setOnClickListener(this);
		writePinglun.setOnClickListener(this);
		// The header is added before setAdapter, which older ListView versions require.
		recyclerview.addHeaderView(headview);
		recyclerview.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The result is set only if a like, favorite or reply created the intent, so an untouched
		// thread returns no data to the caller.
		if (id == R.id.public_btn_left) {
			if (intent != null) {
				setResult(1, intent);
			}
			finish();
		} else if (id == R.id.activity_bbs_reply_edit_pinglun_image) {
			Intent intent = new Intent(DetailActivity.this,
					PinglunActivity.class);
			intent.putExtra("bean", bean);
			startActivityForResult(intent, 1);
		} else if (id == R.id.activity_bbs_reply_zanimage) {
			// Chooses the server action from the current flag, "del" when already liked and
			// "agree" otherwise; the flag itself changes only when case 1 of logicFinish succeeds.
			if (bean.isHaszan()) {
				likeData("del", bean.getThreadId());
			} else {
				likeData("agree", bean.getThreadId());
			}
			// Animation plays at once on the tapped view, without waiting for the server reply.
			Animation scaleAnimation = AnimationUtils.loadAnimation(this,
					R.anim.frame_fade_in);
			v.startAnimation(scaleAnimation);
		} else if (id == R.id.activity_bbs_reply_love) {
			if (bean.isHaslove()) {
				isSubscribeThread("unsubscribeThread", bean.getThreadId());
			} else {
				isSubscribeThread("subscribeThread", bean.getThreadId());
			}
		} else if (id == R.id.btn_cms_right
				|| id == R.id.activity_bbs_reply_weiboshare_image
				|| id == R.id.activity_bbs_reply_friendshare_image
				|| id == R.id.activity_bbs_reply_qqshare_image) {
            if (bean != null){
                ShareBean bean0 = new ShareBean();
                bean0.setAppName(getResources().getString(R.string.app_name));
                bean0.setTitle(bean.getTitle());
                // Share image is the first imagePathFull collected by setHeadViewData; with no
                // images, or an empty first path, the share goes out without an image.
                String pathFull = null;
                if(imagePathFulls.size() > 0){
                    pathFull = imagePathFulls.get(0);
                }
                if (pathFull != null && !"".equals(pathFull)){
                    bean0.setImageUrl(pathFull);
                }

                ShareUtil.showShare(bean0,this);
            }
		} else if (id == R.id.btn_send) {
            // Input is trimmed, so a comment of only spaces counts as empty and sends no request.
            String content = F.id(R.id.edit_content).getText().toString().trim();
            if (TextUtils.isEmpty(content)){
                Toast.makeText(this, "评论不能为空哦", Toast.LENGTH_SHORT).show();
                return;
            }
            addReplyProcess(bean.getThreadId(),bean.getTitle(),content);
		}

	}

	// 加载论坛帖子网络数据
	public void loadNetData() {
		loadingDalog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", "viewThread");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// A page size of 10000 asks for every post in one response; parseReply relies on getting
		// the thread body and all replies together.
		map.put("pageSize", "10000");
		// 根据ID还是PostID 进行网络请求
		if (getIntent().getBooleanExtra("fromSearch", false)) {
			map.put("postID", bean.getThreadId());
		} else {
			map.put("threadID", bean.getThreadId());
		}
		JsonTools.getJsonAll(DetailActivity.this,
				"https://www.forum-app.example/console/forum/forumAct.do", map,
				0);
	}

	// 点赞
	public void likeData(String evaluateType, String itemID) {
		// No loading dialog is shown here, which is why case 1 of logicFinish has nothing to
		// dismiss.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", evaluateType);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("entityId", itemID);
		map.put("entityType", "forumThread");
		JsonTools.getJsonAll(DetailActivity.this,
				"https://www.forum-app.example/console/entityEvaluate/entityevaluateMobile.do", map,
				1);
	}

	// 收藏
	public void isSubscribeThread(String evaluateType, String itemID) {
		loadingDalog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		// --subscribeThread--(收藏)
		// --unsubscribeThread--（取消收藏）
		map.put("mAction", evaluateType);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("threadID", itemID);
		JsonTools.getJsonAll(DetailActivity.this,
				"https://www.forum-app.example/console/forum/forumAct.do", map,
				2);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Result returned to the caller on exit; it is created lazily by the first successful change
	 * and carries the caller's own "typeindex" back unchanged.
	 */
	public Intent intent = null;

	@Override
	public void logicFinish(Object object, int instruction) {
		switch (instruction) {
		case 0:
			// The dialog is dismissed first so it closes even when parsing throws. AICODE must be
			// the string "1"; a numeric 1 fails equals and falls through silently.
			try {
				loadingDalog.dismiss();
				if (object != null && object instanceof JSONObject) {
					JSONObject json = (JSONObject) object;
					JSONObject resultMap = json.getJSONObject("resultMap");
					Object code = resultMap.get("AICODE");
					if ("1".equals(code)) {
						JSONObject reInfos = resultMap
								.getJSONObject("reInfos");
						parseReply(reInfos);
					}
				} else {
					Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();

			}
			break;
		case 1:
			try {
				if (object != null && object instanceof JSONObject) {
					JSONObject json = (JSONObject) object;
					JSONObject resultMap = json.getJSONObject("resultMap");
					Object code = resultMap.get("AICODE");
					if ("1".equals(code)) {
						// Toggle state is inferred from the server's message text: a message
						// containing 取消 means the like was removed, and any other success message
						// means it was added.
						String obj0 = resultMap.getString("reInfos");
						U.Toast(this, obj0);
						if (obj0.contains("取消")) {
							bean.setHaszan(false);
						} else {
							bean.setHaszan(true);
						}
						if (intent == null) {
							intent = new Intent();
							intent.putExtra("typeindex", getIntent()
									.getStringExtra("typeindex"));
						}
					} else {
						U.Toast(this, "点赞失败");
					}
				} else {
					U.Toast(this, "点赞失败");
				}
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				loadingDalog.dismiss();
				if (object != null && object instanceof JSONObject) {
					JSONObject json = (JSONObject) object;
					JSONObject resultMap = json.getJSONObject("resultMap");
					Object code = resultMap.get("AICODE");
					if ("1".equals(code)) {
						// Only the exact subscription-success key counts as favorited; any other
						// messageKey returned with AICODE "1" is treated as a removed favorite.
						String obj0 = resultMap.getJSONObject("reInfos")
								.getString("messageKey");
						if (obj0.equals("msg.thread.subscription.successful")) {
							U.Toast(this, "收藏成功");
							love.setImageResource(R.drawable.heart_on);
							bean.setHaslove(true);
						} else {
							U.Toast(this, "取消成功");
							bean.setHaslove(false);
							love.setImageResource(R.drawable.heart_off);
						}
						if (intent == null) {
							intent = new Intent();
							intent.putExtra("typeindex", getIntent()
									.getStringExtra("typeindex"));
						}
					} else {
						U.Toast(this, "收藏失败");
					}
				} else {
					U.Toast(this, "收藏失败");
				}
			} catch (Exception e) {
			}
			break;
		case 3:
			try {
				loadingDalog.dismiss();
				// If the response is not a JSONObject, shareId stays empty and the share links end
				// with an empty shareId parameter.
				String shareId = "";
				if (object != null && object instanceof JSONObject) {
					JSONObject jsonShare = (JSONObject) object;
					shareId = jsonShare.getString("shareId");
				}
				ShareBean sharebean = new ShareBean();
				sharebean.setAppName(getResources().getString(R.string.app_name));
				sharebean.setTitle(bean.getTitle());
                String pathFull = null;
                if(imagePathFulls.size() > 0){
                    pathFull = imagePathFulls.get(0);
                }
                if (pathFull != null && !"".equals(pathFull)){
                    sharebean.setImageUrl(pathFull);
                }
				sharebean
						.setTitleUrl("https://www.forum-app.example/res/"
								+ "entityView/publisharticle/"
								+ bean.getThreadId() + "/Mobile.html?&shareId="
								+ shareId);
				sharebean
						.setUrl("https://www.forum-app.example/res/"
								+ "entityView/publisharticle/"
								+ bean.getThreadId() + "/Mobile.html?&shareId="
								+ shareId);
				// 将html格式数据转换为文本格式
				if (replys.size() > 0) {
					CharSequence content = Html.fromHtml(
							bean.getDescription(), null,
							new MxgsaTagHandler(this));
					String contentStr = HtmlUtil.htmlToText(content.toString());
					sharebean.setContent(contentStr);
					// 评论即帖子本身的内容
					sharebean.setComment(contentStr);
				}

				sharebean.setAppName(getString(R.string.app_name));
				ShareUtil.showShare(sharebean, this);
			} catch (Exception e) {
			}
			break;
		case 4:
			try {
				loadingDalog.dismiss();
				if (object != null && object instanceof JSONObject) {
					JSONObject json = (JSONObject) object;
					JSONObject resultMap = json.getJSONObject("resultMap");
					Object reInfo = resultMap.get("reInfos");
					// 如果请求成功
					if ("1".equals(resultMap.get("AICODE"))) {
						// The new count is read back from the header text, so a shown "5" becomes
						// 6. A non-numeric text throws, and the empty catch then skips the reload
						// and the toast.
						int number = Integer.parseInt(pinglun.getText()
								.toString()) + 1;
						bean.setPinglunNum(number);
						// Reloading the thread redraws the header, which now shows the incremented
						// count from the bean.
						loadNetData();
						F.id(R.id.edit_content).text("");
						Toast.makeText(this, "回复帖子成功", Toast.LENGTH_SHORT)
								.show();
						if (intent == null) {
							intent = new Intent();
							intent.putExtra("typeindex", getIntent()
									.getStringExtra("typeindex"));
						}
					} else {
						// On failure a string reInfos is taken as the server's own error message
						// and shown as is.
						if (reInfo instanceof String) {
							Toast.makeText(this, (String)reInfo, Toast.LENGTH_SHORT)
							.show();
						}else{
							Toast.makeText(this, "回复帖子失败", Toast.LENGTH_SHORT)
							.show();
						}
					}
				} else {
					Toast.makeText(this, "回复帖子失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
			break;

		}
	}

	// 解析论坛数据
	private void parseReply(JSONObject json) {
		if (json != null) {
			// Example: posts [p0, p1, p2, p3] give p0's content as the thread description and
			// replys [p3, p2, p1] after the reverse, newest first if the server sends oldest
			// first. If no post was parsed the map has no list, and the size call throws into case
			// 0's catch, which shows the failure toast.
			Map<String, Object> map = analyticJson4viewThread(json);
			replys.clear();

			ArrayList<ReplyBean> replybeans = (ArrayList<ReplyBean>) map
					.get("replyBeanList");
			if (replybeans.size() > 0) {
				bean.setDescription((replybeans.get(0).getContent()));
			}
			if (replybeans.size() > 1) {
				replys.addAll(replybeans
						.subList(1, replybeans.size()));
			}
			Collections.reverse(replys);
			adapter.setList(replys);
			adapter.notifyDataSetChanged();
			ArrayList<Map<String, String>> entities = (ArrayList<Map<String, String>>) map
					.get("entityImageInfos");

			setHeadViewData(entities);
		}
	}

	/**
	 * Fills the header from the bean. Its argument is the list of image maps from the parsed
	 * response, or null when the response had no image list.
	 */
	public void setHeadViewData(Object object) {
		// An empty head URL falls back to the bundled default avatar instead of a network load.
		if (!TextUtils.isEmpty(bean.getHeadurl())) {
			ImageLoader.getInstance().displayImage(bean.getHeadurl(),
					headimage);
		} else {
			F.id(headimage)
					.image(R.drawable.address_book_item_hea);
		}
		title.setText(bean.getTitle());
		if (bean.getDescription() != null
				&& !bean.getDescription().equals("")) {
			message.setVisibility(View.VISIBLE);

			// HTML is rendered first, and its plain text is then passed through FaceAnalysisUtil,
			// which builds the styled text shown in message.
			CharSequence content = Html.fromHtml(bean
					.getDescription(), null, new MxgsaTagHandler(
					DetailActivity.this));
			FaceAnalysisUtil face = new FaceAnalysisUtil();
			SpannableStringBuilder sb = face.handler(DetailActivity.this,
					message, content.toString());

			message.setText(sb);
		} else {
			message.setVisibility(View.GONE);
		}

		name.setText(bean.getName());
		time.setText(bean.getTime());
		pinglun.setText(bean.getPinglunNum() + "");

		if (object != null) {
			ArrayList<Map<String, String>> entityImageInfos = (ArrayList<Map<String, String>>) object;
			ArrayList<String> filePathFulls = new ArrayList<String>();
			for (Map<String, String> map : entityImageInfos) {
				filePathFulls.add(map.get("filePathFull"));
                // Share and preview paths are appended to imagePathFulls here, so their order
                // follows the server's image order.
                imagePathFulls.add(map.get("imagePathFull"));
			}
			if (filePathFulls != null && filePathFulls.size() > 0) {
				imagelayout.setVisibility(View.VISIBLE);
				imagelayout.removeAllViews();
				((ImageView) headview
						.findViewById(R.id.activity_bbs_reply_tupian_icon))
						.setVisibility(View.VISIBLE);
				for (int j = 0; j < filePathFulls.size(); j++) {
					mImagePathList.add(imagePathFulls.get(j));
					mTitleList.add(bean.getTitle());
					mContentList.add("");
					// Lays the file paths out in the image grid inside imagelayout, sized from the
					// display width stored in initView.
					SudokuAddView.fillingImg(DetailActivity.this, filePathFulls,
							imagelayout, width);
				}
			} else {
				imagelayout.setVisibility(View.GONE);
			}

		}

	}

    private ArrayList<String> mImagePathList = new ArrayList<String>();
    private ArrayList<String> mTitleList = new ArrayList<String>();
    private ArrayList<String> mContentList = new ArrayList<String>();
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();


    /** 网站数据解析 **/
	public Map<String, Object> analyticJson4viewThread(JSONObject json) {
		Map<String, Object> hashMap = new HashMap<String, Object>();

		List<ReplyBean> list = new ArrayList<ReplyBean>();
		try {
			ReplyBean replyBean;
			// Every post needs the time, userId, evaluate, message, evaluateType, postID,
			// threadID, numPosts, avatar, attachmentListCount and locationGps fields. A missing
			// one raises JSONException, which ends the whole parse while keeping the posts read so
			// far.
			JSONArray postList = json.getJSONArray("postList");
			for (int j = 0; j < postList.length(); j++) {
				JSONObject array_element = (JSONObject) postList.get(j);

				// 时间
				JSONObject lastposttime = array_element.getJSONObject("time");
				// The time field is a nested object whose own "time" string holds a number, for
				// example {"time":{"time":"1700000000000"}}, which TimeUtil formats for display.
				Long s = Long.parseLong(lastposttime.getString("time"));
				String time = TimeUtil.getData(s);
				// 字段必须存在，否则整体解析失败
				array_element.getString("userId");
				// userInfo 用户名
				String userName = "";
				String headImage = null;
				// The name is lastName followed by firstName when userInfo is present and not
				// null; otherwise the plain username is used and the head image stays null.
				if (array_element.has("userInfo")
						&& !array_element.isNull("userInfo")) {
					JSONObject userInfo = array_element
							.getJSONObject("userInfo");
					userName = userInfo.getString("lastName")
							+ userInfo.getString("firstName");
					headImage = userInfo.getString("headPicture");
				} else {
					userName = array_element.getString("username");
				}
				// 点赞或点踩
				String evaluate = array_element.getString("evaluate");
				// evaluate must be a decimal integer string, since a NumberFormatException is not
				// caught here and would escape to the caller's catch.
				int zan = Integer.parseInt(evaluate);
				// 回复内容
				String message = array_element.getString("message");
				boolean haszan;
				String evaluateType = array_element.getString("evaluateType");
				if ("agree".equals(evaluateType)) {
					haszan = true;
				} else {
					haszan = false;
				}
				// 回复ID
				String id = array_element.getString("postID");

				// 以下字段必须存在，否则整体解析失败
				array_element.getString("threadID");
				array_element.getString("numPosts");
				array_element.getString("avatar");
				array_element.getString("attachmentListCount");
				String address = array_element.getString("locationGps");

				replyBean = new ReplyBean(headImage, id, userName, zan, time,
						message, haszan, address);
				list.add(replyBean);
				// The list is stored on every iteration, so posts parsed before a failing one are
				// still returned under "replyBeanList".
				hashMap.put("replyBeanList", list);
			}

			// isNull is also true when the key is absent, so a response without images leaves
			// "entityImageInfos" unset and setHeadViewData receives null.
			if (!json.isNull("entityImageInfos")) {
				JSONArray entityImageInfos = json
						.getJSONArray("entityImageInfos");
				ArrayList<Map<String, String>> filePathList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < entityImageInfos.length(); i++) {
					JSONObject array_element = (JSONObject) entityImageInfos
							.get(i);
					String imagePathFull = array_element
							.getString("imagePathFull");
					String filePathFull = array_element
							.getString("filePathFull");
					Map<String, String> entityImageMap = new HashMap<String, String>();
					entityImageMap.put("imagePathFull", imagePathFull);
					entityImageMap.put("filePathFull", filePathFull);
					filePathList.add(entityImageMap);
				}
				hashMap.put("entityImageInfos", filePathList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code, not the request code: result 1 with a non-empty
		// "typeindex" is taken as a posted comment, so the count goes up by one and the thread
		// reloads.
		switch (resultCode) {
		case 1:
			if (data != null && data.hasExtra("typeindex")
					&& !"".equals(data.getStringExtra("typeindex"))) {
				if (intent == null) {
					intent = new Intent();
					intent.putExtra("typeindex", getIntent()
							.getStringExtra("typeindex"));
				}
				bean.setPinglunNum(bean.getPinglunNum() + 1);
				loadNetData();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 按返回键，销毁自己
	 * @see
	 * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not auto-repeats; returning true consumes it after
		// the same result handling as the left title button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (intent != null) {
				setResult(1, intent);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Display width in pixels, set in initView and used to size the image grid.
	 */
	int width=0;
	// 回复评论
		public void addReplyProcess(String threadID, String subject, String message) {
			// The dialog stays up until case 4 of logicFinish dismisses it.
			loadingDalog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mAction", "addReplyProcess");
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			map.put("threadID", threadID);
			map.put("message", message);
			JsonTools.getJsonAll(this,
					"https://www.forum-app.example/console/forum/forumAct.do", map,
					4);
		}		
	
	/**
	 * Full image URLs from every header fill, in server order; the share actions read only the
	 * first entry.
	 */
	public ArrayList<String> imagePathFulls = new ArrayList<String>();
}
