/*
 * Shows a four-column grid of menu entries and opens a list screen for the chosen entry, swapping
 * the grid for a no-network image when the request fails. onCreate builds the image, the grid and
 * a single adapter. loadMenuData then shows any usable string cached under MenuData and always
 * requests fresh data from ApiClient.getMenuData397. The raw response is cached, and the parsed
 * result is pushed into the same adapter. Selection listeners keep selectedPosition, currentPage
 * and the adapter's selectedPosition in step, and the direction listener uses them with pageCount
 * to pick a sound and toggle the grid's drawOriginal flag.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.listener.DirectionListener;
import base.main.MainActivity;
import base.screen.FocusGridView;
import base.utils.SharedPrefsUtil;
import base.utils.Logger;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.adapter.MenuAdapter397;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.MenuDataBean397;
import com.dalvino.parser.MenuDataParser397;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.MusicHelper.MusicType;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import okhttp3.Call;

public class MenuActivity397 extends MainActivity
{	
	private RelativeLayout rootLayout;
	/**
	 * Hidden until a request fails; centred in rootLayout on its own.
	 */
	private ImageView noNetworkImage;
	private FocusGridView menuGrid;
	private MenuAdapter397 adapter;
	private MenuDataBean397 menuData;
	
	private int currentPage;
	/**
	 * Row count of the current data at four items per row; stays 0 until data with a non-null list
	 * arrives.
	 */
	private int pageCount;
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		rootLayout= findViewById(R.id.rl);		
		
		// setupGridView has to run before loadMenuData because it creates the adapter that
		// loadMenuData and the callback call setData on.
		setupGridView();
		loadMenuData();
	}

	private void loadMenuData()
	{
		String localData=(String)SharedPrefsUtil.get("MenuData", "");

		// Cached data is shown at once when it parses to a non-empty list; parse errors are only
		// logged.
		if(!TextUtils.isEmpty(localData))
		{
			try
			{
				menuData=new MenuDataParser397().parse(localData);
				if(menuData!=null && menuData.getList()!=null && menuData.getList().size()>0)
				{
					// one row per four items, a partial last row counts as a row
					pageCount=menuData.getList().size()/4+(menuData.getList().size()%4==0?0:1);
					adapter.setData(menuData);
					adapter.notifyDataSetChanged();
				}
			}
			catch(Exception e)
			{
				ThrowableExtension.printStackTrace(e);
			}
		}
		// Runs whether or not the cache was usable, so cached content is shown first and then
		// replaced by the network result.
		fetchMenuData();

	}
	
	public void fetchMenuData()
	{
		ApiClient.getMenuData397(this, new ResultCallback<MenuDataBean397>()
		{
			@Override
			public void onSuccess(MenuDataBean397 data)
			{
				handleMenuData(data);
			}
			
			@Override
			public void onError(Call call, Exception e)
			{
				// On failure the grid is hidden and the no-network image is shown in its place.
				noNetworkImage.setVisibility(View.VISIBLE);
				menuGrid.setVisibility(View.GONE);
			}

			public void handleMenuData(MenuDataBean397 data)
			{
				// A null result keeps the previous menuData, so cached data stays on screen; only
				// a missing list stops the update.
				if(data!=null)
					menuData=data;
				if(menuData==null || menuData.getList()==null)
					return;
				// Example: 10 items give 10/4 = 2, plus 1 for the remainder of 2, so 3 rows.
				pageCount=menuData.getList().size()/4+(menuData.getList().size()%4==0?0:1);
				// The adapter made in setupGridView is reused, and only its data is replaced.
				adapter.setData(menuData);
				adapter.notifyDataSetChanged();				
			}
			
			@Override
			public void onResponse(String response)
			{
				SharedPrefsUtil.put("MenuData", response);
			}
		});

	}
	
	private void setupGridView()
	{	
		noNetworkImage=new ImageView(this);
		noNetworkImage.setImageResource(R.drawable.icon_no_network);
		RelativeLayout.LayoutParams noNetworkLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		noNetworkLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		noNetworkImage.setLayoutParams(noNetworkLayoutParams);
		noNetworkImage.setVisibility(View.GONE);
		rootLayout.addView(noNetworkImage);
		
		// The grid and its adapter exist before any data is loaded, so clicks and key events can
		// arrive while menuData is still null.
		menuGrid=new FocusGridView(this);		
		menuGrid.setGainFocus(false);
		rootLayout.addView(menuGrid);
		
		RelativeLayout.LayoutParams params=LayoutUtils.getLayoutParams(132,0,-1,-1, false);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		adapter=new MenuAdapter397(this);
		menuGrid.setAdapter(adapter);
		menuGrid.setLayoutParams(params);
		menuGrid.setPadding(50,50,188,50);
		menuGrid.setFocusBitmap(R.drawable.menu_fouce_397);		
		menuGrid.setScaleXOffset(1.22f);
		menuGrid.setScaleYOffset(1.4f);
		menuGrid.setCursorXOffset(-39);
		menuGrid.setCursorYOffset(-41);
		menuGrid.setVerticalSpacing(80);		
		menuGrid.setHorizontalSpacing(48);
		menuGrid.setNumColumns(4);		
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
				// 1-based row: position 5 gives 5/4 + 1 = 2.
				currentPage=position/4+1;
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
				MusicHelper.getInstance().play(MusicType.Queding);
				// When no data has loaded, a click only plays the Queding sound and opens nothing.
				if(menuData!=null)
				{
					List<MenuDataBean397.ItemBean> l = menuData.getList();
					if(adapter!=null && menuData!=null && l!=null)
					{
						if(l.get(position)!=null)
						{
							// The item's int id becomes menuType for MenuListActivity397 and is
							// sent with the clicked position.
							int type=l.get(position).getId();
							Logger.d("test", "onItemClick："+"position"+position+"type："+type);
							
							adapter.selectedPosition=position;
							Intent intent=new Intent(MenuActivity397.this,MenuListActivity397.class);
							intent.putExtra("selectPosition",position).putExtra("menuType",type);
							startActivity(intent);
							
							// Event names are 1-based: position 0 reports caidan_1.
							MainActivity.onEvent("caidan_"+(position+1));
							Logger.log("test", "onItemClick："+"caidan_"+(position+1));
						}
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
				// drawOriginal is cleared at the start of every direction and set again only by up
				// or left while item 0 is selected.
				menuGrid.setDrawOriginal(false);
				if(currentPage==1)
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				else
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				
				if(menuGrid.getSelectedItemPosition()==0)
				{
					menuGrid.setDrawOriginal(true);
				}
				return false;
			}			
			@Override
			public boolean onRight()
			{
				menuGrid.setDrawOriginal(false);
				// Bianyuan plays in the last column or on the final item: with 10 items, position
				// 9 has 9%4 = 1, but 9+1 equals 10. Without data, only the column test applies.
				if( (selectedPosition%4 != 3) && (menuData==null || menuData.getList()==null || (selectedPosition+1)!= menuData.getList().size()) )
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				else
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				return false;
			}			
			@Override
			public boolean onCenter(){return false;}
			
			@Override
			public boolean onLeft()
			{
				menuGrid.setDrawOriginal(false);
				if(selectedPosition%4 == 0)
					MusicHelper.getInstance().play(MusicType.Bianyuan);
				else
					MusicHelper.getInstance().play(MusicType.Fangxiang);
				
				if(menuGrid.getSelectedItemPosition()==0)
				{
					menuGrid.setDrawOriginal(true);
				}
				
				return false;
			}
			
			@Override
			public boolean onDown()
			{
				menuGrid.setDrawOriginal(false);
				// Bianyuan plays on the last row: with 10 items the rows run 1 to 3, so positions
				// 8 and 9 are on row 3.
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
		// Menu closes this screen, and the key event still reaches the base class.
		if(keyCode==KeyEvent.KEYCODE_MENU)
			finish();
		return super.onKeyDown(keyCode, event);
	}
}
