/*
 * Shows a list of competition prize records and drives the prize-claim flow from each row. The
 * adapter's list is filled by setPrizeList, and getView binds each row and styles its status
 * button by the record's prize status. Tapping a claimable row (status 2) opens
 * showPhoneNumDialog, which validates a phone number and calls applyforAward. applyforAward sends
 * a GET request and, when it finishes, marks the record as applied or re-enables the button. The
 * rule button opens showRuleDialog, which loads rule and prize text from the server into a dialog.
 * Both requests share one AsyncHttpClient and load the user's cookie store before sending.
 */
package com.zl.bulogame.game.sdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zl.bulogame.game.sdk.R;
import com.zl.bulogame.game.sdk.po.PrizeInfo;
import com.zl.bulogame.game.sdk.constant.Define;
import com.zl.bulogame.game.sdk.util.CrashHandler;
import com.zl.bulogame.game.sdk.util.JsonHttpResponseHandler;
import com.zl.bulogame.game.sdk.util.MResource;
import com.zl.bulogame.game.sdk.util.Tools;
import com.zl.bulogame.game.sdk.util.UserManager;
import com.zl.bulogame.game.sdk.view.Loading;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Row adapter over an internal list of PrizeInfo records, which getView reads by position.
 */
public class AwardAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, resolve resources by name and show dialogs and toasts.
     */
    private Context mContext;
    private List<PrizeInfo> prizeList;
    private static final String TAG = "AwardAdapter";
    /**
     * Market/channel id sent as the marketid query parameter in both server requests.
     */
    private String channelNum;
    /**
     * Shared by the claim and rule requests; its cookie store is replaced with the current user's
     * before each call.
     */
    private AsyncHttpClient mHttpClient;

    /**
     * Starts with an empty list, so getCount is 0 until setPrizeList is called.
     */
    public AwardAdapter(Context context, String channelnum) {
        mContext = context;
        this.channelNum=channelnum;
        prizeList = new ArrayList<PrizeInfo>();
        mHttpClient = new AsyncHttpClient();
    }

    @Override
    public int getCount() {
        return prizeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates the row and caches its views in a ViewHolder only for a new row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "comp_award_dialog_ld_item"), null);
            viewHolder = new ViewHolder();

            viewHolder.tv_time = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_comp_award_time"));
            viewHolder.tv_name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_comp_award_name"));
            viewHolder.btn_status = (Button) convertView.findViewById(MResource.getIdByName(mContext, "id", "btn_comp_award_status"));
            viewHolder.tv_randing = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_comp_award_ranking"));
            viewHolder.tv_sum = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_comp_award_sum"));
            viewHolder.tv_score = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_comp_award_score"));
            viewHolder.btn_rule = (Button) convertView.findViewById(MResource.getIdByName(mContext, "id", "btn_comp_award_rule"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_time.setText(prizeList.get(position).getDurationTime());
        viewHolder.tv_name.setText(prizeList.get(position).getCompitionName());
        // Placeholder label holding the raw status number; statuses 0 to 4 overwrite it below, and
        // any other value keeps it.
        viewHolder.btn_status.setText("领奖状态:" + prizeList.get(position).getPrizeStatus());
        // Tags the button with the prize id so the async callbacks in applyforAward can check
        // whether the row still shows this prize.
        viewHolder.btn_status.setTag(prizeList.get(position).getId());
        viewHolder.tv_randing.setText(prizeList.get(position).getRanking() + "");
        viewHolder.tv_sum.setText(prizeList.get(position).getJoinNumber() + "");
        viewHolder.tv_score.setText(prizeList.get(position).getScore() + "");
        // Final copy so the click listener below can reach this row's status button.
        final ViewHolder boundHolder = viewHolder;

        viewHolder.btn_rule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the prize at click time from the current list, using the passed context
                // rather than the field.
                showRuleDialog(mContext,channelNum,prizeList.get(position).getId());

            }
        });

        CrashHandler.d(TAG,"prizeList.get(position).getPrizeStatus():"+position+":"+prizeList.get(position).getPrizeStatus());
        // Only status 2 makes the button clickable with the yellow background and black text.
        // Statuses 0, 1, 3 and 4 give gray, unclickable buttons with white text and a fixed label.
        // Each case sets every property because a recycled row may still carry another prize's
        // styling.
        switch (prizeList.get(position).getPrizeStatus()) {
            case 0:
                viewHolder.btn_status.setClickable(false);
                viewHolder.btn_status.setText("未参加");
                viewHolder.btn_status.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "btn_prize_gray"));
                viewHolder.btn_status.setTextColor(0xffffffff);
                break;
            case 1:
                viewHolder.btn_status.setClickable(false);
                viewHolder.btn_status.setText("未获奖");
                viewHolder.btn_status.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "btn_prize_gray"));
                viewHolder.btn_status.setTextColor(0xffffffff);
                break;
            case 2:
                viewHolder.btn_status.setClickable(true);
                viewHolder.btn_status.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "btn_common_yellow_selector"));
                viewHolder.btn_status.setText("领奖");
                viewHolder.btn_status.setTextColor(0xff000000);
                break;
            case 3:
                viewHolder.btn_status.setClickable(false);
                viewHolder.btn_status.setText("已申请");
                viewHolder.btn_status.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "btn_prize_gray"));
                viewHolder.btn_status.setTextColor(0xffffffff);
                break;
            case 4:
                viewHolder.btn_status.setClickable(false);
                viewHolder.btn_status.setText("已发放 ");
                viewHolder.btn_status.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "btn_prize_gray"));
                viewHolder.btn_status.setTextColor(0xffffffff);
                break;
            default:

                break;
        }

        // Replaces the listener on every bind, so a recycled row always acts on its current
        // position.
        viewHolder.btn_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only status 2 starts a claim. The button is disabled and its text turned white
                // while the dialog is open. Closing or cancelling the dialog restores it, and
                // applyforAward's outcome decides its final state.
                switch (prizeList.get(position).getPrizeStatus()) {
                    case 2:
                        showPhoneNumDialog(prizeList.get(position), boundHolder.btn_status, channelNum, "100000");
                        boundHolder.btn_status.setClickable(false);
                        boundHolder.btn_status.setTextColor(0xffffffff);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_name;
        Button btn_status;
        TextView tv_randing;
        TextView tv_sum;
        TextView tv_score;
        Button btn_rule;
    }

    /**
     * Copies the given elements into the adapter's own list, so later adds or removes on the
     * caller's list do not reach the adapter.
     */
    public void setPrizeList(List<PrizeInfo> prizeList) {
        this.prizeList.clear();
        this.prizeList.addAll(prizeList);
    }

    /**
     * Builds the phone-entry dialog for one prize. Touching outside does not close it, so it ends
     * only through submit, the close icon or cancel.
     */
    public void showPhoneNumDialog(final PrizeInfo info, final TextView btn_status, final String channelnum, final String compitionId) {
        final Dialog dialog = new Dialog(mContext, MResource.getIdByName(mContext, "style", "theme_dialog"));

        View uploadDialog = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "comp_award_dialog_phone_v2"), null);

        final EditText etPhoneNum = (EditText) uploadDialog.findViewById(MResource.getIdByName(mContext, "id", "et_phone_num"));
        // Caps input at 11 characters.
        etPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        Button submit = (Button) uploadDialog.findViewById(MResource.getIdByName(mContext, "id", "btn_submit"));
        ImageView close = (ImageView) uploadDialog.findViewById(MResource.getIdByName(mContext, "id", "btn_close"));

        dialog.setContentView(uploadDialog);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling (for example with the back key) re-enables the status button, just as the
        // close icon does, so the user can try again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                btn_status.setClickable(true);
                btn_status.setTextColor(0xff000000);
            }
        });
        dialog.show();
        // An empty or blank entry shows a hint and leaves the field alone. A number accepted by
        // Tools.isMobileNO starts the request and dismisses the dialog. Any other entry shows an
        // error and clears the field. Dismissing does not fire the cancel listener, so the button
        // stays disabled while the request is pending.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = etPhoneNum.getText().toString();
                if (phone == null || "".equals(phone.trim())) {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (Tools.isMobileNO(phone)) {
                    applyforAward(info, btn_status, channelnum, phone);
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    etPhoneNum.setText("");
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                btn_status.setClickable(true);
                btn_status.setTextColor(0xff000000);
                dialog.dismiss();
            }
        });

    }

    /**
     * Sends the claim request with prize id, channel and phone as query parameters. The outcome is
     * decided in onFinish, which runs after success or failure.
     */
    public void applyforAward(final PrizeInfo info, final TextView btn_status, final String channelnum, final String phonenum) {

        String url = Define.SERVICE_HOST + "/mixtop/applyPrize?id=" + info.getId() + "&marketid=" + channelnum
                + "&phone=" + phonenum;
        CrashHandler.d(TAG, "url = " + url);
        mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
        mHttpClient.get(url, new JsonHttpResponseHandler() {
            // Stays -1 unless the response's ret field is parsed, so network errors and bad JSON
            // go to the failure branch.
            private int mReqStatus = -1;
            private String mReqMsg;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CrashHandler.d(TAG, response.toString());
                try {
                    // msg is read before ret, so if msg is missing the exception skips ret and the
                    // status stays -1.
                    mReqMsg = response.getString("msg");
                    mReqStatus = response.getInt("ret");
                    CrashHandler.d(TAG, "onSuccess请求领奖:" + mReqMsg);
                    CrashHandler.d(TAG, "onSuccess请求领奖:" + mReqStatus);

                } catch (Exception ex) {
                    onFailure(ex, mReqMsg);
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject errorResponse) {
                CrashHandler.d(TAG, String.valueOf(errorResponse));
            }

            @Override
            public void onFinish() {
                // ret 0 means the claim was accepted. The record is set to status 3, so later
                // binds show it as applied even if the row was recycled. Any other value shows a
                // retry toast and re-enables the button only when the button still belongs to this
                // prize.
                switch (mReqStatus) {
                    case 0:
                        info.setPrizeStatus(3);
                        // The row may have been recycled for another prize by now
                        if ((int) btn_status.getTag() == info.getId()) {
                            btn_status.setClickable(false);
                            btn_status.setTextColor(0xffffffff);
                            btn_status.setText("已申请");
                            btn_status.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "btn_prize_gray"));
                        }

                        Toast.makeText(mContext, "领奖成功", Toast.LENGTH_SHORT).show();

                        CrashHandler.d(TAG, "onfinish请求领奖:" + mReqMsg);
                        CrashHandler.d(TAG, "onfinish请求领奖:" + mReqStatus);
                        break;
                    default:
                        CrashHandler.d(TAG, "mReqStatus = " + mReqStatus);
                        CrashHandler.d(TAG, "mReqMsg = " + mReqMsg);
                        Toast.makeText(mContext, "领奖失败，请重试", Toast.LENGTH_SHORT).show();

                        // Same recycled-row check as the success branch; another prize's button is
                        // left untouched.
                        if ((int) btn_status.getTag() == info.getId()) {
                            btn_status.setClickable(true);
                            btn_status.setTextColor(0xff000000);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Does nothing when the context is null and shows a no-network toast when offline; otherwise
     * opens the rule dialog and loads its text.
     */
    public void showRuleDialog(Context mContext,String channelnum, int id) {

        if (mContext != null) {
            if (!Tools.hasInternetConnection(mContext)) {
                Toast.makeText(mContext, R.string.none_network_hint,
                        Toast.LENGTH_LONG).show();
            } else {
                final Dialog dialog = new Dialog(mContext, MResource.getIdByName(mContext, "style", "theme_dialog"));

                View compitionAnnouDialog = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "competition_rule_dialog_v2"), null);

                dialog.setContentView(compitionAnnouDialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The loading view stays visible, showing a loading hint, until the request
                // finishes.
                final Loading loading = (Loading) compitionAnnouDialog.findViewById(MResource.getIdByName(mContext, "id", "layout_loading"));
                loading.setVisibility(View.VISIBLE);
                loading.setHintContent("...加载中");

                ImageView btn_close = (ImageView) compitionAnnouDialog.findViewById(MResource.getIdByName(mContext, "id", "btn_close"));

                // Looked up but not used below.
                TextView view = (TextView) compitionAnnouDialog.findViewById(MResource.getIdByName(mContext, "id", "tv_title"));
                final TextView tv_content = (TextView) compitionAnnouDialog.findViewById(MResource.getIdByName(mContext, "id",
                        "tv_content"));

                // Rules are requested by channel and prize id.
                String url = Define.SERVICE_HOST + "/mixtop/getRule?marketid=" + channelnum + "&id=" + id;
                CrashHandler.d(TAG, "url = " + url);
                mHttpClient.setCookieStore(UserManager.getInstance().getCookie());
                mHttpClient.get(url, new JsonHttpResponseHandler() {
                    private int mReqStatus = -1;
                    private String mReqMsg;
                    // Start empty; filled only when the response's result object has both fields.
                    String content_rule = "";
                    String content_award = "";

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        CrashHandler.d(TAG, response.toString());
                        try {
                            mReqMsg = response.getString("msg");
                            // ret is read before result, so a reply with ret 0 but no usable
                            // result still takes the success branch and shows the headings with
                            // empty text.
                            mReqStatus = response.getInt("ret");
                            CrashHandler.d(TAG, "onSuccess获取规则:" + mReqMsg);
                            CrashHandler.d(TAG, "onSuccess获取规则:" + mReqStatus);
                            JSONObject result = response.getJSONObject("result");
                            content_rule = result.getString("ruleintro");
                            content_award = result.getString("prizeintro");

                        } catch (Exception ex) {
                            onFailure(ex, mReqMsg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject errorResponse) {
                        if (errorResponse == null) {
                            CrashHandler.d(TAG, "errororesponse is null");
                        } else
                            CrashHandler.d(TAG, errorResponse.toString());

                    }

                    @Override
                    public void onFinish() {
                        // On ret 0 the loading view is hidden and rules and prize text are shown
                        // under two headings. On any other value, including -1 when nothing was
                        // parsed, the loading view stays and shows a failure hint.
                        switch (mReqStatus) {
                            case 0:
                                loading.dismiss();
                                CrashHandler.d(TAG, "onfinish获取规则:" + mReqMsg);
                                CrashHandler.d(TAG, "onfinish获取规则:" + mReqStatus);
                                tv_content.setText("比赛规则：" + "\n" + content_rule + "\n\n" + "比赛奖励：" + "\n" + content_award);
                                break;
                            default:
                                CrashHandler.d(TAG, "mReqStatus = " + mReqStatus);
                                CrashHandler.d(TAG, "mReqMsg = " + mReqMsg);
                                loading.setHintContent("加载失败");
                                break;
                        }
                    }
                });

                // The close icon is the only in-dialog way out, since touching outside does not
                // dismiss it.
                btn_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        }

    }
}
