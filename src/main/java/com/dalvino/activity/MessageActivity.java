/*
 * Shows a list of messages passed in through the launching intent and marks each one read when a
 * stored history entry matches its openid. Launch_MessageActivity puts the list under "listobj",
 * readIntentData takes it back out in onCreate, and the list then feeds the adapter. Clicking a
 * row, or the all-read button, saves history entries, and onResume re-runs listMessage_Comp so
 * that read flags show after returning. The field cur records what has focus, and dispatchKeyEvent
 * uses it to pick a sound for each D-pad press.
 */
package com.dalvino.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.helper.MusicHelper;
import com.dalvino.adapter.MessageListAdapter;
import com.dalvino.bean.MessageData;
import com.dalvino.download.me.database.MessageHistoryDao;
import com.dalvino.download.me.database.MessageHistoryEntity;
import com.dalvino.Tool.Tools;
import com.dalvino.widget.FocusScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 * 
 *
 */
@SuppressLint("NewApi")
public class MessageActivity extends Activity {
	private TextView AllReadeMessage;
	private TextView messageTitle;
	private FocusScrollListView mFocusScrollListView;
	private MessageListAdapter mMessageListAdapter;
	/**
	 * Message list read from the intent; listMessage_Comp changes its entries in place and the
	 * click handlers index into it by list position.
	 */
	private ArrayList<MessageData> MessageData_List ;
	private int item_position;
	private TextView back;
	/**
	 * 跳转至消息列表 以对象list的形式传递数据
	 * 
	 * @param mContext
	 */
	public static void Launch_MessageActivity(Context mContext,ArrayList<MessageData> data) {
		Intent intent = new Intent(mContext, MessageActivity.class);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
		// from an Activity, SINGLE_TOP reuses an instance already on top.
		if ((mContext instanceof Activity) == false) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}else{
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// The key must match the one readIntentData reads, and the list travels as a Serializable
		// extra.
		intent.putExtra("listobj", data);
		mContext.startActivity(intent);
	}

	private void readIntentData() {
		MessageActivity thisactivity = MessageActivity.this;
		Intent intent = thisactivity.getIntent();
		// The cast is unchecked; callers must supply this extra, because the click handlers,
		// onResume and dispatchKeyEvent all call size() on the list.
		MessageData_List = (ArrayList<MessageData>) intent
				.getSerializableExtra("listobj");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_layout);

