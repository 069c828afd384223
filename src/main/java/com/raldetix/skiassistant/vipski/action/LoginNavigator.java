/*
 * Turns an action code plus its argument text into a screen launch, and routes web pages and login
 * through shared helpers. navigate maps the code to an ActionType and starts the matching screen.
 * For the user-only actions it sends signed-out users to login, and it hands the snowpack sign and
 * publish actions back to the screen registered in current. openUrl passes every url through
 * appendLoginParams, so the web screen always gets the signed-in id or -1.
 */
package com.raldetix.skiassistant.vipski.action;

import android.content.Context;
import android.content.Intent;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.activity.ActivityDetailActivity;
import com.raldetix.skiassistant.activity.ActivityListActivity;
import com.raldetix.skiassistant.activity.CarpoolActivity;
import com.raldetix.skiassistant.activity.SkierDetailActivity;
import com.raldetix.skiassistant.activity.XueChangListActivity;
import com.raldetix.skiassistant.activity.XuejiActivity;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.coupon.activity.UserCouponActivity;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyCommentActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyPraiseActivity;
import com.raldetix.skiassistant.vipski.skier.SkierDynamicActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryDetailActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.ticket.TicketSnowpackActivity;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;

/**
 * Opens what an action (a home or snowpack item: action = ActionType ordinal, args) leads to, the
 * web page of a url, and the login screen.
 */
public class LoginNavigator {

    /** The screen that signs in or publishes on the snowpack actions; set while it is shown. */
    public static LoginCallback current;

    /**
     * Implemented by the screen stored in current; navigate calls one of these for the snowpack
     * actions once the user is signed in.
     */
    public interface LoginCallback {
        void onShareAfterLogin();

        void onSignAfterLogin();
    }

    /**
     * Uses the item's action code and argument text.
     */
    public static void navigate(Context context, TopicItem item) {
        navigate(context, item.getAction(), item.getArgs());
    }

    public static void navigate(Context context, int action, String args) {
        // A code of 0, below 0 or past the last ActionType maps to NONE; no case handles NONE, so
        // nothing opens.
        ActionType type = action > 0 && action < ActionType.values().length ? ActionType.values()[action] : ActionType.NONE;
        switch (type) {
            case HTML5:
                openUrl(context, args);
                break;
            case ACTIVITY_LIST:
                context.startActivity(new Intent(context, ActivityListActivity.class));
                break;
            case PLATER_DETAIL:
                // The id-taking cases parse args with Integer.valueOf, so a null or non-numeric
                // args throws NumberFormatException.
                context.startActivity(new Intent(context, SkierDetailActivity.class).putExtra("skierid", Integer.valueOf(args)));
                break;
            case ACTIVITY_DETAIL:
                context.startActivity(new Intent(context, ActivityDetailActivity.class).putExtra("activityid", Integer.valueOf(args)));
                break;
            case TICKES_SNOWPACK_LIST:
                context.startActivity(new Intent(context, XueChangListActivity.class));
                break;
            case CAR_LIST:
                context.startActivity(new Intent(context, CarpoolActivity.class));
                break;
            case SKI_HISTORY:
                context.startActivity(new Intent(context, XuejiActivity.class));
                break;
            case PLAER_LIST:
                SkierDynamicActivity.startAtDynamicPage(context);
                break;
            case ALL_PLAER_DYNAMIC:
                SkierDynamicActivity.start(context);
                break;
            case SNOW_TICKET:
                TicketSnowpackActivity.start(context, Integer.valueOf(args));
                break;
            case STORY_USER:
                StoryUserActivity.launch(context, Integer.valueOf(args));
                break;
            case STORY_DETAIL:
                StoryDetailActivity.start(context, Integer.valueOf(args));
                break;
            case USER_COMMENT:
            case USER_PRAISE:
            case USER_COUPON:
                // Comment, praise and coupon lists need a session; when signed out, only the login
                // screen is opened here.
                if (!LoginChecker.isLoggedIn()) {
                    toLogin(context);
                } else {
                    context.startActivity(new Intent(context, type == ActionType.USER_COMMENT ? MyCommentActivity.class
                            : type == ActionType.USER_PRAISE ? MyPraiseActivity.class : UserCouponActivity.class));
                }
                break;
            case SNOWPACK_SIGN:
            case SNOWPACK_PUBLISH:
                // When signed in, sign goes to onSignAfterLogin and publish goes to
                // onShareAfterLogin; with no registered screen, nothing happens.
                if (!LoginChecker.isLoggedIn()) {
                    toLogin(context);
                } else if (current != null && type == ActionType.SNOWPACK_SIGN) {
                    current.onSignAfterLogin();
                } else if (current != null) {
                    current.onShareAfterLogin();
                }
                break;
        }
    }

    /** The page in the web screen, with the signed-in user's id in its url. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", appendLoginParams(url)));
    }

    public static void toLogin(Context context) {
        LoginActivity.launch(context);
    }

    /** Sets the url's reguserid param to the signed-in user's id (-1 when signed out). */
    public static String appendLoginParams(String url) {
        // Removes any reguserid pair that follows ? or &, so the id is never doubled:
        // "p?a=1&reguserid=5&b=2" becomes "p?a=1&b=2" and then gets "&reguserid=7" for user 7.
        String base = url.replaceAll("(?<=[?&])reguserid=[^&#]*&?", "");
        // Uses "?" when there is no query, nothing when the url already ends in ? or &, and "&"
        // otherwise: "p?reguserid=5" strips to "p?" and becomes "p?reguserid=7".
        String sep = base.indexOf('?') < 0 ? "?" : base.endsWith("?") || base.endsWith("&") ? "" : "&";
        return base + sep + "reguserid=" + (LoginChecker.isLoggedIn() ? LocalData.reguserid : -1);
    }
}
