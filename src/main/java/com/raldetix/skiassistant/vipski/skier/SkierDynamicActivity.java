/*
 * A three-tab screen that keeps tab labels, a sliding underline (ScrollLineView) and a ViewPager
 * of three fragments in step. A tab click moves the pager, and each page change goes through
 * selectTab. selectTab recolours the labels, animates the underline and records currentPosition,
 * which onResume uses to snap the underline back without animation. A launch can ask for a
 * starting page through the "position" extra, applied 100 ms after setup. The attention fragment's
 * buttons either open login or jump to the third page.
 */
package com.raldetix.skiassistant.vipski.skier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.adapter.DynamicViewPagerAdapter;
import com.raldetix.skiassistant.fragment.AttentionFragment;
import com.raldetix.skiassistant.fragment.DynamicListFragment;
import com.raldetix.skiassistant.fragment.PlayerListFragment;
import com.raldetix.skiassistant.view.ScrollLineView;
import com.raldetix.skiassistant.vipski.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class SkierDynamicActivity extends BaseActivity{

    /**
     * Opens on the first page, since no "position" extra is set.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,SkierDynamicActivity.class);
        context.startActivity(intent);
    }

    public static void startAtDynamicPage(Context context){
        Intent intent = new Intent(context,SkierDynamicActivity.class);
        // Index 2 is the third fragment added in initFragments, the PlayerListFragment.
        intent.putExtra("position",2);
        context.startActivity(intent);
    }

    private TextView tabMenu1;
    private TextView tabMenu2;
    private TextView tabMenu3;

    /**
     * The array order matches the fragment order, so a label's index is also its page index.
     */
    private TextView[] tabMenus = new TextView[3];

    private ScrollLineView lineView;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private DynamicViewPagerAdapter pagerAdapter;
    /**
     * Last selected index, set only by selectTab and read in onResume.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic);
        initViews();
    }

    private void initViews() {
        tabMenu1 = (TextView) findViewById(R.id.fragment_dynamic_menu1);
        tabMenu2 = (TextView) findViewById(R.id.fragment_dynamic_menu2);
        tabMenu3 = (TextView) findViewById(R.id.fragment_dynamic_menu3);
        tabMenus[0] = tabMenu1;
        tabMenus[1] = tabMenu2;
        tabMenus[2] = tabMenu3;
        for(int i =0;i<tabMenus.length;i++){
            // The index is kept as the view's tag and read back as an int by tabClickListener.
            tabMenus[i].setTag(i);
            tabMenus[i].setOnClickListener(tabClickListener);
        }
        lineView = (ScrollLineView) findViewById(R.id.fragment_dynamic_line);
        viewPager = (ViewPager) findViewById(R.id.fragment_dynamic_viewpager);

        initFragments();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Tab 0 is highlighted first; -1 from getIntExtra means no page was requested, and the
        // pager stays on page 0.
        selectTab(0);
        int index = getIntent().getIntExtra("position",-1);
        if(index != -1){
            selectPage(index);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Only the pager is moved here; the label colours follow through pageChangeListener's
            // onPageSelected.
            viewPager.setCurrentItem(position);
        }
    };

    private void initFragments() {
        DynamicListFragment dynamicListFragment = new DynamicListFragment();
        AttentionFragment attentionFragment = new AttentionFragment();
        PlayerListFragment playerListFragment = new PlayerListFragment();

        fragments = new ArrayList<>();
        fragments.add(dynamicListFragment);
        fragments.add(attentionFragment);
        fragments.add(playerListFragment);

        // The attention fragment's button callback is wired before the adapter is set on the
        // pager.
        attentionFragment.setButtonClickListener(attentionListener);
        pagerAdapter = new DynamicViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private AttentionFragment.OnButtonClickListener attentionListener =new AttentionFragment.OnButtonClickListener() {
        @Override
        public void onClick(int type) {
            // Type 0 opens login and type 1 shows the third page; the tab is selected directly as
            // well. Any other type does nothing.
            if(type == 0){
                openActivity(LoginActivity.class);
            }else if(type ==1){
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Duration 0 places the underline at once, unlike the 300 ms slide in selectTab.
        lineView.setSelect(currentPosition,0L);
    }

    private void selectTab(int poi) {
        for (int i = 0; i < tabMenus.length; i++) {
            if (poi == i) {
                tabMenus[i].setTextColor(getResources().getColor(R.color.selecttextcolor));
            } else {
                tabMenus[i].setTextColor(getResources().getColor(R.color.defaultexttcolor));
            }
        }
        currentPosition = poi;
        lineView.setSelect(currentPosition, 300L);
    }

    public void selectPage(final int index){
        // A Handler made with no Looper argument uses the calling thread's looper, so selectPage
        // must run on a looper thread such as the UI thread; the switch happens 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
                selectTab(index);
            }
        },100);
    }
}
