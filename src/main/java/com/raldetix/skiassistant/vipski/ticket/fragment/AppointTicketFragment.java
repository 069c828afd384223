/*
 * Shows an appointment overlay for one ticket order over the whole activity window and sends the
 * chosen date to the server. show() adds the fragment without a container and puts it on the back
 * stack; onCreate reads the order id and a DateMsg from the arguments, and onCreateView attaches
 * the built content straight to the window's decor view. The date row opens a TimePickerDialog
 * whose pick is kept as a millisecond tag, and submitOrder sends it through PreOrderApi. The reply
 * appears in a ConfirmDialog whose button notifies the DismissListener, while the dismissed flag,
 * saved across recreation, stops show and dismiss from running twice.
 */
package com.raldetix.skiassistant.vipski.ticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.ticket.api.PreOrderApi;
import com.raldetix.skiassistant.vipski.ticket.entity.DateMsg;
import com.raldetix.skiassistant.vipski.ticket.widget.TimePickerDialog;
import com.raldetix.skiassistant.widget.ConfirmDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppointTicketFragment extends Fragment implements View.OnClickListener, TimePickerDialog.TimeSelectListener {
    /**
     * Milliseconds that onDestroyView waits before it removes the content from the decor view.
     */
    private static final int DISMISS_DELAY = 300;
    /**
     * Pattern handed to TimeUtil.getCurTime for the first text of the date row.
     */
    private static final String DATE_FORMAT = "MM月dd日 EEEE";
    /**
     * Bundle key under which dismissed is saved and then restored in onCreate.
     */
    private static final String EXTRA_DISMISSED = "extra_dismissed";

    private View ticketView;
    private TextView detailView;
    private TextView preorderTimeView;
    private TextView successButton;
    /**
     * True while the overlay is not shown. It starts true so the first show() goes through, and it
     * stops the fragment being added or removed twice.
     */
    private boolean dismissed = true;
    private TimePickerDialog preorderDialog;
    /**
     * The activity's decor view that holds ticketView, kept so onDestroyView can remove the
     * content later.
     */
    private ViewGroup decorContainer;

    private int orderId;
    private DateMsg ticketData;
    /** A reply came while the overlay was not in front; it closes once it is back. */
    private boolean dismissOnResume;

    /**
     * Does nothing if the overlay is already shown or the manager is destroyed. The fragment is
     * added without a container id, so it takes no layout slot, and onCreateView puts its content
     * on the decor view. State loss is allowed so the commit does not throw after the host has
     * saved its state.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        if (dismissed && !fragmentManager.isDestroyed()) {
            dismissed = false;

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Pops the back stack entry pushed by show() and also removes the fragment directly. dismissed
     * is set first, so a second call, for example from onResume after a reply, does nothing.
     */
    public void dismiss() {
        if (!dismissed) {
            dismissed = true;
            getFragmentManager().popBackStack();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the overlay, the success button submits the order and the date row opens
        // the picker.
        switch (v.getId()) {
            case R.id.appint_ticket_btn_cancel:
                dismiss();
                break;
            case R.id.appint_ticket_btn_success:
                submitOrder();
                break;
            case R.id.preorder_view:
                showPreorderDialog();
                break;
        }
    }


    /**
     * The picker is built once and reused. The chosen time comes back through onTimeSelected.
     */
    private void showPreorderDialog() {
        if (preorderDialog == null) {
            preorderDialog = new TimePickerDialog(getContext());
            preorderDialog.setTimeSelectListener(this);
        }

        preorderDialog.show();
    }

    /**
     * The dismiss listener is called only when the user presses the dialog's button, not when the
     * reply arrives.
     */
    private void showMessage(String message) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message);
        confirmDialog.setButton("确定");
        confirmDialog.show();

        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onButtonClick(int id, ConfirmDialog which) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }

                which.cancel();
            }
        });
    }

    private void submitOrder() {
        // Kept unclickable until onFinish, so a second tap cannot send a second request while one
        // is pending.
        successButton.setClickable(false);
        // The tag holds epoch milliseconds, either the current time set in buildContentView or the
        // value from the last onTimeSelected; String.valueOf followed by parseLong reads back the
        // stored Long.
        long time = Long.parseLong(String.valueOf(preorderTimeView.getTag()));
        String dateStr = TimeUtil.getUpTime(time);

        PreOrderApi.getInstance().submitPreorder(getContext(), orderId, dateStr, new ResponseHandler() {
            @Override
            public void onFinish() {
                // Makes the button clickable again once the request has ended.
                super.onFinish();
                successButton.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The overlay was closed (Back) or recreated before the reply: nothing to show.
                if (!isAdded()) {
                    return;
                }
                // Empty text if "result" is absent. It is shown in a dialog and the overlay is
                // then closed, at once or, once the host has saved its state, when it resumes.
                String msg = response.optString("result");
                showMessage(msg);
                if (isResumed()) {
                    dismiss();
                } else {
                    dismissOnResume = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Carries out a dismiss that onSuccess put off because the reply came while the fragment
        // was not resumed. The flag is cleared first so it runs once.
        if (dismissOnResume) {
            dismissOnResume = false;
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_DISMISSED, dismissed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved flag replaces the default, so an overlay that was showing is not
        // shown a second time.
        if (savedInstanceState != null) {
            dismissed = savedInstanceState.getBoolean(EXTRA_DISMISSED);
        }

        // The arguments must hold an int under orderid and a DateMsg under data, because
        // buildContentView reads ticketData without a null check.
        orderId = getArguments().getInt("orderid");
        ticketData = (DateMsg) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the soft keyboard when the input method is active and some view has focus, so it
        // does not cover the overlay.
        InputMethodManager inputMannager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = inputMannager.isActive();
        if (isOpen) {
            View focused = getActivity().getCurrentFocus();
            if (focused != null) {
                inputMannager.hideSoftInputFromWindow(focused.getWindowToken(), 0);

            }
        }

        // The content is added to the decor view rather than returned, so it covers the whole
        // window. The fragment's own view is whatever super returns.
        ticketView = buildContentView();
        decorContainer = (ViewGroup) getActivity().getWindow().getDecorView();
        decorContainer.addView(ticketView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removal is delayed by DISMISS_DELAY on the content view's own handler, so the overlay
        // stays on screen a moment after the fragment's view is torn down.
        ticketView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorContainer.removeView(ticketView);
            }
        }, DISMISS_DELAY);
        super.onDestroyView();
    }

    private View buildContentView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_appint_ticket, null);

        // An empty or null message leaves the layout's default detail text in place.
        String detail = ticketData.getGetmsg();
        detailView = (TextView) v.findViewById(R.id.appint_ticket_tv_detail);
        if (!TextUtils.isEmpty(detail)) {
            detailView.setText(detail);
        }

        v.findViewById(R.id.appint_ticket_btn_cancel).setOnClickListener(this);

        successButton = (TextView) v.findViewById(R.id.appint_ticket_btn_success);
        successButton.setOnClickListener(this);

        v.findViewById(R.id.preorder_view).setOnClickListener(this);

        // The date row starts at the current time, and its tag holds the millisecond value that
        // submitOrder sends if the user never opens the picker.
        String tomorrow = TimeUtil.getCurTime(DATE_FORMAT);
        preorderTimeView = (TextView) v.findViewById(R.id.tv_preorder_time);
        preorderTimeView.setText(tomorrow);
        preorderTimeView.setTag(System.currentTimeMillis());
        return v;
    }

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onTimeSelected(String format, long time) {
        preorderTimeView.setText(format);
        preorderTimeView.setTag(time);
    }
}
