/*
 * Supplies one page per snowpack place to a JazzyViewPager. Each page loads the place's background
 * image and gives its story list to a SnowpackItemPresenter, which reports refreshed places back
 * through updateSnowpack. The adapter then swaps that entry, stores the list in SnowpackCache
 * under the current area and redraws. Scrolling a page's list produces a 0 to 255 alpha for the
 * ScrollAlphaListener and pauses Glide loads while the list moves.
 */
package com.raldetix.skiassistant.vipski.snowpack.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldetix.skiassistant.util.LogUtil;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;
import com.raldetix.skiassistant.vipski.snowpack.presenter.SnowpackItemPresenter;
import com.raldetix.skiassistant.vipski.snowpack.presenter.SnowpackItemPresenter.ItemCallback;
import com.raldetix.skiassistant.vipski.util.SnowpackCache;

import java.util.List;

public class SnowpackPagerAdapter extends PagerAdapter implements ItemCallback {
    private Context context;
    private List<Snowpack> snowpacks;
    private LayoutInflater inflater;
    private JazzyViewPager viewPager;
    /**
     * Scroll distance in pixels, read from R.dimen.y700, over which the fade progress runs from 0
     * to 1.
     */
    private float scrollRange;
    private Fragment fragment;
    /**
     * Area of the current list, used by updateSnowpack as the cache key.
     */
    private int areaId;

    public SnowpackPagerAdapter(Context context, JazzyViewPager viewPager, Fragment fragment) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewPager = viewPager;
        this.fragment = fragment;
        this.scrollRange = context.getResources().getDimensionPixelSize(R.dimen.y700);
    }

    public void setData(List<Snowpack> data, int areaId) {
        this.snowpacks = data;
        notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        this.areaId = areaId;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a swapped place is
        // redrawn.
        return PagerAdapter.POSITION_NONE;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_pager_snowpack, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_frame_bg);
        VipImageLoader.getInstance().loadWithActivityPlaceholder(fragment.getActivity(), snowpacks.get(position).getBgimageurl(), imageView, R.drawable.snow_spack_def_bg);
        XRecyclerView listView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        final SnowpackItemPresenter presenter = new SnowpackItemPresenter(context, snowpacks.get(position), listView, fragment);
        presenter.start();
        presenter.setItemCallback(this);
        // Each page gets its own listener with its own running offset; pageListener is read when
        // the page is built, so setPageListener must be called before pages are created.
        listView.addOnScrollListener(createScrollListener(pageListener));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registers the view so that destroyItem can find it by position through
        // findViewFromObject.
        viewPager.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Finds the page by position instead of using the passed object, and releases its
        // background bitmap before removing it.
        View view = viewPager.findViewFromObject(position);
        clearPageImage(view);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return snowpacks == null ? 0 : snowpacks.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // JazzyViewPager may wrap a page in an OutlineContainer, in which case the page is its
        // first child.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

    private void clearPageImage(View view) {
        ImageView image = (ImageView) view.findViewById(R.id.img_frame_bg);
        image.setImageBitmap(null);
    }

    //创建图片滚动监听器
    private RecyclerView.OnScrollListener createScrollListener(final ScrollAlphaListener l) {
        return new RecyclerView.OnScrollListener() {
            private float totalDy = 0.0f;

            @SuppressLint("NewApi")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset adds up every dy since the page was built. With a range of 700 px, a
                // total of 630 gives 0.9, and alpha is (5*0.9-4)*255, which truncates to 127; the
                // bar stays invisible for the first 80% of the range and reaches 255 at the end of
                // it.
                totalDy += dy;
                float scrollPercent = totalDy / scrollRange;
                scrollPercent = clamp(scrollPercent, 0, 1); //当前滚动百分比
                float alpha = (clamp(5 * scrollPercent - 4, 0, 1)) * 255;
                if (l != null) {
                    l.onAlphaChanged((int) alpha);
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                switch (state) {
                    // 当屏幕停止滚动，加载图片
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The pause and resume act on the Glide request manager for that context,
                        // not only on this list's images.
                        Glide.with(recyclerView.getContext()).resumeRequests();
                        LogUtil.e("resumeRequests");
                        break;
                    // 用户手指拖动屏幕滚动时，停止加载图片
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(recyclerView.getContext()).pauseRequests();
                        LogUtil.e("pauseRequests");
                        break;
                    // 由于用户的操作，屏幕产生惯性滑动，停止加载图片
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(recyclerView.getContext()).pauseRequests();
                        LogUtil.e("pauseRequests");
                        break;
                }
            }
        };
    }

    private float clamp(float value, float lowerlimit, float upperlimit) {
        return Math.max(lowerlimit, Math.min(value, upperlimit));
    }

    /**
     * Returns the on-screen child when the position is visible; otherwise it asks the list's
     * adapter for a new view that is not attached to the list.
     */
    public View getListItemView(int position, ListView listView) {
        final int firstPosition = listView.getFirstVisiblePosition();
        final int wantedChild = position - firstPosition;
        final int lastPosition = firstPosition + listView.getChildCount() - 1;

        // Say, first visible position is 8, you want position 10, wantedChild will
        // now be 2
        // So that means your view is child #2 in the ViewGroup
        if (position >= firstPosition && position <= lastPosition) {
            return listView.getChildAt(wantedChild);
        } else {
            return listView.getAdapter().getView(position, null, listView);
        }
    }

    private ScrollAlphaListener pageListener;

    public interface ScrollAlphaListener {
        void onAlphaChanged(int alpha);
    }

    public void setPageListener(ScrollAlphaListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void updateSnowpack(Snowpack deal) {
        Snowpack pack = null;
        // Matches by place id, and if several match, the last one is replaced; with no match the
        // list stays as it is but is still cached and redrawn. Expects setData to have been
        // called.
        for (Snowpack snowpack : snowpacks) {
            if (snowpack.getPlaceid() == deal.getPlaceid()) {
                pack = snowpack;
            }
        }
        if (pack != null) {
            int index = snowpacks.indexOf(pack);
            snowpacks.remove(index);
            snowpacks.add(index, deal);
        }
        {
            // Stores the whole list under the area id given to setData.
            SnowpackCache.putSnowpacks(areaId,snowpacks);
        }
        notifyDataSetChanged();
    }
}
