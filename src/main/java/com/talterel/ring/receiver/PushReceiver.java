/*
 * Builds a MessageEntity from each push message, stamped with the current time, with the link and
 * headline taken from the optional JSON extras when present. It then saves the message, sets the
 * new-message flag and posts an event, in that order.
 */
package com.talterel.ring.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.talterel.ring.database.utils.MyMessageSQLiteUtils;
import com.talterel.ring.entity.ExtrasEntity;
import com.talterel.ring.entity.MessageEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 极光推送的自定义消息(JPushInterface.ACTION_MESSAGE_RECEIVED): 存入我的消息, 打开新消息提示, 并让菜单刷新(事件"13")
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		MessageEntity entity = new MessageEntity();
		entity.pushid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		entity.title = bundle.getString(JPushInterface.EXTRA_TITLE);
		entity.content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		entity.time = Utils.getCureentData();
		// 附加字段(json): 链接地址和详情页标题
		ExtrasEntity extras = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), ExtrasEntity.class);
		if (extras != null) {
			entity.url = extras.url;
			entity.headline = extras.headline;
		}
		// The message is stored before the flag is set and the event is posted, so anything
		// reacting to the event can already read it.
		MyMessageSQLiteUtils.insertAndUpdateData(entity);
		SharedPreferencesUtils.saveBooleanNewMessage(context, true);
		EventBus.getDefault().post(new BaseEvent("13"));
	}
}
