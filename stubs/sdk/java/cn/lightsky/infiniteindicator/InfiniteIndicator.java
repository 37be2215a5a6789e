/*
 * Stand-in for the cn.lightsky.infiniteindicator carousel (a widget, not served on Maven
 * Central): a small working carousel. A FrameLayout (usable from layout XML) holding a support
 * ViewPager of the pages given to notifyDataChange, each an ImageView filled by the configured
 * ImageLoader, with a row of page dots. Tapping a page calls the OnPageClickListener with its
 * index and page; after start() the pages turn every few seconds (after the last comes the first
 * again) until stop(); with isStopWhileTouch they hold still while touched.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicator extends FrameLayout {

    /** Time each page stays before the next one, in milliseconds. */
    static final long INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<Page> pages = new ArrayList<Page>();
    private final PageAdapter adapter = new PageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next < pages.size() ? next : 0, next < pages.size());
            }
            schedule();
        }
    };

    private IndicatorConfiguration configuration = new IndicatorConfiguration.Builder().build();
    private boolean running;
    private boolean touched;

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(6);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, dotsLayoutParams());
    }

    /** Takes the settings (loader, click listener, auto-scroll, dot position). */
    public void init(IndicatorConfiguration configuration) {
        if (configuration != null) {
            this.configuration = configuration;
        }
        dots.setLayoutParams(dotsLayoutParams());
        adapter.notifyDataSetChanged();
        schedule();
    }

    /** Shows these pages, from the first. */
    public void notifyDataChange(List<Page> newPages) {
        pages.clear();
        if (newPages != null) {
            pages.addAll(newPages);
        }
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        buildDots();
        schedule();
    }

    /** Starts turning the pages (when the configuration asks for auto-scroll). */
    public void start() {
        running = true;
        schedule();
    }

    /** Stops turning the pages. */
    public void stop() {
        running = false;
        handler.removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (configuration.isStopWhileTouch()) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touched = true;
                handler.removeCallbacks(turn);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touched = false;
                schedule();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    /** (Re)plans the next turn if the carousel should be turning now. */
    private void schedule() {
        handler.removeCallbacks(turn);
        if (running && !touched && configuration.isAutoScroll() && pages.size() > 1) {
            handler.postDelayed(turn, INTERVAL_MS);
        }
    }

    private LayoutParams dotsLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (configuration.getPosition()) {
            case Center_Bottom:
            default:
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        return lp;
    }

    private void buildDots() {
        dots.removeAllViews();
        if (pages.size() > 1) {
            int size = dp(6);
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = dp(3);
                dots.addView(dot, lp);
            }
        }
        updateDots();
    }

    private void updateDots() {
        int current = pager.getCurrentItem();
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dots.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Page page = pages.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnPageClickListener listener = configuration.getOnPageClickListener();
                    if (listener != null) {
                        listener.onPageClick(position, page);
                    }
                }
            });
            ImageLoader loader = configuration.getImageLoader();
            if (loader != null) {
                loader.load(container.getContext(), image, page.res);
            }
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every data change.
            return POSITION_NONE;
        }
    }
}
