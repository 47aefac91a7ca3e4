/*
 * Adds a business-card action to the chat input panel. A click starts BusinessCardSelectorActivity
 * for a result. When it returns, onActivityResult reads the chosen card's fields from the Intent
 * extras, copies them into a BusinessCardAttachment and sends it as a custom message to the
 * current session.
 */
package com.teldalix.yunxin;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.recent.holder.BusinessCardAttachment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class BusinessCardAction extends BaseAction {

    public BusinessCardAction() {
        // The icon comes from the uikit resources and the label from the app's own string
        // resources.
        super(R.drawable.gerenmingpian, com.teldalix.android_driver.R.string.input_panel_businesscard);
    }

    @Override
    public void onClick() {
        getActivity().startActivityForResult(new Intent(getActivity(), BusinessCardSelectorActivity.class), makeRequestCode(8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 8, the number given to makeRequestCode in onClick, builds a card; any other
        // code ends after the super call.
        if (requestCode == 8) {
            String company_name = data.getStringExtra("company_name");//公司名称
            String head_url = data.getStringExtra("head_url");//头像
            String name = data.getStringExtra("name");//名字
            String post = data.getStringExtra("post");//职务
            String role = data.getStringExtra("role");//腾货/货运
            String businesscard_userid = data.getStringExtra("businesscard_userid");
            // sell, buy and transport arrive as JSON array text and are parsed with fastjson.
            JSONArray sell = JSON.parseArray(data.getStringExtra("sell"));
            JSONArray buy = JSON.parseArray(data.getStringExtra("buy"));
            JSONArray transport = JSON.parseArray(data.getStringExtra("transport"));

            BusinessCardAttachment attachment = new BusinessCardAttachment();
            attachment.setTitle_left(role);
            attachment.setTitle_right(company_name);
            attachment.setUrl(head_url);
            attachment.setBusinesscard_name(name);
            attachment.setBusinesscard_job(post);
            attachment.setBusinesscard_userid(businesscard_userid);
            attachment.setSell(sell);
            attachment.setBuy(buy);
            attachment.setTransport(transport);
            // The message goes to the account and session type of the conversation this action
            // belongs to.
            IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment);
            sendMessage(message);
        }
    }
}
