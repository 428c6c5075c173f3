// Stands in for the app's renamed fork of Bigkoo's banner com.bigkoo.convenientbanner.ConvenientBanner (not
// served here): a ViewPager with one page per data item, each made by a new holder from the creator, that turns
// to the next page (after the last, the first) on a timer while attached, shows a dot per page and reports clicks.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBannerss<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private List<T> data = new ArrayList<>();
    private int[] indicator;
    private OnItemClickListener onItemClickListener;
    private long turningMs;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!data.isEmpty()) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            postDelayed(this, turningMs);
        }
    };

    public ConvenientBannerss(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(dots, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBannerss<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> data) {
        this.data = data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                Holder<T> holder = creator.createHolder();
                View page = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, data.get(position));
                page.setOnClickListener(v -> {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position);
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    // indicator[0] marks the other pages, indicator[1] the page shown.
    public ConvenientBannerss<T> setPageIndicator(int[] indicator) {
        this.indicator = indicator;
        dots.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            dots.addView(dot);
        }
        showDots();
        return this;
    }

    private void showDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
        }
    }

    public ConvenientBannerss<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) dots.getLayoutParams();
        params.addRule(align.rule);
        dots.setLayoutParams(params);
        return this;
    }

    public ConvenientBannerss<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ConvenientBannerss<T> startTurning(long turningMs) {
        this.turningMs = turningMs;
        removeCallbacks(turn);
        if (isAttachedToWindow()) postDelayed(turn, turningMs);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turningMs > 0) {
            removeCallbacks(turn);
            postDelayed(turn, turningMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
