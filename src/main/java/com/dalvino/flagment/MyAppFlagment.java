package com.dalvino.flagment;

import android.content.Context;

import base.main.MainActivity;

import com.dalvino.view.AppMenu;
import com.dalvino.view.ShortTile;

/**
 * The "my apps" (我的应用) tab of the home screen: its title by language row, and the app menu
 * (open or uninstall) for the installed app a shortcut tile holds.
 */
public class MyAppFlagment extends BaseFlagment {

    /** Title by language row (simplified, traditional). */
    public static final String[][] LANG = new String[][] {
            new String[] { "我的应用" },
            new String[] { "我的應用" } };

    private AppMenu menu;

    public MyAppFlagment(Context context) {
        super(context);
    }

    /** Shows the app menu for the tile's package; a tile without an installed package has none. */
    public void showMenu(ShortTile tile) {
        if (tile == null || tile.getPn() == null) {
            return;
        }
        if (menu == null) {
            menu = new AppMenu(MainActivity.getInstance());
        }
        menu.setFocusable(true);
        menu.requestFocus();
        menu.show(tile.getPn());
    }
}
