/*
 * Process-wide static store for session, device and per-user state. App.onCreate fills the device
 * fields. Three lazily created id lists record followed skiers, signed-up activities and praised
 * stories, and each list has add, cancel and check helpers. clear() drops the user detail,
 * reguserid and all three lists, and writes -1 as the saved reguserid.
 */
package com.raldetix.skiassistant;

import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.raldetix.skiassistant.entity.Loader;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalData {
	public static String key="DAPPC100";
	public static String apptoken="DAPPC100";
	/**
	 * Evaluated once, when LocalData is first loaded. The 14-digit timestamp is therefore the time
	 * of first access, not the time of each request.
	 */
	public static String token="REESKIZONE"+key+TimeUtil.getCurTime("yyyyMMddHHmmss");
	
	public static Loader loader;
	/** 当前登录的用户id */
	public static Integer appuserid;
	/** 当前登录用注册id */
	public static  Integer reguserid;
	public static UserDetail userDetail;
	
	public static double latitude,longitude;
	public static AMapLocation location;
	
	public static String imei;
	public static int screenWidth,screenHeight;
	public static int versionCode;
	public static String versionName;
	/**
	 * Build fields are read once, at class initialization.
	 */
	public static String model=Build.MODEL;//机型
	public static int sdk=Build.VERSION.SDK_INT;//sdk
	public static String release=Build.VERSION.RELEASE;
	public static String sid;
	public static boolean isRoot;
	
	/**
	 * Stays null until the first addAttentions call. A null list and an empty list both count as
	 * following no one.
	 */
	public static List<Integer> attentionSkiers;
	
	
	/** 添加一个关注的滑雪者 */
	public static void addAttentions(int skierid){
		if(attentionSkiers==null)attentionSkiers=new ArrayList<Integer>();
		// Duplicates are allowed: adding 7 twice stores two entries. One cancelAttention(7) then
		// removes only one of them, so isAttention(7) still returns true.
		attentionSkiers.add(skierid);
	}
	
	/** 取消一个关注 */
	public static void cancelAttention(int skierid){
		// Integer.valueOf selects remove(Object), so the value is removed rather than the element
		// at index skierid.
		if(attentionSkiers!=null)attentionSkiers.remove(Integer.valueOf(skierid));
	}
	
	/** 是否是该滑雪者的关注者 */
	public static boolean isAttention(int skierid){
		if(attentionSkiers!=null){
			for(int i=0;i<attentionSkiers.size();i++){
				// Each element is unboxed and compared by numeric value.
				if(skierid==attentionSkiers.get(i)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	
	public static List<Integer> signactivities;
	
	/** 添加一个报名的活动 */
	public static void addSign(int activityid){
		if(signactivities==null)signactivities=new ArrayList<Integer>();
		signactivities.add(activityid);
	}
	
	/** 取消一个报名活动 */
	public static void cancelSign(int activityid){
		if(signactivities!=null)signactivities.remove(Integer.valueOf(activityid));
	}
	
	/** 是否已经报名该活动 */
	public static boolean isSign(int activityid){
		// Prints the whole list to standard output before the lookup.
		System.out.println(signactivities);
		if(signactivities!=null){
			for(int i=0;i<signactivities.size();i++){
				if(activityid==signactivities.get(i)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	
	
	/** 点赞过的故事 */
	public static List<Integer> praisedStories;

	/** 添加一个点赞的故事 */
	public static void addPraise(int storyid){
		if(praisedStories==null)praisedStories=new ArrayList<Integer>();
		praisedStories.add(storyid);
	}

	/** 取消一个点赞 */
	public static void cancelPraise(int storyid){
		if(praisedStories!=null)praisedStories.remove(Integer.valueOf(storyid));
	}

	/** 是否已点赞该故事 */
	public static boolean isPraised(int storyid){
		// contains autoboxes storyid, and Integer.equals compares by value.
		return praisedStories!=null&&praisedStories.contains(storyid);
	}

	/** 退出登录：清除当前用户，保存的用户id记为 -1 */
	public static void clear(){
		reguserid=null;
		userDetail=null;
		attentionSkiers=null;
		signactivities=null;
		praisedStories=null;
		// The saved id is overwritten with -1 rather than removed. appuserid and loader are not
		// touched here.
		PreferenceUtil.getInstance().setInt("reguserid", -1);
	}
}
