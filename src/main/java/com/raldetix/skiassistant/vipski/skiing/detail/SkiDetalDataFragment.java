/*
 * Shows the summary figures of one ski trace: distances, moving time, top speed, run count,
 * steepest slope, altitude range, time span, ski type and location, plus an edit action for the
 * location name. newInstance stores the trace in the arguments. init binds the views, titles the
 * summary items, then reads the trace once and fills each view through small setters that convert
 * units and format values. onClick opens a dialog, and confirmed non-empty text is saved to the
 * record store and shown at once. captureTitle and captureBody render the two containers to
 * bitmaps.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.skitrace.widget.TextItem;
import com.raldetix.skiassistant.vipski.skitrace.widget.UnitTextItem;
import com.raldetix.skiassistant.vipski.util.ShareImageUtil;
import com.raldetix.skiassistant.vipski.widget.EditDialog;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Skitrace;
import com.pelvalio.running.util.TimeUtil;

public class SkiDetalDataFragment extends BaseFragment {
    @BindView(R.id.tv_minAlitude)
    TextView mTvMinAlitude;
    @BindView(R.id.tv_maxAlitude)
    TextView mTvMaxAlitude;
    @BindView(R.id.tv_ymd)
    TextView mTvYmd;
    @BindView(R.id.tv_skitype)
    TextView mTvSkitype;
    @BindView(R.id.tv_ski_packet_name)
    TextView mTvSkiPacketName;
    @BindView(R.id.detial_iv_edit)
    ImageView mDetialIvEdit;
    @BindView(R.id.view_title)
    LinearLayout mViewTitle;
    @BindView(R.id.view_body)
    LinearLayout mViewBody;
    @BindView(R.id.skitrace_distance)
    UnitTextItem mSkitraceDistance;
    @BindView(R.id.skitrace_time)
    TextItem mSkitraceTime;
    @BindView(R.id.skitrace_cable_distance)
    UnitTextItem mSkitraceCableDistance;
    @BindView(R.id.skitrace_ski_distance)
    UnitTextItem mSkitraceSkiDistance;
    @BindView(R.id.skitrace_max_speed)
    UnitTextItem mSkitraceMaxSpeed;
    @BindView(R.id.skitrace_skicount)
    TextItem mSkitraceSkicount;
    @BindView(R.id.skitrace_max_degree)
    TextItem mSkitraceMaxDegree;

    private Skitrace skitrace;

    /**
     * The "data" key must match the one init reads; keeping the trace in the arguments lets a
     * recreated fragment find it again.
     */
    public static SkiDetalDataFragment newInstance(Skitrace skitrace) {
        SkiDetalDataFragment fragment = new SkiDetalDataFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", skitrace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_skiing_detail_data;
    }

    @Override
    protected void init(View view) {
        ButterKnife.bind(this, view);
        // The titles are fixed Chinese labels for moving distance, moving time, cable car
        // distance, ski distance, top speed, run count and max slope. Only the distance and speed
        // items carry a unit.
        mSkitraceDistance.setTitle("移动距离");
        mSkitraceDistance.setUnit("km");
        mSkitraceTime.setTitle("移动时间");
        mSkitraceCableDistance.setTitle("缆车距离");
        mSkitraceCableDistance.setUnit("km");
        mSkitraceSkiDistance.setTitle("滑行距离");
        mSkitraceSkiDistance.setUnit("km");
        mSkitraceMaxSpeed.setTitle("最高时速");
        mSkitraceMaxSpeed.setUnit("km/h");
        mSkitraceSkicount.setTitle("滑降次数");
        mSkitraceMaxDegree.setTitle("最大坡度");


        // getArguments must be non-null, as it is after newInstance. A null trace leaves the items
        // titled but with no values.
        skitrace = (Skitrace) getArguments().getSerializable("data");

        if (skitrace != null) {
            // Traces recorded on iOS store the duration in seconds
            if (skitrace.getSource().equals("ios")) {
                // Scales to milliseconds in long arithmetic, the unit setTime hands to
                // millisecondToTime: 5400 s becomes 5400000 ms.
                setTime(skitrace.getDuration() * 1000L);
            } else {
                setTime(skitrace.getDuration());
            }

            String distance = SkiUnitConverter.format(SkiUnitConverter.convertDistance(skitrace.getDistance()));
            String cable = SkiUnitConverter.format(SkiUnitConverter.convertDistance(skitrace.getCablecardistance()));
            // Ski distance is derived from the two strings already formatted for display, so it
            // agrees with what is shown. If they read "12.35" and "4.10", the difference is
            // formatted the same way. This relies on format producing text that Double.parseDouble
            // accepts.
            String skiDistance = SkiUnitConverter.format(Double.parseDouble(distance) - Double.parseDouble(cable));
            setDistance(distance);
            setSkiDistance(skiDistance);
            setCableDistance(cable);

            setMaxSpeed(skitrace.getMaxspeed());
            setSkiCount(skitrace.getSkicount());
            setMaxDegree((int) skitrace.getMaxdegree());
            setMaxAltitude(skitrace.getMaxaltitude());
            setMinAltitude(skitrace.getMinaltitude());
            // The start time is shown with its full date and minutes and the finish time with only
            // hours and minutes, joined by a hyphen.
            setDate(com.raldetix.skiassistant.util.TimeUtil.getFormatTime(skitrace.getStarttime(), "yyyy年MM月dd日 HH:mm") + "-"
                    + com.raldetix.skiassistant.util.TimeUtil.getFormatTime(skitrace.getFinishtime(), "HH:mm"));
            mTvSkitype.setText(skitrace.getSkitype());
            mTvSkiPacketName.setText(skitrace.getLocation());


        }

    }

    private void setDate(String date) {
        mTvYmd.setText(date);
    }

    private void setMinAltitude(double value) {
        // The int cast truncates the fraction instead of rounding, so 2045.8 shows as "2045".
        mTvMinAlitude.setText((int) value + "");
    }

    private void setMaxAltitude(double value) {
        mTvMaxAlitude.setText((int) value + "");
    }


    private void setDistance(String value) {
        mSkitraceDistance.setValue(value);
    }

    /**
     * Expects milliseconds; init converts iOS durations before calling.
     */
    private void setTime(long value) {
        mSkitraceTime.setValue(TimeUtil.millisecondToTime(value));
    }

    private void setCableDistance(String value) {
        mSkitraceCableDistance.setValue(value);
    }

    private void setSkiDistance(String value) {
        mSkitraceSkiDistance.setValue(value);
    }

    private void setMaxSpeed(double value) {
        // Converts the stored top speed with SkiUnitConverter before formatting, the same
        // conversion the chart fragment applies to its speed samples and max speed.
        mSkitraceMaxSpeed.setValue(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(value)));
    }

    private void setSkiCount(int value) {
        mSkitraceSkicount.setValue(value + "");
    }

    private void setMaxDegree(int value) {
        // Appends a degree sign. init passes the slope already cast to int, so the fraction is cut
        // off.
        mSkitraceMaxDegree.setValue(value + "°");
    }


    @OnClick(R.id.detial_iv_edit)
    public void onClick() {
        // context is inherited from BaseFragment. The dialog is titled "edit ski resort" and has
        // cancel and confirm buttons.
        EditDialog dialog = new EditDialog(context);
        dialog.setTitle("修改雪场");
        dialog.setButton("取消", "确定");
        dialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onButtonClick(int id, EditDialog dialog, String value) {
                switch (id) {
                    // A save happens only for the right-hand confirm button with non-empty text.
                    // The name is updated in storage by the trace's datasign, and the label is set
                    // directly because init does not run again.
                    case R.id.confirm_right_tv:
                        if (!TextUtils.isEmpty(value)) {
                            RecordDataSourceImpl.getInstance(context)
                                    .updateName(skitrace.getDatasign(), value);
                            mTvSkiPacketName.setText(value);
                        }
                        break;
                }
                // Every button, including cancel and a confirm with empty text, closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Needs the views bound by init; captureTitle and captureBody return separate bitmaps of the
     * title and body containers.
     */
    public Bitmap captureTitle() {
        return ShareImageUtil.viewToBitmap(mViewTitle);
    }


    public Bitmap captureBody() {
        return ShareImageUtil.viewToBitmap(mViewBody);
    }

}
