/*
 * Shows a rotating banner of remote images: each page is a Fresco SimpleDraweeView held in a
 * ViewPager, with a row of small dot views marking the current page. Pages come either from
 * parallel ID and URL arrays (initData) or from ImageModel objects (initData2), and either call
 * then starts auto-play. A single background thread advances currentItem on a timer and posts to a
 * main-thread Handler, which moves the pager. The page-change listener writes the new position
 * back into currentItem and recolors the dots. Tapping a model-backed page whose model allows it
 * opens PictureViewActivity with that model's link and name, and the timer thread is shut down
 * when the view leaves its window.
 */
package com.ixredor.lw.guanggao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredor.lw.guanggao.activity.PictureViewActivity;
import com.ixredor.lw.guanggao.model.ImageModel;
import com.ixredor.lw.guanggao.utils.DensityUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lw.ixredor.com.guanggao.R;

public class ImageSwitchingView2 extends FrameLayout {

    private LinearLayout ll_daohang;
    private static final boolean isAutoPlay = true;//是否自动播放
    private static final int IMAGE_COUNT = 5;//广告条的图片总数
    private static final int TIME_INTERVAL = 5;
    private List<String> mList = new ArrayList();
    /**
     * Filled only by initData2; the click handler looks up a page's model here by pager position,
     * so after initData the list stays empty and taps do nothing.
     */
    private List<ImageModel> mListIm = new ArrayList();
    private ViewGroup viewGroup;
    private ViewPager viewPager;
    /**
     * Index equals pager position, and the adapter's page count is this list's size; each init
     * call replaces it with a new list.
     */
    private List<ImageView> imageViewsList;
    /**
     * Null until startPlay runs, which is why onDetachedFromWindow checks it before stopping.
     */
    private ScheduledExecutorService scheduledExecutorService;

