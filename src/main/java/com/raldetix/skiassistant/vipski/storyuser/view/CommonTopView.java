/*
 * A reusable title bar that inflates view_common_top_view into itself when constructed. It wires
 * the back area and both right-hand views to one shared click listener. Back finishes the hosting
 * context when that context is an Activity, and the right text and right image both call a single
 * OnRightClickListener, which the most recent setRightText or setRightImage call replaces. The
 * title shows either text or an icon, and each title setter hides the other.
 */
package com.raldetix.skiassistant.vipski.storyuser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class CommonTopView extends RelativeLayout {
   private TextView titleText;
   private ImageView titleIcon;
   private LinearLayout backLayout;
   private TextView rightText;
   private ImageView rightImage;
   private Context context;
   private OnRightClickListener rightClickListener;

   
   /**
    * Dispatches on view id; both right-hand views share one listener field, so they always trigger
    * the same action.
    */
   private OnClickListener clickListener = new OnClickListener() {
       
       @Override
       public void onClick(View v) {
           switch(v.getId()){
           case R.id.view_top_back:
               // With a context that is not itself an Activity, such as an application context or
               // a wrapper, the back tap does nothing.
               if(context instanceof Activity){
                   ((Activity)context).finish();
               }
               break;
           case R.id.view_top_righttext:
           case R.id.view_top_rightimg:
               if(rightClickListener != null){
                   rightClickListener.onRightClick();
               }
               break;
           }
           
       }
   };
   
   /**
    * Every constructor chains here, so initView runs exactly once whether the view comes from code
    * or from XML.
    */
   public CommonTopView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
       initView(context);
   }

   public CommonTopView(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
   }

   public CommonTopView(Context context) {
       this(context, null);
   }

   private void initView(Context context) {
       this.context = context;
       // Passing this as the root attaches the layout's children to this RelativeLayout, and the
       // returned view is this view itself.
       View view = LayoutInflater.from(context).inflate(R.layout.view_common_top_view, this);
       if (view != null) {
           backLayout = (LinearLayout) view.findViewById(R.id.view_top_back);
           // These null checks let a layout that lacks one of the views still inflate, but the
           // show, hide and set methods below use rightText, rightImage, titleText and titleIcon
           // without checks and assume they exist.
           if(backLayout != null){
               backLayout.setOnClickListener(clickListener);
           }
           titleText = (TextView) view.findViewById(R.id.view_top_title);
           titleIcon= (ImageView) view.findViewById(R.id.view_top_title_icon);
           rightImage = (ImageView) view.findViewById(R.id.view_top_rightimg);
           if(rightImage != null){
               rightImage.setOnClickListener(clickListener);
           }
           rightText = (TextView) view.findViewById(R.id.view_top_righttext);
           if(rightText!= null){
               rightText.setOnClickListener(clickListener);
           }
       }
   }
   public void hideRightText(){
       rightText.setVisibility(View.GONE);
   }
   public void showRightText(){
       rightText.setVisibility(View.VISIBLE);
   }
   
   /**
    * Also replaces any listener set earlier by setRightImage, because both share
    * rightClickListener.
    */
   public void setRightText(String text,OnRightClickListener listener){
       rightText.setText(text);
       rightText.setVisibility(View.VISIBLE);
       rightClickListener = listener;
   }

   public void setRightImage(int id,OnRightClickListener listener){
       rightImage.setImageResource(id);
       rightImage.setVisibility(View.VISIBLE);
       rightClickListener = listener;
   }
   
   public void setTitleText(String title) {
       // Title text and icon are shown one at a time: setting text hides the icon and makes sure
       // the text is visible.
       if(titleIcon.getVisibility()==View.VISIBLE){
           titleIcon.setVisibility(View.GONE);
       }
       if(titleText.getVisibility()==View.GONE){
           titleText.setVisibility(View.VISIBLE);
       }
       titleText.setText(title);
   }
   /**
    * Resolves the string resource through the context stored in initView.
    */
   public void setTitleText(int id) {
       setTitleText(context.getString(id));
   }

   public void setTitleImage(int id) {
       if(titleIcon.getVisibility()==View.GONE){
           titleIcon.setVisibility(View.VISIBLE);
       }
       if(titleText.getVisibility()==View.VISIBLE){
           titleText.setVisibility(View.GONE);
       }
       titleIcon.setImageResource(id);
    }
   /**
    * Callback for a tap on either right-hand view; one instance at a time is held in
    * rightClickListener.
    */
   public interface OnRightClickListener{
       public void onRightClick();
   }

}
