/*
 * A full-screen layout that turns remote keys into screen hooks and plays a sound for each key.
 * dispatchKey sends keys to the newest entry of a popup stack when one is open; otherwise it calls
 * the screen's hooks. For arrow keys it compares curName before and after the hook to choose
 * between the edge sound and the move sound. Popups are added and removed through a Handler, so
 * the stack and its views change on that handler's thread after the call returns. With showDown
 * on, five bottom slots show progress for up to five pn keys.
 */
package base.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.callback.BaseKeyHandler;
import base.callback.DialogListener;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.helper.MusicHelper;
import com.dalvino.view.BackgroundImageView;
import com.dalvino.view.ItemView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class PopLayout extends BaseScreen {

	/**
	 * Created in initViews only when noSkin is false; setSkin updates it when it exists.
	 */
	private BackgroundImageView skinView;
	private boolean newBg=false;
	private ImageView newBgView;
	private boolean noSkin;
	/**
	 * 当前布局的皮肤
	 */
	private int skin=R.drawable.skin;

	/**
	 * 弹出窗的队列，前项优先 点击按键优先传给前项，按返回优先关闭前项
	 */
	private ArrayList<DialogListener> popStack=new ArrayList<DialogListener>();
	/**
	 * These flags are read only by initViews, so they must be set before it runs.
	 */
	private boolean showDown;
	/**
	 * When true, dispatchKey plays no sound for arrow and confirm keys and leaves sound to the
	 * screen.
	 */
	private boolean soundHandled;
	/**
	 * Created without a looper, so it posts to the thread that built the layout.
	 */
	private Handler handler=new Handler();
	@SuppressLint("UseSparseArrays")
	public PopLayout(Context context) {
		super(context);
	}


	public void initViews() {
		if(!noSkin){
			skinView = new BackgroundImageView(CurrentActivity.getInstance());
			skinView.setImageRes(skin,-1);
			super.addView(skinView, LayoutUtils.createLayoutParams(0, 0,
				AppConfig.screenWidth, AppConfig.screenHeight, false));
		}

		if(newBg){
			newBgView =new ImageView(CurrentActivity.getInstance());
			super.addView(newBgView, LayoutUtils.createLayoutParams(0, 0,
				AppConfig.screenWidth, AppConfig.screenHeight, false));
		}



		if(showDown){

			// The slots run right to left along the bottom. On a 1920 wide screen their x values
			// are 1520, 1170, 820, 470 and 120, each 300 wide.
			for (int i = 0; i < 5; i++) {
				ItemView v=new ItemView(CurrentActivity.getInstance());
				v.setVisibility(INVISIBLE);
				super.addView(v, LayoutUtils.createLayoutParams( AppConfig.screenWidth-400-i*350,  AppConfig.screenHeight-70, 300, 50, false));

				downViews.add(v);
			}
		}
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	/**
	 * Shared by both key paths as the time of the last handled arrow key, used to drop repeats.
	 */
	private long lastKeyTime;
	/**
	 * Name of the focused item. The hooks are expected to change it when focus moves, and the
	 * sound choice depends on that.
	 */
	protected String curName=null;
	protected int checkednumber;
	/**
	 * 按键处理方法，要想处理按键，就调用此方法
	 * The screens' hooks: OK onUp, up onLeft, left onMenu, right onRight, down onDown, back onQuit,
	 * menu onHome.
	 * @param keyCode
	 * @param msg
	 * @return
	 */
	public boolean dispatchKey(int keyCode, KeyEvent msg) {
		// While any popup is open, the screen's hooks get no keys.
		if(popStack.size()>0){
			return dispatchPopKey(keyCode);
		}else{
			if(keyCode==KeyEvent.KEYCODE_BACK){
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
				onQuit();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_MENU){
				onHome();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
				// Left and right within 100 ms of the last arrow are swallowed; up and down use 50
				// ms.
				if(System.currentTimeMillis()-lastKeyTime<100){
					return true;
				}
				// With nothing focused, an arrow only moves focus to the default item and calls no
				// hook.
				if(curName==null){
					CurrentActivity.getInstance().setFocus(getDefaultFocus());
					return true;
				}
				// The name before the hook; if it is unchanged afterwards the move hit an edge.
				// Names starting with "ft-" still get the move sound.
				String redName=curName;
				onMenu();
				if(!soundHandled)
					if(curName.equals(redName)&&!curName.startsWith("ft-")){
						MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
					}else{
						MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
					}
				lastKeyTime=System.currentTimeMillis();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
				if(System.currentTimeMillis()-lastKeyTime<100){
					return true;
				}
				if(curName==null){
					CurrentActivity.getInstance().setFocus(getDefaultFocus());
					return true;
				}
				String redName=curName;
				onRight();
				if(!soundHandled)
					if(curName.equals(redName)&&!curName.startsWith("ft-")){
						MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
					}else{
						MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
					}
				lastKeyTime=System.currentTimeMillis();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
				if(System.currentTimeMillis()-lastKeyTime<50){
					return true;
				}
				if(curName==null){
					CurrentActivity.getInstance().setFocus(getDefaultFocus());
					return true;
				}
				String redName=curName;
				onLeft();
				// For up, names starting with "mi-" get the move sound even when unchanged.
				if(!soundHandled)
					if(curName.equals(redName)&&!curName.startsWith("mi-")){
						MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
					}else{
						MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
					}
				lastKeyTime=System.currentTimeMillis();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
				if(System.currentTimeMillis()-lastKeyTime<50){
					return true;
				}
				if(curName==null){
					CurrentActivity.getInstance().setFocus(getDefaultFocus());
					return true;
				}
				String redName=curName;
				onDown();
				if(!soundHandled)
					if(curName.equals(redName)&&!curName.startsWith("na-")&&!curName.startsWith("mi-")){
						MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
					}else{
						MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
					}
				lastKeyTime=System.currentTimeMillis();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER){
				if(!soundHandled)
					MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
				onUp();
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_HOME){
				CurrentActivity.getInstance().quit();
				return true;
			}
		}
		return false;
	}

	private boolean dispatchPopKey(int keyCode) {

		// Keys go to the last index, the most recently pushed popup, since pushPop appends to the end.
		DialogListener pop=popStack.get(popStack.size()-1);
		// A popup that handles keys itself gets every key code and decides the result; no sound or
		// debounce is applied for it.
		if(pop instanceof BaseKeyHandler){
			return ((BaseKeyHandler)pop).onKeyDown(keyCode);
		}

		if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER){
			MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
			pop.onConfirm();
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			pop.onBack();
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
			pop.onMenu();
			MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
			return true;
		}else if (keyCode==KeyEvent.KEYCODE_HOME){
			CurrentActivity.getInstance().quit();
			return true;
		}else if (keyCode==KeyEvent.KEYCODE_DPAD_UP||
				keyCode==KeyEvent.KEYCODE_DPAD_DOWN||
				keyCode==KeyEvent.KEYCODE_DPAD_LEFT||
				keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
			// Arrows in a popup use the same 50 ms debounce and lastKeyTime as the screen.
			if(System.currentTimeMillis()-lastKeyTime<50){
				return true;
			}
			String redName=curName;
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					pop.onUp();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					pop.onDown();
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					pop.onLeft();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					pop.onRight();
					break;
				default:
					break;
			}
			// An empty name counts as a move, so the move sound plays; only an unchanged non-empty
			// name plays the edge sound.
			if(TextUtils.isEmpty(curName)||!curName.equals(redName)){
				MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
			}else{
				MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
			}
			lastKeyTime=System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public int getSkin() {
		return skin;
	}
	/**
	 * Updates the visible skin only if initViews already built it; otherwise the id is used when
	 * it does.
	 */
	public void setSkin(int id){
		skin=id;
		if(skinView!=null){
			skinView.setImageRes(skin,-1);
		}
	}


	public String getCur() {
		return curName;
	}
	public void setCur(String cur) {
		this.curName = cur;
	}


	public void setCheckednumber(int checkednumber) {
		this.checkednumber = checkednumber;
	}


	public void onTimed(String name, long time) {
	}
	public void onKeyName(String cur) {

	}



	public void onNamed(String name) {

	}
	public void onNamedDown(String name) {

	}

	public void onDown() {
	}
	public void onUp() {
	}
	public void onNamedLeft(String name) {

	}
	public void onLeft() {
	}
	public void onRight() {
	}
	public void onMenu() {
	}

	public String getDefaultFocus() {
		return null;
	}
	public void onHome() {
	}


	public void onQuit() {

	}
	public void onResume2() {

	}
	public void onPause() {
	}
	public void onStart() {
	}

	public void onStop() {
	}
	public void onDestroy() {
	}
	public void onBack2() {
	}


	/**
	 * Removal runs later on the handler thread, so the popup still receives keys until the posted
	 * task runs.
	 */
	public void removePopView(final View v, final DialogListener pop){
		handler.post(new Runnable() {
			@Override
			public void run() {
				removeView(v);
				popStack.remove(pop);
			}
		});
	}
	public void addPopView(final View v, final RelativeLayout.LayoutParams p, final DialogListener pop ){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A view that already has a parent is neither added nor pushed, so repeated calls
				// cannot add it twice.
				ViewGroup parent = (ViewGroup) v.getParent();
				if (parent == null) {
					addView(v, p);
					pushPop(pop);
				}
			}
		});


	}
	/**
	 * Duplicates are ignored, so a popup appears in the stack once and a single remove takes it
	 * out.
	 */
	public void pushPop(DialogListener pop){
		if(popStack.contains(pop))return;
		popStack.add(pop);
	}
	/**
	 * The five slots built in initViews; a slot with a null pn is free.
	 */
	private ArrayList<ItemView> downViews=new ArrayList<>();

	/**
	 * Updates the slot already showing pn, else claims the first free slot. When all five are
	 * taken the update is dropped.
	 */
	public void updateNow(String pn, long now) {
		if(showDown)
			try {
				boolean has=false;
				for (ItemView item : downViews) {
					if(pn.equals(item.getPn())){
						has=true;
						item.setNow(now );
						break;
					}
				}
				if(!has)for (ItemView item : downViews) {
					if(item.getPn()==null){
						item.setPn( pn);
						item.setNow(now);
						break;
					}
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
	}
	/**
	 * Frees only the first slot showing pn so it can be reused by updateNow.
	 */
	public void clearPn(String pn) {
		if(!showDown)return;
		for (ItemView item : downViews) {

			if(pn.equals(item.getPn())){
				item.setPn(null);
				break;
			}
		}
	}


	public void setNoSKin(boolean noSkin) {
		this.noSkin = noSkin;
	}
	public void setShowDown(boolean showDown) {
		this.showDown = showDown;
	}
	/**
	 * Returns the live stack, so changes made by a caller affect key dispatch.
	 */
	public ArrayList<DialogListener> getPop() {
		return popStack;
	}
	public void setSoundHandled(boolean soundHandled) {
		this.soundHandled = soundHandled;
	}
	@Override
	protected void onWindowVisibilityChanged( int visibility) {
		super.onWindowVisibilityChanged( visibility);
	}


	public void setNewBg(boolean newBg) {
		this.newBg = newBg;
	}

	/**
	 * Has an effect only when setNewBg(true) was set before initViews created the view.
	 */
	public void setNewSkin(String url) {
		if(newBgView !=null){
			ImageLoader.loadImage(url, newBgView);
		}
	}
	/**
	 * Same test dispatchKey uses to route keys to popups.
	 */
	public boolean hasPop(){
		return popStack.size() > 0;
	}
}
