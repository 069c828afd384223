package com.raldetix.skiassistant.vipski.action;

/**
 * Kinds of target an action can lead to; NONE is the empty action.
 */
public enum ActionType {

    /**空动作*/
    NONE,
    /**H5页面*/
    HTML5,
    /**活动列表*/
    ACTIVITY_LIST,
    PLATER_DETAIL,
    NEWS,
    /**相应的活动详情*/
    ACTIVITY_DETAIL,
    TICKES_SNOWPACK_LIST,
    /**拼车列表*/
    CAR_LIST,
    /**约滑雪列表*/
    PLAER_LIST,
    /**滑雪史*/
    SKI_HISTORY,
    SNOW_TICKET,
    SNOWPACK_DETAIL,
    /**查找用户故事*/
    STORY_USER,
    /**对应故事详情*/
    STORY_DETAIL,
    /**雪包签到*/
    SNOWPACK_SIGN,
    /**发布雪包*/
    SNOWPACK_PUBLISH,
    /**全部滑雪动态*/
    ALL_PLAER_DYNAMIC,
    /**我的评论*/
    USER_COMMENT,
    /**我的点赞*/
    USER_PRAISE,
    /**优惠券*/
    USER_COUPON,
}
