/*
 * Shows a five-column grid of menu entries and opens a list screen for the chosen entry. onCreate
 * builds the grid, then loadMenuData fills it from the string cached under MenuData in
 * SharedPrefsUtil, or from ApiClient.getMenuData when that cache is empty or fails to parse. A
 * network response is cached for later launches. Selection listeners keep selectedPosition,
 * currentPage and the adapter's selectedPosition in step, and the direction listener reads them
 * with pageCount to choose between the Bianyuan and Fangxiang sounds.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import base.listener.DirectionListener;
import base.main.MainActivity;
import base.screen.FocusGridView;
import base.utils.SharedPrefsUtil;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.adapter.MenuAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.MenuDataBean;
import com.dalvino.parser.MenuDataParser;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.MusicHelper.MusicType;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Call;

public class MenuActivity extends MainActivity
{
	/**
	 * Row length used by the row maths below; setNumColumns(5), onRight and onLeft use the literal
	 * 5, so all of them must change together.
	 */
	private final int itemsPerPage = 5;
	private RelativeLayout rootLayout;
	
	private FocusGridView menuGrid;
	private MenuAdapter adapter;
	private MenuDataBean menuData;
	
	/**
	 * 1-based row of the selected item, set only by onItemSelected; compared with 1 and with
	 * pageCount to detect the top and bottom rows.
	 */
	private int currentPage;
	/**
	 * Number of grid rows, recomputed whenever new menu data is installed.
	 */
	private int pageCount;
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		rootLayout= findViewById(R.id.rl);		
		// setupGridView must run first: it needs rootLayout from the line above, and loadMenuData
		// installs its adapter on the grid created there.
		setupGridView();
		loadMenuData();
	}

	private void loadMenuData()
	{
		String localData=(String)SharedPrefsUtil.get("MenuData", "");

		// A non-empty cache skips the network, and an empty string from the default triggers
		// fetchMenuData. A cache that parses to a null or empty list leaves the grid without an
		// adapter and does not fetch.
		if(!TextUtils.isEmpty(localData))
		{
			try
			{
				menuData=new MenuDataParser().parse(localData);
				if(menuData!=null && menuData.getItem()!=null && menuData.getItem().size()>0)
				{
					// one row per five items, a partial last row counts as a row
					pageCount=menuData.getItem().size()/itemsPerPage+(menuData.getItem().size()%itemsPerPage==0?0:1);
					adapter=new MenuAdapter(this,menuData);					
					menuGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			catch(Exception e)
			{
				// A cache that fails to parse falls back to the network, whose response then
				// overwrites the cached string.
				fetchMenuData();
				ThrowableExtension.printStackTrace(e);
			}
		}
		else
		{
			fetchMenuData();
		}
	}
	
	public void fetchMenuData()
	{
		ApiClient.getMenuData(this, new ResultCallback<MenuDataBean>()
		{
			@Override
			public void onSuccess(MenuDataBean data)
			{
				handleMenuData(data);
			}
			
			@Override
			public void onError(Call call, Exception e)
			{
			}

			public void handleMenuData(MenuDataBean data)
			{
				menuData=data;
				// Example: 12 items give 12/5 = 2, plus 1 for the remainder of 2, so 3 rows.
				pageCount=data.getItem().size()/itemsPerPage+(data.getItem().size()%itemsPerPage==0?0:1);
				// Each result builds a fresh adapter rather than updating the old one, so a
				// selectedPosition held by the previous adapter is not carried over.
				adapter=new MenuAdapter(MenuActivity.this,data);
				menuGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();				
			}
			
			@Override
			public void onResponse(String response)
			{
				// Caches the raw response string so loadMenuData can parse it on the next launch
				// without waiting for the network.
				SharedPrefsUtil.put("MenuData", response);
			}
		});

	}
	
	private void setupGridView()
	{		
		menuGrid=new FocusGridView(MainActivity.getInstance());
		menuGrid.setGainFocus(false);
		rootLayout.addView(menuGrid);
		
		RelativeLayout.LayoutParams params=LayoutUtils.getLayoutParams(116,0,-1,-1, false);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		menuGrid.setLayoutParams(params);
		menuGrid.setPadding(88,50,158,30);
		menuGrid.setFocusBitmap(R.drawable.menu_fouce);		
		menuGrid.setScaleXOffset(1.36f);
		menuGrid.setScaleYOffset(2.15f);
		menuGrid.setCursorXOffset(-52);
		menuGrid.setCursorYOffset(-44);
		menuGrid.setVerticalSpacing(18);		
		menuGrid.setHorizontalSpacing(1);
		menuGrid.setNumColumns(5);		
		menuGrid.setVerticalScrollBarEnabled(false);
		menuGrid.setClipToPadding(false);
		menuGrid.setClipChildren(false);		
		menuGrid.setSelector(android.R.color.transparent);		
		menuGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
			{
				selectedPosition=position;
				// Converts the position to a 1-based row: position 7 gives 7/5 + 1 = 2.
				currentPage=position/itemsPerPage+1;
				if(adapter!=null)
					adapter.selectedPosition=position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){  }
		});
		
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{				
				// The Queding sound plays on every click, even when there is no data to open.
				MusicHelper.getInstance().play(MusicType.Queding);
				if(adapter!=null && menuData!=null)
				{
					if(menuData.getItem()!=null && menuData.getItem().get(position)!=null)
					{
						// The item's id is passed as menuType to MenuListActivity together with
						// the clicked position.
						String menuType=((MenuDataBean.ItemBean)menuData.getItem().get(position)).getId();
						adapter.selectedPosition=position;
						Intent intent=new Intent(MenuActivity.this,MenuListActivity.class);
						intent.putExtra("selectPostion",position).putExtra("menuType",menuType);
						startActivity(intent);
						
						// Event names are 1-based: position 0 reports caidan_1.
						MainActivity.onEvent("caidan_"+(position+1));
					}
				}
			}
		});
		
		// plays the edge sound when focus cannot move further in that direction
		menuGrid.setDirectionListener(new DirectionListener()
		{
			
			@Override
			public boolean onUp()
			{
				if(currentPage==1)
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				else
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				// Each direction handler only picks a sound and returns false.
				return false;
			}
			
			@Override
			public boolean onRight()
			{
				// Bianyuan plays in the last column or on the final item of a short last row: with
				// 7 items, position 6 has 6%5 = 1, but 6+1 equals 7.
				if((selectedPosition%5 != 4) && (selectedPosition+1)!= menuData.getItem().size())
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				else
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				return false;
			}
			
			@Override
			public boolean onCenter()
			{
				return false;
			}
			
			@Override
			public boolean onLeft()
			{
				if(selectedPosition%5 == 0)
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				else
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				return false;
			}
			
			@Override
			public boolean onDown()
			{
				if(currentPage==pageCount)
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				else
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				return false;
			}
		});
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Menu key closes this screen, and the event is still passed to the base class.
		if(keyCode==KeyEvent.KEYCODE_MENU)
			finish();
		return super.onKeyDown(keyCode, event);
	}
}
