/*
 * Shows up to six album photos in one large and five small slots and lets a non-visitor reorder
 * them by long-press dragging, add new bitmaps and delete photos after confirmation, reporting
 * each change through OnCustomPhotoAlbumClickedListener. setBeanList fills the slots and tags each
 * ImageView "var", "add" or "null"; those tags, addImagePosition and oldSize form the shared state
 * that the drag, click, edit and delete code all read and update. Touches land on an overlay
 * layout whose listener runs a timer thread to detect long presses and hands the drag result to
 * changeImage on release. editAlbum hides that overlay and shows delete icons, and finishEditAlbum
 * reverses both.
 */
package com.talrorel.activity.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bottom.frame.R;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.PublicDialog;
import com.frame.util.DensityUtil;
import com.talrorel.activity.home.bean.AasubjectalbumBean;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格排列的个人相簿
 */
@SuppressLint("NewApi")
public class CustomPhotoAlbum extends LinearLayout {

    /**
     * Press-state flags shared with the long-press timer thread, hence volatile; isUp ends the
     * timer's wait, while isTouch and isLong decide whether the long press fires and whether a
     * release swaps or clicks.
     */
    private volatile boolean     isTouch               = false;
    private volatile boolean     isUp                  = false;
    private volatile boolean     isLong                = false;
    /**
     * Incremented on every ACTION_DOWN; a timer thread that sees a different value belongs to an
     * older press, so it stops waiting and never fires.
     */
    private volatile int         touchGeneration;
    /**
     * When true, empty slots stay hidden with no add slot, and presses never start the long-press
     * timer.
     */
    private boolean              isVisitor             = false;
    /**
     * Slot index 0–5 where the drag started; 10 means no drag source, which makes changeImage do
     * nothing.
     */
    private int                  downPosition;
    /**
     * Slot under the shadow during a drag, updated only by onShadowImgMove; it stays 10 until the
     * shadow has moved, so a release without dragging swaps nothing.
     */
    private int                  changePosition;
    /**
     * Coordinates of the last ACTION_DOWN, read by onShadowLayoutOnLongClicked to place the
     * shadow.
     */
    private float                tX;
    private float                tY;
    /**
     * Index of the slot showing the add-photo image; 10 means there is none, for example when all
     * six slots hold photos.
     */
    private int                  addImagePosition      = 10;
    private int                  left;
    private int                  right;
    private int                  top;
    private int                  bottom;
    private Context              mContext;
    /**
     * Overlay that receives the touches; it is hidden during editing, so drag and click handling
     * stop then.
     */
    private FrameLayout          shadowlayout;
    private View                 mView;
    /**
     * Floating copy of the dragged photo, kept centred on the finger.
     */
    private ImageView            shadowimg;
    private ImageView            bigimg;
    private ImageView            topimg;
    private ImageView            tcimg;
    private ImageView            blimg;
    private ImageView            bcimg;
    private ImageView            bottomimg;
    private ImageView            del0;
    private ImageView            del1;
    private ImageView            del2;
    private ImageView            del3;
    private ImageView            del4;
    private ImageView            del5;
    /**
     * Photo slots in slot order: 0 is the large image, 1 and 2 the right column, 3 to 5 the bottom
     * row; every position number in this class indexes this list.
     */
    private List<ImageView>      imgList;
    /**
     * Delete icons, index-aligned with imgList.
     */
    private List<ImageView>      delList;
    private OnCustomPhotoAlbumClickedListener mCustomPhotoAlbumClicked;
    private int                  leftMargin;
    private int                  lineMargin;
    /**
     * Cleared once the finger leaves the slot it pressed; a long press then shows no shadow, so no
     * drag can start.
     */
    private boolean              noMove                = true;
    /** 长按后在主线程显示拖动阴影 */
    private Handler              handler               = new Handler() {
                                                           // The no-argument Handler binds to the looper of the
                                                           // thread that constructs the view, so the timer
                                                           // thread's message runs onShadowLayoutOnLongClicked
                                                           // on that thread.
                                                           @Override
                                                           public void handleMessage(Message msg) {
                                                               onShadowLayoutOnLongClicked();
                                                           }
                                                       };
    /**
     * Beans behind the visible photos, index-aligned with the slots; when setBeanList gets six or
     * fewer, this is the caller's own list object, so adds and removes land in it until a reorder
     * replaces it.
     */
    private List<AasubjectalbumBean>      beanList;
    /**
     * Set when a release delivered a click; it blocks a long-press shadow whose message was
     * already queued before that release.
     */
    private boolean              isClicked             = false;
    private PublicDialog         deleteDialog;

