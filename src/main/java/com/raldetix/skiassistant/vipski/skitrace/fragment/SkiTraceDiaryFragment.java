/*
 * Shows the ski diary for one season, fetched from the server through SkiTraceApi each time the
 * fragment resumes. A successful response fills the header, rebuilds the season picker from the
 * returned season list, and flattens the diary groups into the items list given to the adapter.
 * When there are no groups, it switches to the empty view instead. Picking a season, finishing the
 * profile survey, or a detail screen returning RESULT_OK all call loadDiary again. Tapping an
 * entry opens either the local track detail or the image detail screen, depending on its view
 * type, both with REQUEST_REFRESH.
 */
package com.raldetix.skiassistant.vipski.skitrace.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.skitrace.activity.SkiTraceDetailActivity;
import com.raldetix.skiassistant.vipski.skitrace.activity.SkiTraceDiaryImageDeatilActivity;
import com.raldetix.skiassistant.vipski.skitrace.adapter.SkiTraceDiaryAdapter;
import com.raldetix.skiassistant.vipski.skitrace.api.SkiTraceApi;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;
import com.raldetix.skiassistant.vipski.skitrace.data.DiaryGroup;
import com.raldetix.skiassistant.vipski.skitrace.data.DiaryItem;
import com.raldetix.skiassistant.vipski.skitrace.data.DiaryResult;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDiaryHeader;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDiarySurveyUpLoadingView;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDiarySurveyView;
import com.raldetix.skiassistant.vipski.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 雪迹日记Fragment
 */