    public ImageSwitchingView2(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageSwitchingView2(Context context) {
        this(context, null);
    }

    public ImageSwitchingView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private void startPlay() {
        // The first slide comes after 1 second, then one every 4 seconds, always on the executor's
        // one background thread, so the task itself never touches views.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);

    }

    private void stopPlay() {
        // Only stops further runs; autoplay restarts only if an init method runs startPlay again.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 视图移出窗口（界面关闭）时停止轮播线程
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        super.onDetachedFromWindow();
    }

    // 初始化轮播图
    public void initData(Context context, int[] imagesIds, String[] imagesResUrls) {
        imageViewsList = new ArrayList<ImageView>();
        // The two arrays are read at the same index in initUI, so imagesIds must be at least as
        // long as imagesResUrls.
        this.imagesIds = imagesIds;
        this.imagesResUrls = imagesResUrls;
        initUI(context);
        if (isAutoPlay) {
            startPlay();
        }
    }
    // 初始化轮播图
    public void initData2(Context context, List<ImageModel> listIm) {
        imageViewsList = new ArrayList<ImageView>();
        mListIm=listIm;
        // This is the only place mContext is set; the page click handler uses it to start the
        // activity.
        mContext=context;
        initUIModel(context);
        if (isAutoPlay) {
            startPlay();
        }
    }

    private int[] imagesIds;
    private String[] imagesResUrls;
    private void initUI(Context context) {
        // Attaching the inflated layout to this view lets findViewById below find the pager and
        // the dot container inside it.
        LayoutInflater.from(context).inflate(R.layout.view_image_switching2, this, true);
        for (int i = 0; i < imagesResUrls.length; i++) {
            SimpleDraweeView mImageView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy=mImageView.getHierarchy();
            mImageView.setId(imagesIds[i]);
            Uri uri = Uri.parse(imagesResUrls[i]);
            mImageView.setImageURI(uri);
            // The placeholder shows until Fresco finishes loading, and FIT_XY stretches the image
            // to fill the page.
            hierarchy.setPlaceholderImage(R.mipmap.default_picture);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            imageViewsList.add(mImageView);

        }
        viewGroup = (ViewGroup) findViewById(R.id.ll_daohang);
        // Each image adds two children: an 8dp square dot whose id is its page index, then a
        // 6dp-wide, zero-height spacer that keeps no id. For example, three images give child ids
        // 0, NO_ID, 1, NO_ID, 2, NO_ID.
        for (int i = 0; i < imagesResUrls.length; i++) {
            TextView dot = new TextView(context);
            dot.setId(i);
            // Only the dot for currentItem, 0 on first setup, starts red; the others start grey.
            dot.setBackgroundColor(getResources().getColor(i == currentItem ? R.color.font_red : R.color.bg_cc));
            viewGroup.addView(dot, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8));
            TextView spacer = new TextView(context);
            viewGroup.addView(spacer, DensityUtils.dp2px(context, 6), 0);
        }
        viewPager = (ViewPager) findViewById(R.id.switchingViewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }
    private Context mContext;
    private void initUIModel(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_switching2, this, true);
        for (ImageModel imageM: mListIm) {
            SimpleDraweeView mImageView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy=mImageView.getHierarchy();
            mImageView.setId(imageM.getId());
            Uri uri = Uri.parse(imageM.getUrl());
            mImageView.setImageURI(uri);
            hierarchy.setPlaceholderImage(R.mipmap.default_picture);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            imageViewsList.add(mImageView);

        }
        viewGroup = (ViewGroup) findViewById(R.id.ll_daohang);
        // Clears anything already in the indicator container, so only the dots added below remain.
        viewGroup.removeAllViews();
        for (int i = 0; i < mListIm.size(); i++) {
            TextView dot = new TextView(context);
            dot.setId(i);
            dot.setBackgroundColor(getResources().getColor(i == currentItem ? R.color.font_red : R.color.bg_cc));
            viewGroup.addView(dot, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8));
            TextView spacer = new TextView(context);
            viewGroup.addView(spacer, DensityUtils.dp2px(context, 6), 0);
        }
        viewPager = (ViewPager) findViewById(R.id.switchingViewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private void destoryBitmaps() {

        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Written by the timer thread in SlideShowTask and read on the main thread by the handler, so
     * volatile makes each side see the other's latest value.
     */
    private volatile int currentItem = 0; // 当前图片的索引号

    // 定义一个ViewPager页面切换的监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * It is set true when a settle starts and false when a drag starts, and only the idle case
         * reads it.
         */
        boolean hasSettled = false;

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                /*
                 * 1、源码分析：先按住不动SCROLL_STATE_DRAGGING-》再拉动一点后释放
                 * SCROLL_STATE_SETTLING-》最后处理的get操作SCROLL_STATE_IDLE
				 * 2、不按住不动而是拉动一点后释放：SCROLL_STATE_SETTLING-》最后
				 * SCROLL_STATE_IDLE
				 * 3、不按住不动，而是很慢的离开拉：SCROLL_STATE_DRAGGING-》
				 * SCROLL_STATE_IDLE
				 */

                case ViewPager.SCROLL_STATE_DRAGGING:// 正在被拖动
                    hasSettled = false;

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 拖动扫尾
                    hasSettled = true;

                    break;
                // Wrapping happens only when no settle came after the last drag, as in a slow
                // release. For example, with 4 pages, ending idle on page 3 jumps to page 0, and
                // ending idle on page 0 jumps to page 3; a settled swipe or animated move leaves
                // the page alone.
                case ViewPager.SCROLL_STATE_IDLE:// 静止，默认的
                    // 当滑动到最后一个页面的时候将当前的pagerItem设置为0号页面
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !hasSettled) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !hasSettled) {
                        viewPager.setCurrentItem(viewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {

            // Keeping currentItem in step means the next timed advance continues from the page the
            // user landed on, not from the old timer position.
            currentItem = pos;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                TextView child = (TextView) viewGroup.getChildAt(i);
                // Dot ids 0 to n-1 match page positions, and spacer ids never do, so exactly one
                // dot turns red.
                if (child.getId() == currentItem) {
                    child.setBackgroundColor(getResources().getColor(R.color.font_red));
                } else {
                    // Spacers keep View.NO_ID, and their color.
                    if (child.getId() > View.NO_ID) {
                        child.setBackgroundColor(getResources().getColor(R.color.bg_cc));
                    }
                }
            }

        }

    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // A new listener is set each time the page is created, and it captures that page's
            // position to find its model later.
            imageViewsList.get(position).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position >= mListIm.size()) {
                        return;   // initData 建立的页面没有图片信息
                    }
                    final ImageModel imageModel = mListIm.get(position);
                    if (imageModel.getIsShow()) {
                        Intent intent=new Intent();
                        // Needs mContext from initData2; the application context only resolves the
                        // target class, and the launch itself goes through mContext.
                        intent.setClass(mContext.getApplicationContext(), PictureViewActivity.class);
                        intent.putExtra("url", imageModel.getLinkUrl());
                        intent.putExtra("title", imageModel.getName());
                        mContext.startActivity(intent);
                    }
                }
            });
            ((ViewPager) container).addView(imageViewsList.get(position));
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return imageViewsList.get(position);

        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            return view==o;
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so the pager keeps no adapter state across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * 换行切换任务
     *
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // The index wraps at the end: with 5 pages, index 4 goes to 0, so the show loops
                // forever.
                currentItem = (currentItem + 1) % imageViewsList.size();
                // 更新界面
                handler.obtainMessage().sendToTarget();

            }
        }
    }

    /**
     * 更新界面
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler was created with the view on the main thread, so this pager change runs
            // there. The change fires onPageSelected, which recolors the dots.
            viewPager.setCurrentItem(currentItem);

        }
    };

}
