/*
 * Emoji picker panel: a six-column GridView of emoji images that edits the comment input of the
 * hosting Activity. The constructor fills the shared FaceConversionUtil.emojis list on first use
 * and then builds the grid over that same list. Tapping a cell either inserts an emoji tag into
 * the EditText found by CyanPostCommentActivity.EDIT_VIEW, or, for position 23, deletes the
 * character or bracketed tag before the cursor. The context must be an Activity that holds that
 * EditText.
 */
package com.sohu.cyan.android.sdk.ui.cmtpost;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.cyan.android.sdk.activity.CyanPostCommentActivity;
import com.sohu.cyan.android.sdk.entity.ChatEmoji;
import com.sohu.cyan.android.sdk.util.CollectionUtil;
import com.sohu.cyan.android.sdk.util.FaceConversionUtil;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** 
 *说明： 表情选择布局
 */
public class FaceRelativeLayout extends RelativeLayout {

	private List<ChatEmoji> emojis;//表情
	private GridView faceView;
	private Context context;
	
	@SuppressWarnings("deprecation")
    public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
		
		// The emoji list is static and shared, so it is loaded once and later instances reuse it.
		if(CollectionUtil.isEmpty(FaceConversionUtil.emojis)){
		    FaceConversionUtil.getFileText(context);
		}
		emojis = FaceConversionUtil.emojis;

		// emojis must be set before this call, because the adapter built here captures the list
		// reference.
		initFaceView();
		addView(faceView);
	}
	
	/**
	 * 初始化表情
	 */
    @SuppressWarnings("deprecation")
    private void initFaceView() {
		faceView = new GridView(context);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		faceView.setLayoutParams(params);
		FaceAdapter adapter = new FaceAdapter(context,emojis);
		
		faceView.setAdapter(adapter);
		faceView.setNumColumns(6);
		faceView.setBackgroundColor(Color.TRANSPARENT);
		faceView.setHorizontalSpacing(1);
		faceView.setVerticalSpacing(WidgetUtil.dip2px(context, 11));
		// With six columns and STRETCH_COLUMN_WIDTH, the grid width is split evenly among the
		// cells.
		faceView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		faceView.setCacheColorHint(0);
		faceView.setPadding(WidgetUtil.dip2px(context, 5), WidgetUtil.dip2px(context, 20), WidgetUtil.dip2px(context, 5), WidgetUtil.dip2px(context, 20));
		// A transparent selector and a zero cache colour hint keep pressed and scrolling states
		// from painting a highlight over the images.
		faceView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		faceView.setGravity(Gravity.CENTER);
	}
	
	/* 
	 * 表情类继承BaseAdapter
	 * */
	public class FaceAdapter extends BaseAdapter {

		Context context;
		List<ChatEmoji> list;

		public FaceAdapter(Context cxt, List<ChatEmoji> list) {
			context = cxt;
			this.list = list;
		}

		@Override
		public int getCount() {
			// The count follows the emoji list, so each emoji gets exactly one cell.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * 表情布局
		 * */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    AssetManager asm  = context.getResources().getAssets();

			// A new cell is built on every call; convertView is not reused.
			ImageView imageview = new ImageView(context);
			ViewGroup layout = new LinearLayout(context);
			try {
				// The image is read from the app assets at the entry's path and scaled to a 40dp
				// square. If opening or reading fails, the stack trace is printed and the cell
				// shows an empty ImageView.
				InputStream is = asm.open(list.get(position).getPath());
				try {
					imageview.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is), 
					        WidgetUtil.dip2px(context, 40), WidgetUtil.dip2px(context, 40), true));
				} finally {
					// Closing in finally releases the asset stream even when decoding throws.
					is.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			layout.addView(imageview);
			((LinearLayout) layout).setGravity(Gravity.CENTER);
			
			//single listener on image
			class MyGridImageClickListener implements View.OnClickListener {
				/**
				 * Captures the cell's position so the click handler knows which emoji was tapped.
				 */
				int position;
				
				public MyGridImageClickListener(int pos){
					this.position = pos;
				}
				
				@Override
				public void onClick(View v) {
					// Casts the adapter's context to Activity to find the comment EditText, so a
					// non-Activity context throws ClassCastException here.
					EditText editText = ((Activity)context).findViewById(CyanPostCommentActivity.EDIT_VIEW);
					if (position == 23) {// 如果点击了最后一个回退按钮,则调用删除键事件
							int selection = editText.getSelectionStart();
							String text = editText.getText().toString();
							// With the cursor at 0 there is nothing before it, so nothing is
							// deleted.
							if (selection > 0) {
								// When the character before the cursor is ']', the whole tag back
								// to the nearest '[' is removed. For example, "ab[/x]" with the
								// cursor at 6 finds '[' at 2 and deletes 2..6, leaving "ab". With
								// no '[' before it, only the ']' is deleted.
								if("]".equals(text.substring(selection - 1, selection))){
									int preIndex = text.lastIndexOf("[", selection - 1);
									if (preIndex >= 0) {
										editText.getText().delete(preIndex, selection);
									} else {
										editText.getText().delete(selection - 1, selection);
									}
								}else{
									editText.getText().delete(selection - 1,selection);
								}
							}
					} else {// 如果不是删除键,则把相应的表情替换成[],并显示在edittext
						// For an emoji named smile, this builds the tag "[/smile]".
						String str = "[/"+list.get(position).getName()+"]";
						
						try {
							// getContext() resolves to the enclosing FaceRelativeLayout's context.
							// Whatever addFace returns for the asset path and tag is appended to
							// the end of the text, not at the cursor.
							editText.append(FaceConversionUtil.addFace(getContext(), list.get(position).getPath(), str));
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
					}
				}
			}
			// 添加单击事件
			layout.setOnClickListener(new MyGridImageClickListener(position));

			return layout;
		}
	}
}
