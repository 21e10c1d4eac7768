package com.zm.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A block of text drawn at (x, y), wrapped to width: GetTextIfon wraps it and gives its height,
 * DrawText draws it.
 */
public class TextUtil {
	private String text;
	private int x, y, width, height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<String> lines = new ArrayList<String>();

	public TextUtil(String text, int x, int y, int width, int height, int color, int alpha, int textSize) {
		InitText(text, x, y, width, height, color, alpha, textSize);
	}

	public void InitText(String text, int x, int y, int width, int height, int color, int alpha, int textSize) {
		this.text = text == null ? "" : text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setTextSize(textSize);
	}

	/** Wraps the text to the width and returns the height of the block. */
	public int GetTextIfon() {
		lines.clear();
		for (String paragraph : text.split("\n", -1)) {
			int start = 0;
			do {
				int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
				if (count <= 0) {
					count = Math.min(1, paragraph.length() - start);
				}
				lines.add(paragraph.substring(start, start + count));
				start += count;
			} while (start < paragraph.length());
		}
		height = lines.size() * lineHeight();
		return height;
	}

	public void DrawText(Canvas canvas) {
		if (lines.isEmpty()) {
			GetTextIfon();
		}
		int lineHeight = lineHeight();
		for (int i = 0; i < lines.size(); i++) {
			canvas.drawText(lines.get(i), x, y + (i + 1) * lineHeight - paint.getFontMetricsInt().descent, paint);
		}
	}

	private int lineHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}
}
