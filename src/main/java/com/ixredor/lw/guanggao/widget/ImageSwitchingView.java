/*
 * Image carousel built on a FrameLayout: an initData method inflates a layout holding a ViewPager
 * and a current/total page label, then builds one Fresco SimpleDraweeView per image source. That
 * list of views backs MyPagerAdapter, so the pages are the very ImageViews stored there, added to
 * and removed from the pager on request. MyPageChangeListener keeps currentItem and the
 * current-page label in step with the pager and wraps from either end when a drag ends without a
 * settle. A scheduled SlideShowTask advances currentItem and posts to handler, which moves the
 * pager on the thread that built the view.
 */
package com.ixredor.lw.guanggao.widget;

import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredor.lw.guanggao.model.ImageModel;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lw.ixredor.com.guanggao.R;

/**
 * 类名称：ImageSwitchingView
 * 类描述：首页的轮播图
 */
public class ImageSwitchingView extends FrameLayout {
    // 每隔固定时间切换广告栏图片
    private final static int TIME_INTERVAL = 5;
    // 自动轮播启用开关
    private final static boolean isAutoPlay = false;
    // 轮播图片数量
    private final static int IMAGE_COUNT = 5;

    // 自动轮播图片资源ID
    private int[] imagesIds;
    // 轮播图片地址
    private String imagesResUrls[];
    // 轮播图片显示列表视图
    private ViewPager viewPager;
    // 显示当前页数标签
    private TextView currentPageView;
    // 显示总页数标签
    private TextView totalPageView;
    // 页数分隔符标签
    private TextView tv_fengexian;
    // 当前轮播页
    private int currentItem = 0;
    // 定时任务调度器
    private ScheduledExecutorService scheduledExecutorService;
    // 显示广告栏切换图片的列表
    private List<ImageView> imageViewsList;
    /**
     * URL strings for the list form of initData; that call replaces this reference with the
     * caller's list rather than copying it.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Models for initData2; that call replaces this reference with the caller's list rather than
     * copying it.
     */
    private List<ImageModel> mListIm = new ArrayList<>();
    /**
     * 图片轮播(ViewPager)的滑动监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * A settle sets it true and a drag sets it false; it keeps that value until the next such
         * state.
         */
        boolean hasSettled = false;

        /**
         * Example with 3 pages: on page 2 a drag toward a fourth page cannot scroll, so the state
         * goes from dragging to idle with hasSettled false and the pager jumps to page 0; on page
         * 0 a drag backward jumps to page 2.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // Wrapping only happens on idle with no settle since the last drag, so a normal page
            // change never wraps. With one image both ends are page 0 and nothing moves.
            switch (state) {
                // 滑动结束，即切换完毕或者加载完成
                case ViewPager.SCROLL_STATE_IDLE:
                    // 当前页面是最后一页
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                            && !hasSettled) {
                        // 图片轮播从头开始
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !hasSettled) {
                        // 图片轮播从后往前
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
                // 手势滑动中
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // A new drag clears the flag, so only a settle from this gesture can block the
                    // wrap.
                    hasSettled = false;
                    break;
                // 界面切换中
                case ViewPager.SCROLL_STATE_SETTLING:
                    // Once the pager is laid out, the wrap's own setCurrentItem call animates
                    // through this state, so the idle that ends it finds hasSettled true and does
                    // not wrap back.
                    hasSettled = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Shared with SlideShowTask, so an automatic step continues from the page the user
            // picked.
            currentItem = pos;
            // The label counts from 1, so page 0 shows 1.
            currentPageView.setText(String.valueOf(pos + 1));
        }
    }

    /**
     * 广告栏切换图片的列表适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Detaches the stored view rather than discarding it, because instantiateItem adds that
         * same object back later and a view must have no parent before it is added again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }


        /**
         * Returns the page view itself as the key object, which lets isViewFromObject compare by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // 为切换图片添加事件
            imageViewsList.get(position).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            // Page count is the size of the list built by the latest initData call; the wrap logic
            // uses this minus one as the last index.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No adapter state is saved, so restoreState has nothing to read back.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * 切换当前显示的图片
     */
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds it to the looper of the thread that
        // constructed this view, so setCurrentItem runs there and not on the scheduler thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * 换行切换任务
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Steps forward and wraps: with 4 images, 3 becomes (3 + 1) % 4 = 0. The list must
                // be non-empty, or the modulo divides by zero.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 销毁ImageView资源，回收内存
     */
    private void destoryBitmaps() {

        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * No setup happens here; viewPager, the labels and the page list stay null until an initData
     * method runs.
     */
    public ImageSwitchingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Chains to the two-argument form with no attributes, which passes style 0 to the full
     * constructor.
     */
    public ImageSwitchingView(Context context) {
        this(context, null);
    }

    public ImageSwitchingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Runs each step on one background thread.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First step after 1 second, then every TIME_INTERVAL - 1 = 4 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, TIME_INTERVAL - 1, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        // Requires startPlay first, since the executor is created there; after shutdown no further
        // steps start.
        scheduledExecutorService.shutdown();
    }

