/*
 * Shows a chat room, looked up by the id passed in the intent, and lets the user join it. onCreate
 * inflates the layout and calls initLayout, which reads "roomid", shows a loading dialog and asks
 * SEIMSdk for the room's info; the callback fills in the labels and icon and keeps the room's name
 * and persistence flag. The join button calls joinRoom, which on success sends an invite message
 * naming the joiner, opens IMChatActivity for the room and closes this screen. joinRoom reads
 * roomname and ispersistent, so until the room info has arrived they still hold their starting
 * values.
 */
package com.solveren.weilian.plugins.im.ui.activity.gchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.control.ChatManager;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;

public class JoinGroupActivity extends NetworkBaseActivity
{
	private TextView name, cont, hint;
	private Button btn_ioin;
	/**
	 * Filled from the "roomid" intent extra in initLayout; getStringExtra gives null when the
	 * extra is absent.
	 */
	private String roomid = "";
	/**
	 * Starts as true and stays so until the room-info callback copies isPersistent from the
	 * server.
	 */
	private Boolean ispersistent = true;
	private String roomname = "";
	private ImageView roomicon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_room_join);
		initLayout();
	}

	private void initLayout()
	{
		name = (TextView) findViewById(R.id.text_name);
		cont = (TextView) findViewById(R.id.text_cont);
		hint = (TextView) findViewById(R.id.text_hint);
		btn_ioin = (Button) findViewById(R.id.btn_join);
		roomicon = (ImageView) findViewById(R.id.image_icon);
		roomid = getIntent().getStringExtra("roomid");

		// The loading dialog is closed at the top of the room-info callback.
		showLoadDialog("正在加载中...");
		getRoomInfo(roomid);

		btn_ioin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				joinRoom(roomid);
			}
		});
	}

	private void getRoomInfo(String roomid)
	{
		SEIMSdk.getInstance().syncDiscussionInfoByRoomId(roomid, new SEIMSdk.SEIMOperationCallback()
		{
			@Override
			public void response(int type, Object object)
			{
				// The dialog is hidden on every response, so a null result still clears it and
				// leaves the layout's default texts on screen.
				hideLoadDialog();

				if (object != null)
				{
					SEIMRoomInfo info = (SEIMRoomInfo) object;
					if (info != null)
					{
						ispersistent = info.isPersistent;
						roomname = info.roomName;
						name.setText(info.roomName);
						cont.setText("(共" + info.membersCount + "人)");

						// Persistent rooms get group wording and use roomAvatar when present;
						// other rooms get different wording and a fixed icon, and any roomAvatar
						// is ignored.
						if (info.isPersistent)
						{
							hint.setText("确认加入群");
							btn_ioin.setText("加入该群");

							if (StringUtils.notEmpty(info.roomAvatar))
							{
								ImageLoader.getInstance().displayImage(info.roomAvatar, roomicon,
										DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
							}
							else
							{
								roomicon.setImageResource(R.drawable.im_skin_icon_contact_fixed_03);
							}
						}
						else
						{
							hint.setText("确认加入组");
							btn_ioin.setText("加入该组");
							roomicon.setImageResource(R.drawable.im_skin_icon_contact_fixed_04);
						}
					}
				}
			}
		});
	}

	private void joinRoom(String jid)
	{
		SEIMSdk.getInstance().joinDiscussion(jid, new SEIMSdk.SEIMOperationCallback()
		{
			@Override
			public void response(int type, Object object)
			{
				// Only a response of type TYPE_JOIN_DISCUSSION is handled; any other type leaves the screen
				// unchanged, with no toast.
				if (type == SEIMSdk.SEIMOperationCallback.TYPE_JOIN_DISCUSSION)
				{
					Boolean result = (Boolean) object;
					if (result)
					{
						String joinname = WeiLian.getProperty("presh_key_nickname");
						String wlCode = WeiLian.getProperty("presh_key_wlcode");
						String realName = WeiLian.getProperty("presh_key_realname");

						// The display name falls back from nickname to real name to wlCode; with
						// an empty nickname, an empty real name and wlCode "w1", joinname becomes
						// "w1".
						if (StringUtils.isEmpty(joinname))
						{
							joinname = realName;
							if (StringUtils.isEmpty(joinname))
							{
								joinname = wlCode;
							}
						}
						// With joinname "w1" and roomname "R" this builds "w1加入【R】", which is sent
						// to the room as the invite text.
						String invitestr = joinname + "加入【" + roomname + "】";

						ChatManager.getInstance().sendInviteMessage(roomid, roomname, invitestr, 8, ispersistent);
						Intent t = new Intent();
						t.setClass(JoinGroupActivity.this, IMChatActivity.class);
						t.putExtra("userJid", roomid);
						t.putExtra("userNamae", roomname);
						t.putExtra("isPersistent", ispersistent);
						t.putExtra("finishtype", "finish");
						startActivity(t);
						// Finishing here takes the join screen off the back stack, so pressing
						// back in the chat does not return to it.
						finish();
					}
					else
					{
						showToast("加入失败请稍后再试");
					}
				}
			}
		});
	}
}