		mFocusScrollListView = findViewById(R.id.FocusScrollListView);
		back= findViewById(R.id.back);
		back.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(60, 60, 20, 32, false));
		messageTitle = findViewById(R.id.messageTitle);
		messageTitle.setText("消息");
		messageTitle.setTextColor(Color.parseColor("#ffffff"));
		// setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity to
		// turn it back into sp.
		messageTitle.setTextSize(ScreenAdapter.scaleMin(46)/getResources().getDisplayMetrics().scaledDensity);
		messageTitle.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(107, 46, -1, -1, false));
		
		RelativeLayout.LayoutParams listParams = RelativeLayoutHelper.createSizedLayoutParams(326, 254, 1204, -1, false);
		listParams.bottomMargin = ScreenAdapter.scaleHeight(13);
		mFocusScrollListView.setPadding(ScreenAdapter.scaleHeight(50), ScreenAdapter.scaleHeight(50), ScreenAdapter.scaleHeight(45), ScreenAdapter.scaleHeight(50));
		mFocusScrollListView.setLayoutParams(listParams);
		
		AllReadeMessage = findViewById(R.id.AllReadeMessage);
		AllReadeMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the button has focus, cur becomes "all_read" and the list's focus bitmap
				// switches to a transparent one; losing focus restores the list bitmap and the
				// button's normal background and params.
				if (hasFocus) {
					cur = "all_read";
					mFocusScrollListView.setFocusBitmap(R.drawable.listview_transparent);
					AllReadeMessage.setBackgroundResource(R.drawable.massage_button_read_focus);
					AllReadeMessage.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(1270, 148, 262, 130, false));
				}else{
					mFocusScrollListView.setFocusBitmap(R.drawable.gl_dns_focus);
					AllReadeMessage.setBackgroundResource(R.drawable.massage_button_read);
					AllReadeMessage.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(1306, 181, 196, 64, false));
				}
			}
		});
		// These starting params are the same ones the unfocused branch applies, so the button
		// looks the same before and after its first focus change.
		AllReadeMessage.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(1306, 181, 196, 64, false));
		AllReadeMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				if(MessageData_List.size()>0){
					for (int i = 0; i < MessageData_List.size(); i++) {
						MessageHistoryEntity mHistoryEntity = new MessageHistoryEntity();
						mHistoryEntity.setTitle(MessageData_List.get(i).getTitle());
						// An id is set only when openid is numeric; any other entry is still
						// saved, with just its title.
						if(MessageData_List!=null&&MessageData_List.size()>0&& MessageData_List.get(i).getOpenid()!=null&&Tools.isNumeric(MessageData_List.get(i).getOpenid())){
							mHistoryEntity.setId(Tools.toInt(MessageData_List.get(i).getOpenid(),0));
						}
						MessageHistoryDao
								.getInstance()
								.saveOrUpdate(mHistoryEntity);	
					}
					// Re-marking and then notifying makes the new read flags appear without
					// leaving the screen.
					listMessage_Comp();
					mMessageListAdapter.notifyDataSetChanged();
					
				}
			}
		});

		// This must run before the adapter is built, because the adapter is given
		// MessageData_List.
		readIntentData();

		mMessageListAdapter = new MessageListAdapter(this, MessageData_List);

		mFocusScrollListView.setAdapter(mMessageListAdapter);
		mFocusScrollListView.post(new Runnable() {
			@Override
			public void run() {
				// Scrolls up by the same scaleHeight(50) used as top padding, over 10 ms, once the
				// list has been laid out.
				mFocusScrollListView.smoothScrollBy(-ScreenAdapter.scaleHeight(50), 10);
			}
		});
		mFocusScrollListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the selected row as a string, so row 3 gives "3"; a DOWN press compares
				// this against the last index.
				cur = ""+position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mFocusScrollListView.requestFocus();

		mFocusScrollListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
						MessageHistoryEntity mHistoryEntity = new MessageHistoryEntity();
						mHistoryEntity.setTitle(MessageData_List.get(position).getTitle());
						if(MessageData_List!=null&&MessageData_List.size()>0&&MessageData_List.get(position).getOpenid()!=null&&Tools.isNumeric(MessageData_List.get(position).getOpenid())){
							mHistoryEntity.setId(Tools.toInt(MessageData_List.get(position).getOpenid(),0));
						}
						MessageHistoryDao
								.getInstance()
								.saveOrUpdate(
										mHistoryEntity);
						// The event name is one-based, so row 0 is reported as "xiaoxi_1".
						MainActivity.onEvent("xiaoxi_" + (position + 1));
						MessageDetailActivity
								.Launch_MessageDetailActivity(
										MessageActivity.this,
										MessageData_List
												.get(position));
						item_position = position;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and again on return from the detail screen, so a message opened
		// there now shows as read.
		listMessage_Comp();
		mMessageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
/**
 * Holds "all_read" while the button has focus, or else the selected row as a string; it stays null
 * until one of these is set.
 */
String cur;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if("all_read".equals(cur)){
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				}else{
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if("all_read".equals(cur)){
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				}else{
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if("all_read".equals(cur)){
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				}else{
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// With 5 messages the last index is 4, so a DOWN press while cur is "4" plays the
				// edge sound.
				if(((MessageData_List.size()-1)+"").equals(cur)){
					MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
				}else{
					MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * 已读标记
	 */
	private void listMessage_Comp() {
		// For each message, compares every history id, turned into a string, with its openid; an
		// id of 12 matches openid "12". Flags are only set to true here and never cleared.
		List<MessageHistoryEntity> list = MessageHistoryDao
				.getInstance()
				.findAll();
		if(list!=null){
			for (int i = 0; i < MessageData_List.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if ((list.get(j).getId()+"")
							.equals(MessageData_List.get(i).getOpenid())) {
						MessageData_List.get(i).setIsSave(true);
					}
				}
			}
		}
	}
}
