/*
 * Shows the saved ski traces as an expandable list grouped by month, with each month's total
 * distance in its header row. initView builds the screen and then starts a worker thread that
 * creates the DAO and loads the per-month sums into the shared monthandSumdistance field. It then
 * signals the handler, which hides the spinner and either shows the empty view or builds the
 * adapter. The adapter reads month rows from that field and asks the DAO for each month's traces.
 * Swiping a trace row offers a delete item that removes the trace and reloads the sums, and
 * tapping a row opens DetailActivity.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.db.dao.TraceDao;
import com.raldetix.skiassistant.entity.MonthandSumdistance;
import com.raldetix.skiassistant.entity.Trace;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.umeng.analytics.MobclickAgent;
import com.pelvalio.swip_menu_lib.swipemenulistview.ContentViewWrapper;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenu;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuItem;
import com.pelvalio.swipe_menu_lib.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.pelvalio.swipe_menu_lib.expandablelistview.SwipeMenuExpandableCreator;
import com.pelvalio.swipe_menu_lib.expandablelistview.SwipeMenuExpandableListView;

import java.text.DecimalFormat;
import java.util.List;

public class HistoryActivity extends XuejiBaseActivity {

    private RelativeLayout nomoreview ;
    protected List<MonthandSumdistance> monthandSumdistance;//表头的月份和每个月的滑雪距离
    protected TraceDao dao ;
    private RelativeLayout progressBar ;
    private SwipeMenuExpandableListView listview ;
    private Myadpter adapter ;

    /**
     * The Handler is created on the main thread as a field initializer, so handleMessage runs
     * there and may touch views. The message's value is ignored and only signals that the worker
     * thread has finished loading.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The worker sets monthandSumdistance before sending the message. An empty list means
            // no trace is saved, so the empty-state view is shown and no adapter is built.
            if(monthandSumdistance.size()==0){
                progressBar.setVisibility(View.INVISIBLE);
                nomoreview.setVisibility(View.VISIBLE);
            }else {
                progressBar.setVisibility(View.INVISIBLE);
                initOrupdata() ;
            }
        }
    } ;

    /**
     * Group and child rows get the same single delete item, but the adapter marks only child rows
     * as swipable, so only trace rows can be deleted.
     */
    private SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator(){

        @Override
        public void createGroup(SwipeMenu menu) {
            createMenu(menu);
        }

        @Override
        public void createChild(SwipeMenu menu) {
            createMenu(menu);
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        // The order matters: findView must run first because the listeners attach to listview, and
        // the load needs progressBar, which findView sets.
        setContentView(R.layout.history_layout);
        findView() ;
        setListener() ;
        getDatafromDataBase();
    }

    private void setListener() {
        listview.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                // getChild queries the DAO again for this month's traces and returns the one at
                // childPosition.
                Trace trace = (Trace) adapter.getChild(groupPosition,childPosition) ;
                /**
                 * 删除当前要删除的条目
                 *
                 */
                boolean result = dao.deleteTrace(trace);

                // If the delete fails, nothing is shown and the list is left unchanged.
                if(result){
                    Toast.makeText(HistoryActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
                    // 删除完成之后更新当前的界面
                    monthandSumdistance = dao.getdistanceSum() ;
                    // When the last trace is deleted, the adapter is refreshed with zero groups so
                    // the list empties, and then the empty-state view appears.
                    if(monthandSumdistance.size()==0){
                        initOrupdata();
                        nomoreview.setVisibility(View.VISIBLE);
                    }else {
                        initOrupdata();
                    }
                }
                return false;
            }
        });

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(HistoryActivity.this,DetailActivity.class) ;
                // The selected Trace is passed in the Intent under the key "current".
                intent.putExtra("current",( Trace)(HistoryActivity.this.adapter.getChild(groupPosition,childPosition)));
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getDatafromDataBase() {

        // The spinner stays visible until the handler hides it after the load.
        progressBar.setVisibility(View.VISIBLE);

        new Thread(){
            @Override
            public void run() {
                // The DAO is created on the worker thread and stored in a shared field. The
                // adapter and the delete listener only use it after the handler has fired.
                dao = new TraceDao(HistoryActivity.this) ;
                monthandSumdistance = dao.getdistanceSum() ;
                // The message carries no data; the handler reads the field that was just assigned.
                HistoryActivity.this.handler.sendEmptyMessage(0) ;
             }
        }.start();
    }

    private void findView() {
        listview = (SwipeMenuExpandableListView) findViewById(R.id.listview) ;
        // menu sticks to the right side
        listview.setmMenuStickTo(1);
        listview.setMenuCreator(creator);
        nomoreview = (RelativeLayout)findViewById(R.id.nomore) ;
        progressBar = (RelativeLayout) findViewById(R.id.progressBar) ;
    }

    /**
     * The first call creates the adapter and expands every month so all traces are visible. Later
     * calls, after a delete, only notify the list so it re-reads the group and child counts.
     */
    private void initOrupdata() {
        //1.创建适配器
        if(adapter==null){
            adapter=new Myadpter();
            listview.setAdapter(adapter);
            for(int i=0;i<adapter.getGroupCount();i++){
                listview.expandGroup(i);
            }
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the screen; it takes a View so it can serve as a click handler.
     */
    public void back(View view){
        this.finish();
    }

    /**
     * Groups follow the order of monthandSumdistance, and the children are the list
     * dao.getDaysInMonth returns for that month's key. Nothing is cached: each getChildrenCount
     * and getChild call runs a new DAO query.
     */
    public class Myadpter extends BaseSwipeMenuExpandableListAdapter{
        /**
         * One holder field is shared by both row kinds and is reassigned on every get*View call.
         */
        private ViewHolder holder =new ViewHolder();
        private Trace trace;
        private List<Trace> daslist;

        @Override
        public int getGroupCount() {
            return monthandSumdistance.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // getEndtime serves as the year-month key. isCurrent splits it on "-" and treats the
            // first part as the year and the second as the month.
            String yearandmonth = monthandSumdistance.get(groupPosition).getEndtime() ;

          return dao.getDaysInMonth(yearandmonth).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
           String yearandmonth = monthandSumdistance.get(groupPosition).getEndtime();
            // isCurrent returns 1 for the current year-month, which shows "本月" (this month). It
            // returns 2 for another month of the current year, which shows the month part plus
            // "月", for example "07月". It returns 0 for another year, which leaves the raw key
            // unchanged.
            int result = isCurrent(yearandmonth) ;
            if(result==1){
                yearandmonth = "本月" ;
            }else if(result==2){
                String[] year = yearandmonth.split("-");
                yearandmonth = year[1]+"月" ;
            }
            return yearandmonth;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String yearandmonth = monthandSumdistance.get(groupPosition).getEndtime();
            daslist = dao.getDaysInMonth(yearandmonth) ;
            return daslist.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // All ids are 0; hasStableIds returns false, so the list does not rely on them.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // reUseable is true when a recycled row is reused and false when a new one was just
            // inflated; the flag goes into ContentViewWrapper.
            boolean reUseable = true;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HistoryActivity.this,R.layout.history_title,null );
                holder.title_datetime = (TextView) convertView.findViewById(R.id.title_datetime);
                holder.title_sum_distance = (TextView) convertView.findViewById(R.id.title_sum_distance);
                convertView.setTag(holder);
                reUseable = false;
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.title_datetime.setText((String)getGroup(groupPosition));
            // This uses two fixed decimals, and at most three integer digits are kept. For
            // example, 5.5 becomes "5.50", and 1234.5 becomes "234.50" because DecimalFormat drops
            // the higher digits.
            DecimalFormat d = new DecimalFormat("0.00");
            d.setMaximumIntegerDigits(3);
            String sumdistance = d.format(monthandSumdistance.get(groupPosition).getDistance()) ;

            holder.title_sum_distance.setText(sumdistance+"km");
            return new ContentViewWrapper(convertView, reUseable);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition,
                int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            boolean reUseable = true;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HistoryActivity.this,R.layout.history_listitem,null);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                // The start-time view has the layout id textView8.
                holder.item_starttime = (TextView) convertView.findViewById(R.id.textView8);
                holder.item_max_speed = (TextView) convertView.findViewById(R.id.item_max_speed);
                holder.item_distance = (TextView) convertView.findViewById(R.id.item_distance);
                holder.item_duration = (TextView) convertView.findViewById(R.id.item_duration);
                convertView.setTag(holder);
                reUseable = false;
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Each bound child row runs a DAO query through getChild.
            trace  = (Trace) getChild(groupPosition, childPosition) ;

            // isToday returns 1, which shows "今天" (today), or 2, which shows "昨天" (yesterday).
            // Otherwise the row shows the day of the month plus "日".
            int result = isToday(trace) ;
            if(result==1){
                holder.item_time.setText("今天");
            }else if(result==2){
                holder.item_time.setText("昨天");
            }else {
                // starttime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" before formatting, so
                // it must be stored in that form.
                holder.item_time.setText(XuejiUtils.formatDay(XuejiUtils.formatToLong(trace.getStarttime(),"yyyy-MM-dd HH:mm:ss"))+"日");
            }
            holder.item_starttime.setText(XuejiUtils.formatHourSeconds(XuejiUtils.formatToLong(trace.getStarttime(),"yyyy-MM-dd HH:mm:ss")));
            // The maximum speed is rounded to a whole number; the distance and duration below are
            // shown as raw values with no unit added.
            holder.item_max_speed.setText(Math.round(trace.getMaxspeed())+"");
            holder.item_distance.setText(trace.getDistance()+"");
            holder.item_duration.setText(trace.getDuration()+"");
            return new ContentViewWrapper(convertView, reUseable);
        }
    }

    /**
     * Stored as the row view's tag. Group rows fill only the title fields, and child rows fill
     * only the item fields.
     */
    static class ViewHolder {
        TextView title_datetime;
        TextView title_sum_distance;
        TextView item_time;
        TextView item_starttime;
        TextView item_max_speed;
        TextView item_distance;
        TextView item_duration;
    }
    /**
     * Returns 1 when the key equals the current formatYearMonth string. It returns 2 when only the
     * part before the first "-" equals the current year, and 0 otherwise.
     */
    private int isCurrent(String preyearandmonth) {
        int i = 0 ;
        String currentyearandmonth = XuejiUtils.formatYearMonth(System.currentTimeMillis());
        if(currentyearandmonth.equals(preyearandmonth)){
            i=1 ;
        }else {
            String year = XuejiUtils.formatYear(System.currentTimeMillis()) ;
            String[] yearormonth = preyearandmonth.split("-");
            if(yearormonth[0].equals(year)){
               i=2 ;
            }
        }
        return i ;
    }
    /**
     * Compares formatted calendar-date strings. "Yesterday" is the current time minus
     * 60*60*24*1000 = 86,400,000 ms, which fits in an int.
     */
    private int isToday(Trace trace) {
       String today = XuejiUtils.formatDate(System.currentTimeMillis());
        String yestarday = XuejiUtils.formatDate(System.currentTimeMillis()-60*60*24*1000) ;
        String starttime = XuejiUtils.formatDate(XuejiUtils.formatToLong(trace.getStarttime(),"yyyy-MM-dd HH:mm:ss")) ;
        if(today.equals(starttime)){
            return 1 ;
        }else if(yestarday.equals(starttime)){
            return 2 ;
        }
        return 0 ;
    }
    /**
     * Builds a single red delete item: its width is 95 dp and its title size is 6 dp, both
     * converted to pixels through dptopx.
     */
    private void createMenu(SwipeMenu menu) {
        SwipeMenuItem item;
        item = new SwipeMenuItem(this);
        item.setBackground(new ColorDrawable(Color.RED));
        item.setWidth(XuejiUtils.dptopx(this, 95));
        item.setTitle(R.string.delete);
        item.setTitleSize(XuejiUtils.dptopx(this, 6));
        item.setTitleColor(Color.WHITE);
        // set a item
        menu.addMenuItem(item);

    }
}
