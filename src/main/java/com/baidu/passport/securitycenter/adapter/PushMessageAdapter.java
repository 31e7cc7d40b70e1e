/*
 * Adapts a list of push messages for a swipe list: each row shows a divider or a time label, a
 * title, content, and an optional guide button. bindAction parses the message target as a URI;
 * host ucenter with a known path prefix attaches one of the flow listeners, and host url with path
 * /view attaches OpenLinkListener only if the decoded link's domain is authorized. Listeners reach
 * the screen through the package-visible activity field. Rows are recycled through a ViewHolder
 * tag, so each bind resets the guide button first.
 */
package com.baidu.passport.securitycenter.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.swipelistview.BaseSwipeAdapter;
import com.baidu.sapi2.utils.SapiUtils;

import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class PushMessageAdapter extends BaseSwipeAdapter {

    /**
     * Held by reference; count and items are read from it directly, and setMessages swaps it.
     */
    private List<PushMessage> messages;

    private LayoutInflater inflater;

    /**
     * Read once in the constructor and used as the width of each content view.
     */
    private int screenWidth;
    /**
     * Package-visible so the click listeners in this package can start flows and activities
     * through it.
     */
    SCBaseActivity activity;

    public PushMessageAdapter(SCBaseActivity activity, List<PushMessage> messages) {
        this.activity = activity;

        this.messages = messages;
        this.inflater = LayoutInflater.from(activity);
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final PushMessage message = messages.get(position);
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.sc_list_item_push_msg, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A spaceTime of "-1" shows the divider with no time label; any other value is shown as
        // the time text.
        if ("-1".equals(message.spaceTime)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(message.spaceTime);
        }
        holder.titleView.setText(message.getMessageKey());
        holder.contentView.setText(message.getMessage());
        // bindAction hides the guide first, so a recycled row never keeps an earlier message's
        // button.
        bindAction(holder.guideView, holder.guideText,message);
        // 绑定事件，由父类处理
        super.bindSwipeView(position, view);
        return view;
    }

    /**
     * Replaces the list only; the displayed rows don't change until the list view redraws.
     */
    public void setMessages(List<PushMessage> messages) {
        this.messages = messages;
    }

    /**
     * Looks up a row's views once when it is inflated; getView stores it in the view's tag for
     * reuse.
     */
    private class ViewHolder {

        public ViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.time);
            lineView = view.findViewById(R.id.line);
            titleView = (TextView) view.findViewById(R.id.title);
            contentView = (TextView) view.findViewById(R.id.content);
            deleteButton = (Button) view.findViewById(R.id.delete);
            guideView = view.findViewById(R.id.guide_action);
            guideText = (TextView) view.findViewById(R.id.guide_text);

            // The content width is set to the screen width from the constructor, e.g. 1080 px on a
            // 1080-pixel-wide display, whatever the parent's width.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = PushMessageAdapter.this.screenWidth;
            contentView.setLayoutParams(layoutParams);
        }

        TextView timeView;
        View lineView;
        TextView titleView;
        TextView contentView;
        Button deleteButton;
        View guideView;
        TextView guideText;
    }

    private void bindAction(View guideAction, TextView guideText,PushMessage message){
        // The guide starts hidden; a branch makes it visible only when it also attaches a
        // listener, so unmatched paths or hosts leave it GONE.
        guideAction.setVisibility(View.GONE);
        Uri schema = Uri.parse(message.getTarget());
        String path =schema.getPath();
        String host = schema.getHost();
        if("ucenter".equals(host)){
            // These are prefix checks, so /bindemail/extra still matches /bindemail; /rebind and
            // /unbind paths don't begin with /bind, so no branch hides a later one.
            if(path.startsWith("/sensitive")){
                guideText.setText(R.string.sc_push_message_action_view_senstive);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new OperationRecordListener(this));
            }else if (path.startsWith("/resetpsw")){
                guideText.setText(R.string.sc_push_message_action_reset_password);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new PasswordModifyListener(this));
            }else if (path.startsWith("/bindmobile")){
                guideText.setText(R.string.sc_push_message_action_bind_mobile);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new BindMobileListener(this));
            }else if (path.startsWith("/rebindmobile")){
                guideText.setText(R.string.sc_push_message_action_rebind_mobile);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new RebindMobileListener(this));
            }else if (path.startsWith("/unbindmobile")){
                guideText.setText(R.string.sc_push_message_action_unbind_mobile);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new UnbindMobileListener(this));
            }else if (path.startsWith("/bindemail")){
                guideText.setText(R.string.sc_push_message_action_bind_email);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new BindEmailListener(this));
            }else if (path.startsWith("/rebindemail")){
                guideText.setText(R.string.sc_push_message_action_rebind_email);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new RebindEmailListener(this));
            }else if (path.startsWith("/unbindemail")){
                guideText.setText(R.string.sc_push_message_action_unbind_email);
                guideAction.setVisibility(View.VISIBLE);
                guideAction.setOnClickListener(new UnbindEmailListener(this));
            }
        }else if ("url".equals(host)){
            // INVISIBLE keeps the button's space in url rows even when no link is offered.
            guideAction.setVisibility(View.INVISIBLE);
            if(path.equals("/view")){
                String url = schema.getQueryParameter("url");
                // A missing url parameter shows the invalid-params toast and leaves the button
                // invisible.
                if(url == null){
                    UiUtils.showToast(R.string.sc_common_invalid_params);
                    return;
                }
                try {
                    url = URLDecoder.decode(url,"utf-8");
                    List<String> domains = SapiUtils.getAuthorizedDomains();
                    String urlHost=new URL(url).getHost();
                    String labels[];
                    // Anything after the last colon is cut off before the host is split on dots.
                    if(urlHost.lastIndexOf(":")==-1){
                        labels = urlHost.split("\\.");
                    }else{
                        labels = urlHost.substring(0,urlHost.lastIndexOf(":")).split("\\.");
                    }
                    // Hosts with fewer than three labels return silently with no button, e.g.
                    // example.com has two labels.
                    if(labels.length < 3){//验证url规范性：域名至少三段才合法
                        return;
                    }
                    // Example: host a.b.example.com gives example.com and b.example.com; the link
                    // button appears if either is in the authorized domains.
                    String lastTwoLabels = labels[labels.length-2]+"."+labels[labels.length-1];
                    String lastThreeLabels = labels[labels.length-3]+"."+labels[labels.length-2]+"."+labels[labels.length-1];
                    if(domains.contains(lastTwoLabels) || domains.contains(lastThreeLabels)){
                        guideAction.setVisibility(View.VISIBLE);
                        guideText.setText(R.string.sc_push_message_action_open_link);
                        guideAction.setOnClickListener(new OpenLinkListener(this,message));
                    }
                } catch (Exception e) {
                    // A bad encoding or malformed URL lands here and shows the invalid-params
                    // toast.
                    UiUtils.showToast(R.string.sc_common_invalid_params);
                }
            }
        }
    }
}