    /**
     * Builds pages from parallel arrays: page i loads imagesResUrls[i] and takes imagesIds[i] as
     * its view id, so ids needs at least as many entries as the URL array.
     */
    public void initData(Context context, int[] ids, String[] imagesResUrls) {
        imageViewsList = new ArrayList<ImageView>();
        // 自动轮播图片资源ID
        this.imagesIds = ids;
        // 轮播图片地址
        this.imagesResUrls = imagesResUrls;
        initUI(context);
    }

    /**
     * Builds one page per URL string, in list order, without setting view ids.
     */
    public void initData(Context context, List<String> mlist) {
        imageViewsList = new ArrayList<ImageView>();
        // 轮播图片地址列表
        this.mList = mlist;
        initUIMap(context);
    }

    /**
     * Builds one page per ImageModel, taking its id as the view id and its URL as the image
     * source.
     */
    public void initData2(Context context, List<ImageModel> mlist) {
        imageViewsList = new ArrayList<ImageView>();
        // 轮播图片数据列表
        this.mListIm = mlist;
        initUIModel(context);
    }

    /**
     * 初始化View
     */
    private void initUI(Context context) {
        // Attaches the inflated layout to this FrameLayout, which is why findViewById below can
        // find the pager and labels.
        LayoutInflater.from(context).inflate(R.layout.view_image_switching, this, true);
        for (int i = 0; i < imagesResUrls.length; i++) {
            SimpleDraweeView view = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            view.setId(imagesIds[i]);
            Uri uri = Uri.parse(imagesResUrls[i]);
            view.setImageURI(uri);
            // 设置加载未完成以前展示的图片
            hierarchy.setPlaceholderImage(R.mipmap.default_picture);
            imageViewsList.add(view);
        }
        tv_fengexian = (TextView) findViewById(R.id.tv_fengexian);
        tv_fengexian.setText("/");
        currentPageView = (TextView) findViewById(R.id.current_page);
        totalPageView = (TextView) findViewById(R.id.total_page);

        currentPageView.setText("1");
        // One page is made per URL, so the array length equals the page count.
        totalPageView.setText(String.valueOf(imagesResUrls.length));

        viewPager = (ViewPager) findViewById(R.id.switchingViewPager);
        viewPager.setFocusable(true);
        // Set only after the loop, since the adapter reads imageViewsList for its count and pages.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * 初始化View
     */
    private void initUIMap(Context context) {
        // Same steps as initUI, with pages taken from mList.
        LayoutInflater.from(context).inflate(R.layout.view_image_switching, this, true);
        for (String str : mList) {
            SimpleDraweeView view = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            Uri uri = Uri.parse(str);
            view.setImageURI(uri);
            // 设置加载未完成以前展示的图片
            hierarchy.setPlaceholderImage(R.mipmap.default_picture);
            imageViewsList.add(view);
        }
        tv_fengexian = (TextView) findViewById(R.id.tv_fengexian);
        tv_fengexian.setText("/");
        currentPageView = (TextView) findViewById(R.id.current_page);
        totalPageView = (TextView) findViewById(R.id.total_page);

        currentPageView.setText("1");
        // Shows the number of pages built; for example, 3 URLs give a label of 1 / 3 at the start.
        totalPageView.setText(String.valueOf(imageViewsList.size()));

        viewPager = (ViewPager) findViewById(R.id.switchingViewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Same steps again, reading the view id and URL from each ImageModel.
     */
    private void initUIModel(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_switching, this, true);
        for (ImageModel imageModel : mListIm) {
            SimpleDraweeView view = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            view.setId(imageModel.getId());
            Uri uri = Uri.parse(imageModel.getUrl());
            view.setImageURI(uri);
            // 设置加载未完成以前展示的图片
            hierarchy.setPlaceholderImage(R.mipmap.default_picture);
            imageViewsList.add(view);
        }
        tv_fengexian = (TextView) findViewById(R.id.tv_fengexian);
        tv_fengexian.setText("/");
        currentPageView = (TextView) findViewById(R.id.current_page);
        totalPageView = (TextView) findViewById(R.id.total_page);

        currentPageView.setText("1");
        totalPageView.setText(String.valueOf(imageViewsList.size()));

        viewPager = (ViewPager) findViewById(R.id.switchingViewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }
}