public class SkiTraceDiaryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private SkiTraceDiaryAdapter adapter;
    private SkiTraceDiaryHeader header;
    /**
     * Created in onCreate so it exists before init passes it to the adapter; loadDiary clears and
     * refills this same list.
     */
    private ArrayList<DiaryItem> items;
    private TextView titleText;
    private View contentView;
    private View emptyView;

    /**
     * Season start year sent to the server; it is replaced by the code of the season picked in the
     * dialog.
     */
    private String seasonYear = "2016";
    /**
     * Null when the last successful response listed no seasons, in which case the season button
     * does nothing.
     */
    private Dialog seasonDialog;
    private Dialog surveyDialog;
    /**
     * A single request code for every screen started here; a RESULT_OK reply triggers a reload.
     */
    private static final int REQUEST_REFRESH = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_skitrace_diary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
    }

    @Override
    protected void init(View rootView) {
        initHeader();
        listView = (ListView) rootView.findViewById(R.id.main_list);
        listView.setOnItemClickListener(this);
        adapter = new SkiTraceDiaryAdapter(context);
        adapter.setList(items);
        // The header is added before setAdapter, the order ListView needs on older Android
        // versions; it also shifts item positions by one.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        titleText = (TextView) rootView.findViewById(R.id.diary_title);
        // Initial label that matches the default seasonYear; later it is set from the picked
        // SeasonItem.
        titleText.setText("2016-17年雪季");
        rootView.findViewById(R.id.snow_year).setOnClickListener(this);
        contentView = rootView.findViewById(R.id.main_view);
        emptyView = rootView.findViewById(R.id.empty_view);
    }

    private void showSurveyIfNeeded() {
        // Avoids stacking a second survey when the fragment resumes while one is still open.
        if (surveyDialog != null && surveyDialog.isShowing()) {
            return;
        }
        UserDetail detail = LocalData.userDetail;
        // The survey appears only for a logged-in user whose cached profile lacks any of ski type,
        // ski days or ski level.
        if (LoginChecker.isLoggedIn() && detail != null &&
                (TextUtils.isEmpty(detail.getSkitype()) ||
                        TextUtils.isEmpty(detail.getSkiday()) ||
                        TextUtils.isEmpty(detail.getSkilevel()))) {
            surveyDialog = new Dialog(context, R.style.dialog_style);
            surveyDialog.setCancelable(true);
            surveyDialog.show();
            SkiTraceDiarySurveyView surveyView = new SkiTraceDiarySurveyView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content view is set after show, at full width and wrapped height.
            surveyDialog.getWindow().setContentView(surveyView, lp);
            surveyView.setOnSurveyFinishListener(new SkiTraceDiarySurveyUpLoadingView.OnSurveyFinishListener() {
                @Override
                public void onSurveyFinish() {
                    surveyDialog.dismiss();
                    //重新刷新日记
                    loadDiary();
                }
            });
            surveyDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    private void initHeader() {
        header = new SkiTraceDiaryHeader(context);
    }

    public void loadDiary() {
        // The request is asynchronous, so the views are updated in the callback, which does
        // nothing unless the response status is 1.
        SkiTraceApi.getInstance().getDiary(getContext(), seasonYear, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject body) {
                JsonData data = new JsonData(body);
                if (data.getStatus() == 1) {
                    DiaryResult diaryResult = data.getBean(DiaryResult.class);
                    // The picker is rebuilt from every successful response, even when the season
                    // has no entries.
                    showSeasonPicker(diaryResult.getSeasons());
                    header.setData(diaryResult);
                    List<DiaryGroup> groups = diaryResult.getData();
                    // A missing or empty group list shows the empty view and returns before items
                    // is cleared, so earlier entries stay in the list while hidden.
                    if ((groups == null || groups.size() <= 0)) {
                        contentView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    items.clear();
                    // Groups are concatenated in server order into one flat list, and group
                    // boundaries are not kept here.
                    for (DiaryGroup group : groups) {
                        items.addAll(group.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void showSeasonPicker(List<String> seasons) {
        // With no seasons, the dialog is dropped rather than kept from an earlier response.
        if (seasons == null || seasons.size() == 0) {
            seasonDialog = null;
        } else {
            List<SeasonItem> datas = new ArrayList<>();
            for (String season : seasons) {
                // Each season must be a numeric start year, or parseInt throws.
                int startYear = Integer.parseInt(season);
                // For example, season "2016" gives endYear 2016 % 100 + 1 = 17 and the label
                // 2016-17年雪季.
                int endYear = (startYear % 100) + 1;
                SeasonItem item = new SeasonItem();
                item.seasonCode = season;
                item.seasonLabel = startYear + "-" + endYear + "年雪季";
                datas.add(item);
            }
            seasonDialog = new SelectDialog(context).withTitle("选择雪季").withItems(datas).withListener(new SelectDialog.OnSelectListener<SeasonItem>() {
                @Override
                public void onSelect(SelectDialog picker, int index, SeasonItem value) {
                    // The season and title are switched before reloading, so loadDiary requests
                    // the chosen year.
                    seasonYear = value.seasonCode;
                    titleText.setText(value.seasonLabel);
                    //重新刷新日记
                    loadDiary();
                    picker.dismiss();
                }
            });
        }
    }

    /**
     * seasonCode is sent to the server, and seasonLabel is shown as the title and returned by
     * toString.
     */
    private class SeasonItem {
        String seasonCode;
        String seasonLabel;

        @Override
        public String toString() {
            return seasonLabel;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the header-wrapping adapter, so positions include the header;
        // tapping the header yields a type that matches no case, and nothing happens.
        int type = parent.getAdapter().getItemViewType(position);
        DiaryItem item = (DiaryItem) parent.getAdapter().getItem(position);
        switch (type) {
            case 0:
                Record record;
                // Type 0 entries are matched to a locally stored Record by start time; without a
                // match, a toast is shown instead.
                record = RecordStore.findByStartTime(item.getStarttime());
                if (record != null) {
                    startActivityForResult(new Intent(context, SkiTraceDetailActivity.class).putExtra("data", record), REQUEST_REFRESH);
                } else {
                    ToastUtil.show(context, "没有找到对应的滑雪轨迹数据");
                }

                break;
            case 1:
                // Types 1 and 2 both open the image detail screen.
                SkiTraceDiaryImageDeatilActivity.startForResult(item, this, REQUEST_REFRESH);
                break;
            case 2:
                SkiTraceDiaryImageDeatilActivity.startForResult(item, this, REQUEST_REFRESH);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REFRESH:
                // Only RESULT_OK reloads; any other result keeps the current list.
                if (resultCode == Activity.RESULT_OK) {
                    loadDiary();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snow_year:
                // Does nothing until a response with seasons has built the dialog.
                if (seasonDialog != null)
                    seasonDialog.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume and then runs the survey check; finishing the survey reloads
        // again.
        loadDiary();
        showSurveyIfNeeded();
    }
}
