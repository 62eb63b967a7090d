/*
 * Builds a dimmed overlay holding four FengleiTile tiles in one centered row. Each tile gets a
 * shared background, its own icon and label, and a tag from "mo-0" to "mo-3".
 */
package com.dalvino.view;

import android.content.Context;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import base.layout.RelativeLayoutHelper;

public class MoreGame extends RelativeLayout {


    private final String[] imgs = { "gm_ic_1.png", "gm_ic_2.png", "gm_ic_3.png", "gm_ic_4.png" };
    private final String[] name = { "休闲益智", "棋牌桌游", "动作冒险", "体育竞技" };

    public MoreGame(Context context) {
        super(context);
        super.setBackgroundColor(0xa0000000);
        final int ADD = 389;
        final int WIDTH = ADD - 10;
        // Four tiles 379 wide at a 389 step span 3*389+379 = 1546, which equals 4*379+30. On a
        // 1920 wide screen this gives sx = (1920-1546)/2 = 187.
        final int total_width = imgs.length*379 + 30;
        final int sx = (AppConfig.screenWidth-total_width)/2;
        final int sy = (AppConfig.screenHeight-246)/2;
        // name is indexed by the same i, so it needs at least as many entries as imgs.
        for (int i = 0; i < imgs.length; i++) {
            FengleiTile tile = new FengleiTile(context);
            tile.setTag("mo-" + i);

            tile.setImage("s_bj.png");
            tile.setIcon(imgs[i]);
            tile.setName(name[i]);
            super.addView(tile, RelativeLayoutHelper.createSizedLayoutParams(sx + ADD * i, sy, WIDTH, 246, false)); // 379游戏的宽高
        }

    }


	public void show() {
	}

    public void remove() {
    }
    
}
