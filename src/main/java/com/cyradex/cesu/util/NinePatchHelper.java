package com.cyradex.cesu.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a NinePatch from a plain bitmap: the area from (left, top) to (right, bottom) stretches,
 * the borders around it keep their size.
 */
public class NinePatchHelper {

	private static final int NO_COLOR = 0x00000001;

	public static NinePatch createNinePatch(Resources res, Bitmap bitmap, int left, int top, int right,
			int bottom, String srcName) {
		if (bitmap == null) {
			return null;
		}
		return new NinePatch(bitmap, createChunk(left, top, right, bottom), srcName);
	}

	/** The serialized Res_png_9patch chunk with one stretchable column and row, and no padding. */
	static byte[] createChunk(int left, int top, int right, int bottom) {
		ByteBuffer buffer = ByteBuffer.allocate(32 + 2 * 4 + 2 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1); // wasDeserialized
		buffer.put((byte) 2); // numXDivs
		buffer.put((byte) 2); // numYDivs
		buffer.put((byte) 9); // numColors
		buffer.putInt(0); // xDivsOffset
		buffer.putInt(0); // yDivsOffset
		buffer.putInt(0); // padding left
		buffer.putInt(0); // padding right
		buffer.putInt(0); // padding top
		buffer.putInt(0); // padding bottom
		buffer.putInt(0); // colorsOffset
		buffer.putInt(left);
		buffer.putInt(right);
		buffer.putInt(top);
		buffer.putInt(bottom);
		for (int i = 0; i < 9; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}
}
