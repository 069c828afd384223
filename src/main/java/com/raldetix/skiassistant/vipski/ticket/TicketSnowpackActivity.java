/*
 * Shows a place's detail screen: a collapsing header above a ListView whose rows are either the
 * place's tickets or its cards, with a two-button menu choosing between them. onCreate reads
 * dimensions, binds views, adds a header placeholder row and a scroll listener, then requests the
 * place detail and fills both adapters when the status is 1. On every scroll, the list's estimated
 * offset drives three things: how far the header slides up, the topbar's counter-translation and
 * fade-in, and the menu's change from a full-width bar to a narrower floating view. Tapping a row
 * opens an order dialog whose intent is built from the selected tab and the loaded place.
 */
package com.raldetix.skiassistant.vipski.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.XuekaDingDanAcitvity;
import com.raldetix.skiassistant.activity.XuepiaoDingdanActivity;
import com.raldetix.skiassistant.adapter.XueKaAdapter;
import com.raldetix.skiassistant.adapter.XuePiaoAdapter;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.ResultCallback;
import com.raldetix.skiassistant.vipski.rxjava.subscriber.SubscriberWrapper;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.ticket.dialog.TicketOrderDialog;
import com.raldetix.skiassistant.vipski.ticket.widget.TicketSnowpackHeader;
import com.raldetix.skiassistant.vipski.ticket.widget.TicketSnowpackMenu;
import com.raldetix.skiassistant.vipski.ticket.widget.TicketSnowpackTopbar;
import com.raldetix.skiassistant.vipski.util.ShareImageUtil;
import com.umeng.socialize.media.UMImage;