    /**
     * Asks for confirmation first; only the right button calls deleteImage with the tapped delete
     * icon, and either button closes the dialog.
     */
    private View.OnClickListener deleteClickLitener    = new View.OnClickListener() {

                                                           @Override
                                                           public void onClick(final View deletimg) {
                                                               deleteDialog = new PublicDialog(mContext);
                                                               deleteDialog.setTitle(R.string.system_tips);
                                                               deleteDialog.setContent("确认删除该照片？");
                                                               deleteDialog.setLeftButton("取消");
                                                               deleteDialog.setRightButton("确定");
                                                               deleteDialog.setLeftButtonVisible(true);
                                                               deleteDialog.setRightButtonVisible(true);
                                                               deleteDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       deleteImage(deletimg);
                                                                       deleteDialog.dismissDialog();
                                                                   }
                                                               });
                                                               deleteDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       deleteDialog.dismissDialog();
                                                                   }
                                                               });
                                                               deleteDialog.showDialog();

                                                           }
                                                       };
    private boolean              isEdit                = false;

    public CustomPhotoAlbum(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflating with attachToRoot true adds the layout as a child and returns the root, so
        // mView is this view itself.
        this.mView = LayoutInflater.from(context)
                .inflate(com.palmla.university.student.R.layout.custom_photo_album_layout, this, true);
        shadowimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.shadow_img);
        bigimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.big_img);
        topimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.right_top_img);
        tcimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.right_center_img);
        blimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.bottom_left_img);
        bcimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.bottom_center_img);
        bottomimg = (ImageView) mView.findViewById(com.palmla.university.student.R.id.bottom_right_img);
        del0 = (ImageView) mView.findViewById(com.palmla.university.student.R.id.delete_img0);
        del1 = (ImageView) mView.findViewById(com.palmla.university.student.R.id.delete_img1);
        del2 = (ImageView) mView.findViewById(com.palmla.university.student.R.id.delete_img2);
        del3 = (ImageView) mView.findViewById(com.palmla.university.student.R.id.delete_img3);
        del4 = (ImageView) mView.findViewById(com.palmla.university.student.R.id.delete_img4);
        del5 = (ImageView) mView.findViewById(com.palmla.university.student.R.id.delete_img5);
        this.shadowlayout = (FrameLayout) mView.findViewById(com.palmla.university.student.R.id.shadow_layout);
        this.imgList = new ArrayList<ImageView>();
        // Insertion order fixes the slot numbering used by getPosition, deleteImage and the
        // listener callbacks.
        imgList.add(0, bigimg);
        imgList.add(1, topimg);
        imgList.add(2, tcimg);
        imgList.add(3, blimg);
        imgList.add(4, bcimg);
        imgList.add(5, bottomimg);

        this.delList = new ArrayList<ImageView>();
        delList.add(0, del0);
        delList.add(1, del1);
        delList.add(2, del2);
        delList.add(3, del3);
        delList.add(4, del4);
        delList.add(5, del5);

        // Default touch handling for drag and click; setShadowLayoutOnTouch replaces it.
        shadowlayout.setOnTouchListener(new ShadowLayoutOnTouchListener());
    }

    /**
     * Read by setBeanList and on ACTION_DOWN, so it must be set before setBeanList for empty slots
     * to be hidden.
     */
    public void setIsVisitor(boolean isVisitor) {
        this.isVisitor = isVisitor;
    }

    /**
     * 
     * @Description 设置图片的大小
     */
    public void setImagesSize() {
        // Derives a square grid from the screen width. Example: with leftMargin 36 px and
        // lineMargin 12 px on a 1080 px screen, the album is 1044 px square, the large image
        // 684×672, and each small slot 336 wide, slots 1 and 2 being 330 tall.
        this.leftMargin = DensityUtil.dip2px(mContext, 12f);
        this.lineMargin = DensityUtil.dip2px(mContext, 4f);
        // getLayoutParams returns null until a parent has given this view params, so this method
        // must run after that.
        ViewGroup.LayoutParams viewp = mView.getLayoutParams();
        viewp.width = DensityUtil.getScreenWidth(mContext) - leftMargin;
        viewp.height = viewp.width;
        mView.setLayoutParams(viewp);
        ViewGroup.LayoutParams p = shadowlayout.getLayoutParams();
        p.width = viewp.width;
        p.height = viewp.height;
        ViewGroup.LayoutParams bigp = bigimg.getLayoutParams();
        bigp.width = viewp.width * 2 / 3 - lineMargin;
        bigp.height = bigp.width - lineMargin;
        bigimg.setLayoutParams(bigp);
        ViewGroup.LayoutParams topp = topimg.getLayoutParams();
        topp.width = bigp.width / 2 - lineMargin / 2;
        topp.height = topp.width - lineMargin / 2;
        topimg.setLayoutParams(topp);
        ViewGroup.LayoutParams tcp = tcimg.getLayoutParams();
        tcp.width = topp.width;
        tcp.height = topp.width - lineMargin / 2;
        tcimg.setLayoutParams(tcp);
        ViewGroup.LayoutParams blp = blimg.getLayoutParams();
        blp.width = topp.width;
        blp.height = topp.width;
        blimg.setLayoutParams(blp);
        ViewGroup.LayoutParams bcp = bcimg.getLayoutParams();
        bcp.width = topp.width;
        bcp.height = topp.width;
        bcimg.setLayoutParams(bcp);
        ViewGroup.LayoutParams btp = bottomimg.getLayoutParams();
        btp.width = topp.width;
        btp.height = topp.width;
        bottomimg.setLayoutParams(btp);
        // Without data yet, a single placeholder bean using the application's pathHead fills slot
        // 0, so slot 1 becomes the add slot for non-visitors.
        if (beanList == null) {
            beanList = new ArrayList<AasubjectalbumBean>();
            AasubjectalbumBean bean = new AasubjectalbumBean();
            bean.imagePath = IMApplication.getInstance().getBaseBean().pathHead;
            beanList.add(bean);
            setBeanList(beanList);
        }
    }

    /**
     * 
     * @Description 滑动事件
     * @param ontouch 触摸事件
     */
    public void setShadowLayoutOnTouch(View.OnTouchListener ontouch) {
        // Replaces ShadowLayoutOnTouchListener, so long-press reordering and slot clicks stop
        // unless the new listener performs them.
        shadowlayout.setOnTouchListener(ontouch);
    }

    /** 新增的图片列表 */
    private List<AasubjectalbumBean>      addList;
    /** 删除的图片列表 */
    private List<AasubjectalbumBean>      deletList;
    /** 截取后的列表 */
    private List<AasubjectalbumBean>      dsList;

    /**
     * Count of beans from setBeanList (or present at editAlbum) that remain; slots below it hold
     * those, and slots from it onward hold bitmaps added by showEffect in addList order.
     */
    private int                  oldSize               = 10;

    /**
     * @param list 用户之前相簿加载的数据
     */
    public void setBeanList(List<AasubjectalbumBean> list) {
        // Clearing the edit lists here means a new data set starts a fresh edit session.
        deletList = null;
        dsList = null;
        addList = null;
        addImagePosition = 10;
        // Six or fewer keeps the caller's list object; longer lists are copied down to their first
        // six, so the rest are never shown.
        if (list.size() <= 6)
            this.beanList = list;
        else {
            this.beanList = new ArrayList<AasubjectalbumBean>();
            for (int i = 0; i < 6; i++) {
                beanList.add(list.get(i));
            }
        }

        // Example: three beans for a non-visitor give slots 0–2 tagged "var", slot 3 "add" with
        // the add image, and slots 4–5 "null" and invisible; an empty list makes slot 0 the add
        // slot.
        oldSize = beanList.size();
        for (int i = 0; i < imgList.size(); i++) {
            if (i < beanList.size()) {
                // The large slot prefers imagePathBig, then imagePathFull, then imagePath; small
                // slots prefer a non-blank imagePathSmall.
                if (i == 0) {
                    if (beanList.get(i).imagePathBig != null && !"".equals(beanList.get(i).imagePathBig)) {
                        setImage(imgList.get(i), beanList.get(i).imagePathBig);
                    } else if (beanList.get(i).imagePathFull != null && !"".equals(beanList.get(i).imagePathFull)) {
                        setImage(imgList.get(i), beanList.get(i).imagePathFull);
                    } else {
                        setImage(imgList.get(i), beanList.get(i).imagePath);
                    }
                } else {
                    if (beanList.get(i).imagePathSmall != null
                            && !"".equals(beanList.get(i).imagePathSmall.trim())) {
                        setImage(imgList.get(i), beanList.get(i).imagePathSmall);
                    } else {
                        setImage(imgList.get(i), beanList.get(i).imagePath);
                    }
                }
                // Photo slots have no click listener of their own; taps on them go through the
                // overlay to onPicClick.
                imgList.get(i).setOnClickListener(null);
                imgList.get(i).setVisibility(View.VISIBLE);
                imgList.get(i).setTag("var");
            } else {
                if (!isVisitor) {
                    // 10 means no add slot has been chosen yet, so only the first empty slot gets
                    // it.
                    if (addImagePosition == 10) {
                        addImagePosition = i;
                        imgList.get(i).setVisibility(View.VISIBLE);
                        imgList.get(i).setImageResource(com.palmla.university.student.R.drawable.addimg);
                        imgList.get(i).setTag("add");
                        imgList.get(i).setOnClickListener(addImageOnClick);
                    } else {
                        imgList.get(i).setVisibility(View.INVISIBLE);
                        imgList.get(i).setTag("null");
                    }
                } else {
                    imgList.get(i).setVisibility(View.INVISIBLE);
                    imgList.get(i).setTag("null");
                }
            }
        }
    }

    /**
     * Loads asynchronously through the shared ImageLoader with the app's default display options.
     */
    private void setImage(ImageView imgview, String path) {
        ImageLoader.getInstance().displayImage(path, imgview, CommonTools.getDefaultImgOption());
    }

    /**
     * Runs on the handler's thread once a press is held long enough. Nothing shows if the finger
     * has left its slot or a click was delivered; a slot not tagged "var" sets downPosition to 10
     * so the release swaps nothing.
     */
    private void onShadowLayoutOnLongClicked() {
        if (noMove && !isClicked) {
            this.downPosition = getPosition(tX, tY);
            if (downPosition != 10) {
                if ("var".equals(imgList.get(downPosition).getTag())) {
                    // Centres the shadow on the press point by offsetting half its size.
                    ViewHelper.setTranslationX(shadowimg, tX - shadowimg.getWidth() / 2);
                    ViewHelper.setTranslationY(shadowimg, tY - shadowimg.getHeight() / 2);
                    shadowimg.setImageDrawable(imgList.get(downPosition).getDrawable());
                    shadowimg.setVisibility(View.VISIBLE);
                } else {
                    downPosition = 10;
                }
            }

        }
    }

    /**
     * Keeps the shadow under the finger and records the slot beneath it as the drop target.
     */
    private void onShadowImgMove(float x, float y) {
        ViewHelper.setTranslationX(shadowimg, x - shadowimg.getWidth() / 2);
        ViewHelper.setTranslationY(shadowimg, y - shadowimg.getHeight() / 2);
        this.changePosition = getPosition(x, y);
    }

    /**
     * Maps a point to a slot from the slots' current x and y: left of slot 1 means the left two
     * columns, split at slot 4's x, and each column then picks the lowest slot whose top is not
     * below y. A point above every slot in its column stays 0, so the result is always 0–5; a
     * point right of slot 1's x between slot 2's and slot 5's tops gives 2.
     */
    private int getPosition(float x, float y) {
        int position = 0;

        if (x < topimg.getX()) {
            if (x < bcimg.getX()) {
                if (y >= blimg.getY()) {
                    position = 3;
                } else if (y >= bigimg.getY()) {
                    position = 0;
                }
            } else {
                if (y >= bcimg.getY()) {
                    position = 4;
                } else if (y >= bigimg.getY()) {
                    position = 0;
                }
            }
        } else {
            if (y >= bottomimg.getY()) {
                position = 5;
            } else if (y >= tcimg.getY()) {
                position = 2;
            } else if (y >= topimg.getY()) {
                position = 1;
            }
        }

        return position;
    }

    /**
     * Builds a new list with p1 and p2 exchanged and makes it beanList, so beanList stops being
     * the caller's list; a listener must be set, and it receives the new order.
     */
    private void beanListSequenceChange(int p1, int p2) {
        AasubjectalbumBean bean1 = beanList.get(p1);
        AasubjectalbumBean bean2 = beanList.get(p2);
        List<AasubjectalbumBean> list = new ArrayList<AasubjectalbumBean>();
        for (int i = 0; i < beanList.size(); i++) {
            if (i == p1) {
                list.add(i, bean2);
            } else if (i == p2) {
                list.add(i, bean1);
            } else {
                list.add(i, beanList.get(i));
            }
        }
        this.beanList = list;
        mCustomPhotoAlbumClicked.sequenceChanged(this.beanList);
    }

    /**
     * Runs on release after a long press and does nothing unless a source and a drop target were
     * both recorded; dropping on the same slot, the add slot or an empty slot only hides the
     * shadow.
     */
    private void changeImage() {
        if (downPosition != 10 && changePosition != 10) {
            if (downPosition == changePosition || !isLong || "add".equals(imgList.get(changePosition).getTag())
                    || "null".equals(imgList.get(changePosition).getTag())
                    || "null".equals(imgList.get(downPosition).getTag())) {
                shadowimg.setVisibility(View.GONE);

            } else {
                // ACTION_UP sets isUp before calling here, so this branch covers every release
                // that passes the checks above.
                if (isUp) {
                    shadowimg.setVisibility(View.GONE);
                    // Swapping drawables moves both images at once; they are reloaded only when
                    // slot 0 is involved, because the large and small slots use different path
                    // variants.
                    Drawable downDraw = imgList.get(downPosition).getDrawable();
                    Drawable changeDraw = imgList.get(changePosition).getDrawable();
                    imgList.get(downPosition).setImageDrawable(changeDraw);
                    imgList.get(changePosition).setImageDrawable(downDraw);

                    // The bean entering slot 0 loads from its big, full or plain path; the bean
                    // leaving it loads from its small or plain path.
                    if (downPosition == 0) {
                        AasubjectalbumBean bean1 = beanList.get(downPosition);
                        AasubjectalbumBean bean2 = beanList.get(changePosition);
                        if (bean2.imagePathBig != null && !"".equals(bean2.imagePathBig)) {
                            setImage(imgList.get(downPosition), bean2.imagePathBig);
                        } else if (bean2.imagePathFull != null && !"".equals(bean2.imagePathFull)) {
                            setImage(imgList.get(downPosition), bean2.imagePathFull);
                        } else if (bean2.imagePathBig != null && !"".equals(bean2.imagePathBig)) {
                            setImage(imgList.get(downPosition), bean2.imagePathBig);
                        } else {
                            setImage(imgList.get(downPosition), bean2.imagePath);
                        }
                        if (bean1.imagePathSmall != null && !"".equals(bean1.imagePathSmall.trim())) {
                            setImage(imgList.get(changePosition), bean1.imagePathSmall);
                        } else {
                            setImage(imgList.get(changePosition), bean1.imagePath);
                        }
                    } else if (changePosition == 0) {
                        AasubjectalbumBean bean1 = beanList.get(downPosition);
                        AasubjectalbumBean bean2 = beanList.get(changePosition);
                        if (bean1.imagePathBig != null && !"".equals(bean1.imagePathBig)) {
                            setImage(imgList.get(changePosition), bean1.imagePathBig);
                        } else if (bean1.imagePathFull != null && !"".equals(bean1.imagePathFull)) {
                            setImage(imgList.get(changePosition), bean1.imagePathFull);
                        } else if (bean1.imagePathBig != null && !"".equals(bean1.imagePathBig)) {
                            setImage(imgList.get(changePosition), bean1.imagePathBig);
                        } else {
                            setImage(imgList.get(changePosition), bean1.imagePath);
                        }
                        if (bean2.imagePathSmall != null && !"".equals(bean2.imagePathSmall.trim())) {
                            setImage(imgList.get(downPosition), bean2.imagePathSmall);
                        } else {
                            setImage(imgList.get(downPosition), bean2.imagePath);
                        }
                    }
                    // The beans are swapped after the images, keeping beanList index-aligned with
                    // the slots.
                    beanListSequenceChange(downPosition, changePosition);
                } else {
                    shadowimg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置相簿的点击回调
     */
    public void setOnCustomPhotoAlbumClicked(OnCustomPhotoAlbumClickedListener listener) {
        mCustomPhotoAlbumClicked = listener;
    }

    /**
     * Ignored when the press became a long press or a shadow is showing; taps on photo or add
     * slots reach addImageClicked with the slot, the whole list and the current add slot, while
     * hidden "null" slots are ignored.
     */
    private void onPicClick(float x, float y) {

        if (isLong || shadowimg.isShown()) {

        } else {
            int onClickPosition = getPosition(x, y);
            if (mCustomPhotoAlbumClicked != null) {
                if (!"null".equals(imgList.get(onClickPosition).getTag())) {
                    isClicked = true;
                    mCustomPhotoAlbumClicked.addImageClicked(imgList.get(onClickPosition), beanList, onClickPosition,
                            addImagePosition);
                }
            }

        }
    }

    /**
     * Runs after confirmation: the delete icon's id gives the slot, each later photo shifts one
     * slot left by copying its drawable, and the slot freed at the end becomes the add slot.
     */
    private void deleteImage(View view) {
        int delPosition = 10;

        switch (view.getId()) {
            case com.palmla.university.student.R.id.delete_img0:
                delPosition = 0;
                break;
            case com.palmla.university.student.R.id.delete_img1:
                delPosition = 1;
                break;
            case com.palmla.university.student.R.id.delete_img2:
                delPosition = 2;
                break;
            case com.palmla.university.student.R.id.delete_img3:
                delPosition = 3;
                break;
            case com.palmla.university.student.R.id.delete_img4:
                delPosition = 4;
                break;
            case com.palmla.university.student.R.id.delete_img5:
                delPosition = 5;
                break;

            default:
                break;
        }
        // Example: photos in 0–3 and the add slot at 4; deleting 1 copies 2 to 1 and 3 to 2, then
        // at i = 4 makes slot 3 the add slot and slot 4 "null", leaving addImagePosition 3.
        if (delPosition != 10) {
            if (delPosition != 5) {
                for (int i = delPosition + 1; i < imgList.size(); i++) {
                    if ("add".equals(imgList.get(i).getTag()) || "null".equals(imgList.get(i).getTag())) {
                        // Deleting slot 0 while slot 1 is empty would leave no photo, so it is
                        // refused and delPosition becomes 10, which makes deleteImg skip the bean
                        // change.
                        if ((delPosition == 0 && i == 1)) {
                            Log.v("this", "最后一张图，不能删除");
                            Toast.makeText(mContext, "不能删除", Toast.LENGTH_LONG).show();
                            delPosition = 10;
                            addImagePosition = 1;
                            break;
                        }
                        // 遇到空位：前一项变为添加位
                        else {
                            imgList.get(i - 1).setTag("add");
                            delList.get(i - 1).setVisibility(View.GONE);
                            addImagePosition = i - 1;
                            imgList.get(i - 1).setVisibility(View.INVISIBLE);
                            imgList.get(i).setVisibility(View.INVISIBLE);
                            imgList.get(i).setTag("null");
                            imgList.get(i).setOnClickListener(null);
                            break;
                        }
                    } else {
                        // 后项覆盖前项
                        imgList.get(i - 1).setImageDrawable(imgList.get(i).getDrawable());
                        // 如果是最后一个图片则需要后置位
                        if (i == 5) {
                            // When slot 5 also held a photo, nothing follows it, so it becomes the
                            // hidden add slot itself.
                            imgList.get(i).setVisibility(View.INVISIBLE);
                            imgList.get(i).setImageDrawable(
                                    getResources().getDrawable(com.palmla.university.student.R.drawable.addimg));
                            imgList.get(i).setTag("add");
                            delList.get(i).setVisibility(View.GONE);
                            addImagePosition = i;
                        }

                    }
                }
            } else {
                // The last slot has nothing after it to shift, so it simply becomes the hidden add
                // slot.
                imgList.get(delPosition).setVisibility(View.INVISIBLE);
                delList.get(delPosition).setVisibility(View.GONE);
                imgList.get(delPosition).setImageDrawable(
                        getResources().getDrawable(com.palmla.university.student.R.drawable.addimg));
                imgList.get(delPosition).setTag("add");
                addImagePosition = delPosition;

            }
            // Re-arms the add slot's click, since that slot may have been a photo slot with no
            // listener.
            imgList.get(addImagePosition).setOnClickListener(addImageOnClick);
            deleteImg(delPosition);
        }

    }

    /**
     * Mirrors a slot deletion in the beans and tells the listener, relying on slots below oldSize
     * holding setBeanList beans and slots from oldSize on holding addList entries in order.
     */
    private void deleteImg(int delPosition) {
        if (deletList == null) {
            deletList = new ArrayList<AasubjectalbumBean>();
        }
        if (dsList != beanList) {
            // dsList is kept as the same list object as beanList, so removing from dsList
            // also removes from beanList.
            dsList = beanList;
        }
        if (delPosition != 10) {
            // Example: oldSize 3 and bitmaps added in slots 3 and 4. Deleting slot 1 records that
            // bean in deletList and lowers oldSize to 2, so the added bitmaps, now in slots 2 and
            // 3, still sit at oldSize plus their addList index; deleting slot 4 instead removes
            // addList entry 1.
            if (delPosition < oldSize) {
                oldSize = oldSize - 1;
                deletList.add(beanList.get(delPosition));
                dsList.remove(delPosition);
                mCustomPhotoAlbumClicked.deletImage(deletList, dsList, oldSize, delPosition);
            } else {
                // 删除新增的图片
                beanList.remove(delPosition);
                mCustomPhotoAlbumClicked.deletImage(deletList, dsList, oldSize, delPosition);
                addList.remove(delPosition - oldSize);

            }
        }
    }

    /**
     * Reports addImagePosition rather than the tapped view's own slot.
     */
    OnClickListener addImageOnClick = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mCustomPhotoAlbumClicked != null) {
                mCustomPhotoAlbumClicked.editAddImage(view, addImagePosition);
            }

        }
    };

    /**
     * Callbacks to the hosting screen: addImageClicked for slot taps, deletImage for a removal
     * with the deleted beans, remaining list, updated oldSize and slot, sequenceChanged for a
     * reorder, and editAddImage for a tap on the add slot.
     */
    public interface OnCustomPhotoAlbumClickedListener {
        void addImageClicked(View view, List<AasubjectalbumBean> list, int position, int addPosition);

        void deletImage(List<AasubjectalbumBean> deletList, List<AasubjectalbumBean> dsList,
                        int oldsize, int position);

        void sequenceChanged(List<AasubjectalbumBean> list);

        void editAddImage(View view, int position);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Enters edit mode: hiding the overlay lets taps reach the slots' own listeners, and each
     * photo slot gets a visible delete icon wired to the confirmation dialog. oldSize is re-based
     * to the current bean count and addList cleared, so bitmaps added from here on count as new.
     */
    public void editAlbum() {
        isEdit = true;
        oldSize = beanList.size();
        addList = null;
        shadowlayout.setVisibility(View.GONE);
        for (int i = 0; i < beanList.size(); i++) {
            if ("add".equals(imgList.get(i).getTag()) || "null".equals(imgList.get(i).getTag())) {
                delList.get(i).setVisibility(View.GONE);
                imgList.get(i).setVisibility(View.INVISIBLE);

                if ("add".equals(imgList.get(i).getTag())) {
                    addImagePosition = i;
                    imgList.get(i).setOnClickListener(addImageOnClick);
                } else {
                    imgList.get(i).setOnClickListener(null);
                }
            } else {
                delList.get(i).setVisibility(View.VISIBLE);
                delList.get(i).setOnClickListener(deleteClickLitener);
            }
        }

        // The slot just past the photos is hidden while editing; indexing it needs beanList.size()
        // below six.
        if (beanList.size() < 6) {
            delList.get(beanList.size()).setVisibility(View.GONE);
            imgList.get(beanList.size()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a picked bitmap as a new bean in slot oldSize + addList.size() - 1, e.g. slot 2 for the
     * first bitmap when oldSize is 2, and makes the next slot the add slot while one remains; that
     * sum must stay at most six, as imgList holds only slots 0–5.
     */
    public void showEffect(Bitmap bm) {
        if (addList == null) {
            addList = new ArrayList<AasubjectalbumBean>();
        }
        // 做出效果 添加进列表到图片上
        AasubjectalbumBean bean = new AasubjectalbumBean();
        bean.bitmap = bm;
        addList.add(bean);
        beanList.add(bean);
        imgList.get(oldSize + addList.size() - 1).setImageBitmap(bm);
        imgList.get(oldSize + addList.size() - 1).setTag("var");
        imgList.get(oldSize + addList.size() - 1).setOnClickListener(null);
        delList.get(oldSize + addList.size() - 1).setVisibility(View.VISIBLE);
        delList.get(oldSize + addList.size() - 1).setOnClickListener(deleteClickLitener);
        if ((oldSize + addList.size()) < 6) {
            imgList.get(oldSize + addList.size()).setVisibility(View.VISIBLE);
            imgList.get(oldSize + addList.size()).setImageDrawable(
                    getResources().getDrawable(com.palmla.university.student.R.drawable.addimg));
            imgList.get(oldSize + addList.size()).setTag("add");
            imgList.get(oldSize + addList.size()).setOnClickListener(addImageOnClick);
        }
    }

    /**
     * Leaves edit mode: the overlay takes touches again, the add slot reappears with the add
     * image, and every delete icon is hidden.
     */
    public void finishEditAlbum() {
        isEdit = false;
        shadowlayout.setVisibility(View.VISIBLE);
        if (addImagePosition != 10) {
            imgList.get(addImagePosition).setImageResource(com.palmla.university.student.R.drawable.addimg);
            imgList.get(addImagePosition).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < delList.size(); i++) {
            delList.get(i).setVisibility(View.GONE);
        }

    }

    /**
     * Drives drag reordering and slot clicks from raw touches on the overlay.
     */
    public class ShadowLayoutOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            // 手势按下
                case MotionEvent.ACTION_DOWN:
                    // Each press starts with no source, no target and no long press.
                    downPosition = 10;
                    changePosition = 10;
                    isUp = false;
                    isTouch = true;
                    isLong = false;
                    noMove = true;
                    isClicked = false;
                    // This press's number; the timer compares it so a previous press's thread
                    // stops waiting and never fires.
                    final int generation = ++touchGeneration;
                    // 按住约500毫秒视为长按
                    Thread th = new Thread(new Runnable() {

                        // Counts down five 100 ms waits; only reaching 0 counts as a long press,
                        // so a release or newer press leaves it above 0.
                        private int times = 5;

                        @Override
                        public void run() {
                            try {
                                while (!isUp && times > 0 && generation == touchGeneration) {
                                    Thread.sleep(100);
                                    times--;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Fires only if the finger is still down, this press is still current
                            // and all five waits passed; the posted message shows the shadow on
                            // the handler's thread.
                            if (isTouch && generation == touchGeneration) {

                                if (times == 0) {
                                    isLong = true;
                                    handler.obtainMessage().sendToTarget();
                                }
                            }
                        }
                    });
                    // The timer starts only for non-visitors pressing a slot tagged "var"; presses
                    // on the add slot or empty slots never become long presses.
                    downPosition = getPosition(event.getX(), event.getY());
                    if (!isVisitor && "var".equals(imgList.get(downPosition).getTag())) {
                        th.start();
                    }
                    // Saved for placing the shadow when the long press fires.
                    tX = event.getX();
                    tY = event.getY();
                    break;
                // 手势放开
                case MotionEvent.ACTION_UP:
                    Log.v("this", "up");
                    // Setting isUp ends the timer's wait early, so a short tap never becomes a
                    // long press.
                    isTouch = false;
                    isUp = true;
                    // A long press goes to changeImage even when no shadow appeared;
                    // changePosition is then still 10, so nothing is swapped and no click is sent.
                    if (isLong) {
                        changeImage();
                    } else {
                        onPicClick(event.getX(), event.getY());
                    }
                    shadowimg.setVisibility(View.GONE);
                    break;
                // A cancelled gesture neither clicks nor swaps; isUp still stops the timer.
                case MotionEvent.ACTION_CANCEL:
                    isTouch = false;
                    isUp = true;
                    shadowimg.setVisibility(View.GONE);
                    break;
                // 移动
                case MotionEvent.ACTION_MOVE:
                    // Before a shadow appears, leaving the pressed slot clears noMove, which stops
                    // the pending long press from showing a shadow.
                    if (shadowimg.isShown()) {
                        onShadowImgMove(event.getX(), event.getY());
                    } else {
                        if (getPosition(event.getX(), event.getY()) != downPosition) {
                            noMove = false;
                        }
                    }
            }

            // Consuming every event keeps the later MOVE and UP events of the gesture coming to
            // this listener.
            return true;
        }

    }
}
