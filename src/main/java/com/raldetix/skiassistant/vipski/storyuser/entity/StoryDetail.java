/*
 * Extends the list-level story fields with what a detail view holds: a message, the comment and
 * attitude lists, a registered-user id and an int type. It is a plain bean that only stores what
 * callers set, and it gets Serializable from StoryListIem through inheritance.
 */
package com.raldetix.skiassistant.vipski.storyuser.entity;

import java.util.List;

public class StoryDetail extends StoryListIem {

   private static final long serialVersionUID = 2643242318225866834L;
   private String msg ;
   /**
    * Both lists are stored by reference with no copy, so a caller who later changes a list changes
    * this object too; each stays null until its setter is called.
    */
   private List<StoryDetailCommentItem> commentList;
   private List<StoryDetailAttitudeItem> attitudelist;
   private int reguserid;
   private int type ;
   
   public String getMsg() {
       return msg;
   }
   public void setMsg(String msg) {
       this.msg = msg;
   }
   public List<StoryDetailCommentItem> getCommentList() {
       return commentList;
   }
   public void setCommentList(List<StoryDetailCommentItem> commentList) {
       this.commentList = commentList;
   }
   public List<StoryDetailAttitudeItem> getAttitudelist() {
       return attitudelist;
   }
   public void setAttitudelist(List<StoryDetailAttitudeItem> attitudelist) {
       this.attitudelist = attitudelist;
   }
   public int getReguserid() {
       return reguserid;
   }
   public void setReguserid(int reguserid) {
       this.reguserid = reguserid;
   }
   public int getType() {
       return type;
   }
   public void setType(int type) {
       this.type = type;
   }
   
}