@SuppressLint("NewApi")
public class TicketSnowpackActivity extends ShareDialogActivity implements AdapterView.OnItemClickListener,
        TicketSnowpackMenu.MenuListener, TicketSnowpackTopbar.TopbarListener {


    /**
     * Stays null until the detail request returns status 1, and sharing does nothing until then.
     */
    private Place place;

    private ListView contentList;
    private View header;
    private TicketSnowpackHeader headerSpace;
    private View headerPlaceholder;

    private TicketSnowpackMenu menu;
    private TicketSnowpackTopbar topbar;
    private View displayButton;

    // static values
    private int minTranslation;
    private int headerHeight;
    private int menuHeight,menuWidth;
    private int topbarHeight;
    private AccelerateDecelerateInterpolator interpolator;
    /**
     * Header offset, in pixels, past which the menu leaves its full-width inline layout and starts
     * floating.
     */
    private int scrollThreshold;

    // temp values
    private RectF headerRect = new RectF();
    private RectF menuRect = new RectF();

    private XuePiaoAdapter ticketAdapter;
    private XueKaAdapter cardAdapter;
    private TicketSnowpackMenu.BTN_INDEX selectedTab = TicketSnowpackMenu.BTN_INDEX.FIRST;
    private int placeId;
    /**
     * Header translation seen on the previous floating pass, used to tell whether the header is
     * moving up or down.
     */
    private float lastTranslation;

    public static void start(Context context, int placeid) {
        Intent intent = new Intent(context, TicketSnowpackActivity.class);
        intent.putExtra("placeid", placeid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dimensions are read first so the scroll math has its limits. setupScrollListener runs
        // before loadData so the placeholder is added before any adapter is set.
        initDimens();
        setContentView(R.layout.activity_ticket_snowpack);
        bindViews();
        setupScrollListener();
        loadData();
    }

    private void initDimens() {
        interpolator = new AccelerateDecelerateInterpolator();

        headerHeight = getResources().getDimensionPixelSize(R.dimen.y500);
        topbarHeight = getResources().getDimensionPixelSize(R.dimen.y96);
        menuHeight = getResources().getDimensionPixelSize(R.dimen.y96);
        menuWidth = getResources().getDimensionPixelSize(R.dimen.x550);

        // The header can slide up until only a topbar-high strip remains; with a 500 px header and
        // a 96 px topbar this is -404.
        minTranslation = -headerHeight + topbarHeight;
        // With the same sample sizes and a 96 px menu: 500 - 96 - 96 + 48 = 356 px.
        scrollThreshold = headerHeight - menuHeight - topbarHeight + topbarHeight/2;
    }

    private void bindViews() {
        contentList = (ListView) findViewById(R.id.ticket_content_list);
        header = findViewById(R.id.header);
        headerSpace = (TicketSnowpackHeader) findViewById(R.id.header_space);

        menu = (TicketSnowpackMenu) findViewById(R.id.ticket_menu);
        contentList.setOnItemClickListener(this);
        topbar = (TicketSnowpackTopbar) findViewById(R.id.topbarLayout);
        displayButton = findViewById(R.id.btn_display);
    }


    private void loadData() {
        cardAdapter = new XueKaAdapter(context);
        ticketAdapter = new XuePiaoAdapter(context);
        contentList.setAdapter(ticketAdapter);
        contentList.setEmptyView(findViewById(R.id.ticket_content_empty));

        // Both adapters are empty until this request returns, so the empty view shows first.
        placeId = getIntent().getIntExtra("placeid", -1);
        VipSkiService.createTicketAPI().getPlaceDetail(placeId).compose(RxSchedulers.<BaseResult<Place>>applySchedulers())
                .subscribe(new SubscriberWrapper<>(new ResultCallback<BaseResult<Place>>() {
                    @Override
                    public void onResult(BaseResult<Place> data) {
                        // Any other status leaves place null and both lists empty.
                        if (data.getStatus() == 1) {
                            place = data.getResult();
                            headerSpace.setData(place.getName(), place.getDescurl(), place.getImageurl());
                            ticketAdapter.setList(place.getTicketlist());
                            cardAdapter.setList(place.getCardlist());
                        }
                    }
                }, context));

        menu.setMenuListener(this);
        topbar.setTopbarListener(this);
    }

    private void setupScrollListener() {
        headerPlaceholder = getLayoutInflater().inflate(R.layout.view_header_placeholder,
                contentList, false);
        // The placeholder takes list position 0 and reserves room at the top of the list for the
        // header, which is a separate view outside the list.
        contentList.addHeaderView(headerPlaceholder);
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int offset = getScrollOffset();

                // The header follows the scroll one-to-one until it reaches minTranslation, then
                // stops.
                header.setTranslationY(Math.max(-offset, minTranslation));
                topbar.setTranslationY(-header.getTranslationY());

                // p is 0 with the header at rest and 1 once it is fully collapsed; e.g.
                // translation -202 with a minimum of -404 gives 0.5.
                float p = clamp(header.getTranslationY() / minTranslation, 0, 1);

                layoutFloatingView(menu, displayButton, interpolator.getInterpolation(p));

                // The topbar stays transparent until p reaches 0.8, then ramps linearly: p = 0.9
                // gives 0.5, which is alpha 127.
                float alphaTopbar = clamp(p * 5 - 4, 0, 1);
                updateTopbarAlpha(alphaTopbar);
            }
        });
    }

    private void updateTopbarAlpha(float alpha) {
        topbar.setTopbarAlpha((int) (255 * alpha));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private void layoutFloatingView(View floatView, View container, float p) {
        float headerTranslation = header.getTranslationY();
        // Below the threshold the menu is restored to its unscaled, untranslated, full-width
        // inline state.
        if (-headerTranslation < scrollThreshold) {
            floatView.setScaleX(1);
            floatView.setScaleY(1);
            floatView.setTranslationY(0);
            ViewGroup.LayoutParams params = floatView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            floatView.setLayoutParams(params);
        } else {
            // headerRect receives the floating view's bounds and menuRect the container's; both
            // are layout bounds that ignore translation.
            getViewRect(headerRect, floatView);
            getViewRect(menuRect, container);

            // A negative move means the header is sliding up and a positive one means down; zero
            // keeps the previous translation.
            float move = headerTranslation- lastTranslation;
            lastTranslation = headerTranslation;
            // the floating view is only repositioned while the header is actually moving
            if (move < 0) {
                // Half of top plus bottom is each rect's vertical center. This aligns the floating
                // view's center with the container's, minus the header's current translation.
                floatView.setTranslationY((menuRect.top + menuRect.bottom - headerRect.top - headerRect.bottom) * 0.5f - header.getTranslationY());
            } else if (move > 0) {
                floatView.setTranslationY((menuRect.top + menuRect.bottom - headerRect.top - headerRect.bottom) * 0.5f - header.getTranslationY());

            }

            // The floating view narrows to menuWidth and is raised above its siblings so the list
            // does not draw over it.
            ViewGroup.LayoutParams params = floatView.getLayoutParams();
            params.width = menuWidth;
            floatView.setLayoutParams(params);

            floatView.bringToFront();
        }
    }

    private RectF getViewRect(RectF out, View view) {
        out.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return out;
    }

    /**
     * Estimates the scroll distance by treating every row as tall as the first visible child, and
     * returns 0 when the list has no children. Example: first visible position 3, top at -20, rows
     * 100 px and placeholder 500 px gives 20 + 500 + 300 = 820.
     */
    public int getScrollOffset() {
        int offset = 0;
        View firstVisibleChild = contentList.getChildAt(0);
        if (firstVisibleChild != null) {
            int firstVisibleItemPosition = contentList.getFirstVisiblePosition();
            int scrollY = -firstVisibleChild.getTop();

            // Once the placeholder has scrolled out, its own height is added, since it differs
            // from the row height.
            if (firstVisibleItemPosition >= 1) {
                scrollY += headerPlaceholder.getHeight();
            }
            scrollY += firstVisibleItemPosition * firstVisibleChild.getHeight();

            offset = scrollY;
        }

        return offset;
    }


    @Override
    public void onSelected(TicketSnowpackMenu.BTN_INDEX index) {
        // selectedTab is kept in step with the adapter so onItemClick can pick the matching order
        // screen.
        switch (index) {
            case FIRST:
                contentList.setAdapter(ticketAdapter);
                selectedTab = TicketSnowpackMenu.BTN_INDEX.FIRST;
                break;
            case SECOND:
                contentList.setAdapter(cardAdapter);
                selectedTab = TicketSnowpackMenu.BTN_INDEX.SECOND;
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onShareClick() {
        if (LoginChecker.isLoggedIn()) {
            // Returns silently when the detail has not loaded yet.
            if (place == null) {
                return;
            }
            String shareTitle = getString(R.string.snowpack_share_content);
            // Jumps back to the first row before the share image is built; the guard leaves an
            // empty list alone.
            if (contentList.getAdapter().getCount() > 0) {
                contentList.setSelection(0);
            }
            shareWithThumbnail(shareTitle, place.getName() + " @" + getString(R.string.app_name), new UMImage(this, ShareImageUtil.getShareImage(this)), place.getShareurl());
        } else {
            LoginNavigator.toLogin(context);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter includes the placeholder, so position counts it. The placeholder
        // was added without data, so it yields a null item and is ignored. Rows of both tabs are
        // cast to Ticket.
        Ticket ticket = (Ticket) parent.getAdapter().getItem(position);
        if (ticket != null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            // The order screens read the resort's id to find the coupons that fit it.
            bundle.putInt("placeid", placeId);
            // place is safe to read here because rows exist only after onResult has set it.
            switch (selectedTab) {
                case FIRST:
                    bundle.putString("name", place.getName());
                    bundle.putSerializable("ticket", ticket);
                    bundle.putString("tel_number", place.getTel());
                    intent.setClass(context, XuepiaoDingdanActivity.class);
                    intent.putExtras(bundle);
                    break;
                case SECOND:
                    bundle.putString("name", place.getName());
                    bundle.putString("shopname", place.getName());
                    bundle.putString("shopphone", place.getTel());
                    bundle.putString("shopaddress", place.getShopaddress());
                    bundle.putSerializable("ticket", ticket);
                    bundle.putString("tel_number", place.getTel());
                    intent.putExtras(bundle);
                    intent.setClass(context, XuekaDingDanAcitvity.class);
                    break;
            }
            new TicketOrderDialog(context, ticket, intent).show();
        }
    }
}
