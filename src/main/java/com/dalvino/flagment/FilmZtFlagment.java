package com.dalvino.flagment;

import android.content.Context;
import android.view.View;

import base.main.MainActivity;

import com.dalvino.view.FilmTitleView;

import org.json.JSONObject;

/**
 * The film strip of a film topic page (FilmZtScreen): the film strip of FilmFlagment with a
 * FilmTitleView (poster and title of a SearchDataBean) for each film.
 */
public class FilmZtFlagment extends FilmFlagment {

	public FilmZtFlagment(Context context) {
		super(context);
	}

	@Override
	protected View newTile(JSONObject item, int[] pos) {
		FilmTitleView tile = new FilmTitleView(MainActivity.getInstance());
		tile.setData(item);
		tile.setPos(pos);
		return tile;
	}
}
