/*
 * Lists the push messages stored for one account, whose key is the CRC32 uid string passed in the
 * extra_crc32_uid extra. onCreate reads that key, loads and labels the messages, then builds the
 * swipe list with its delete action, marks the messages read on a pool thread and clears the
 * application's share bundle. A delete removes the message from the store and reloads the whole
 * list so the date labels are worked out again.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.adapter.PushMessageAdapter;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.PushMessageStore;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.view.swipelistview.SwipeListView;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushMsgListActivity extends SCBaseActivity {

    List<PushMessage> messages;

    private SwipeListView listView;
    private PushMessageAdapter adapter;
    private View emptyView;
    private String crc32Uid;

    /**
     * With no key nothing is read from the store and an empty list comes back, which
     * updateEmptyView shows as the empty view.
     */
    private List<PushMessage> loadMessages() {
        if (TextUtils.isEmpty(crc32Uid)) {
            return new ArrayList<PushMessage>();
        }
        List<PushMessage> result = PushMessageStore.getInstance(this).getMessagesByUid(crc32Uid);

        // The offset from ClientInfoUtils is scaled by 1000 before getSpaceTime uses it.
        long timeOffset = ClientInfoUtils.getTimeOffset(this) * 1000L;

        Collections.reverse(result);
        String spaceTime = "-1";
        // A message keeps its time label only when it differs from the label of the message before
        // it; repeats are set to "-1". Example: labels A, A, A, B become A, -1, -1, B, since each
        // is compared with the previous computed label, not the one stored.
        for (PushMessage message : result) {
            String curSpaceTime = message.getSpaceTime(timeOffset);
            if (spaceTime.equals(curSpaceTime)) {
                message.spaceTime = "-1";
            } else {
                message.spaceTime = curSpaceTime;
            }
            spaceTime = curSpaceTime;
        }
        return result;
    }

    private void initListView() {
        listView = (SwipeListView) findViewById(R.id.list_view);
        listView.setDivider(null);
        adapter = new PushMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setListener(new PushMsgSwipeListener(this), new int[]{R.id.delete});
    }

    private void markMessagesRead() {
        ThreadPoolService.getInstance().run(new TPRunnable(
                new MarkReadRunnable(this)));
    }

    private void updateEmptyView() {
        // Null or empty shows the empty container in place of the list.
        if (messages == null || messages.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    final void deleteMessage(int position) {
        // position indexes the current messages list, the same list the adapter shows.
        PushMessage message = messages.get(position);
        PushMessageStore.getInstance(this).deleteMessage(message.getId());

        // Reloaded in full rather than removing one item, because deleting a message can change
        // which neighbour carries the time label.
        messages = loadMessages();
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        titleBar.setBackClickListener(this);
        titleBar.setTitle("消息中心");

        emptyView = findViewById(R.id.empty_container);

        initListView();
        updateEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_push_msg_list);

        // The key must be read before loadMessages, and messages must be loaded before setupViews,
        // because initListView hands that list to the adapter.
        crc32Uid = getIntent().getStringExtra("extra_crc32_uid");
        messages = loadMessages();
        setupViews();

        markMessagesRead();
        SCApplication.getInstance().setShareBundle(null);

        StatHelper.onEvent("msg_center", "open");
    }

}
