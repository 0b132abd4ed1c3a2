package com.talsarel.common.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text wrapped into a box on a canvas. x is the box's left edge, y the baseline of the
 * first line, w the box width and h the height left below that first baseline; lines that would
 * fall below it are not drawn. The background is filled with bgColor at the given alpha (0 draws
 * none). Line breaks in the text start a new line.
 */
public class TextUtil {

	/** Space between lines, in px. */
	private static final int LINE_SPACING = 3;

	private String text;
	private int x;
	private int y;
	private int width;
	private int height;
	private int bgColor;
	private int textColor;
	private int alpha;
	private int textSize;
	private Paint paint;

	public TextUtil(String text, int x, int y, int w, int h, int bgColor, int textColor,
			int alpha, int textSize) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.bgColor = bgColor;
		this.textColor = textColor;
		this.alpha = alpha;
		this.textSize = textSize;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
	}

	public void DrawText(Canvas canvas) {
		if (text == null) {
			return;
		}
		if (alpha > 0) {
			Paint bgPaint = new Paint();
			bgPaint.setColor(bgColor);
			bgPaint.setAlpha(alpha);
			canvas.drawRect(x, y - textSize, x + width, y + height, bgPaint);
		}
		paint.setColor(textColor);
		paint.setAlpha(Color.alpha(textColor));
		int lineHeight = textSize + LINE_SPACING;
		List<String> lines = splitLines();
		for (int i = 0; i < lines.size(); i++) {
			int offset = i * lineHeight;
			if (i > 0 && offset > height) {
				break;
			}
			canvas.drawText(lines.get(i), x, y + offset, paint);
		}
	}

	/**
	 * Breaks the text into lines no wider than the box, character by character (the texts are
	 * mostly Chinese, which has no spaces to break at).
	 */
	private List<String> splitLines() {
		List<String> lines = new ArrayList<String>();
		String[] paragraphs = text.split("\n", -1);
		for (String paragraph : paragraphs) {
			if (paragraph.length() == 0) {
				lines.add("");
				continue;
			}
			int start = 0;
			while (start < paragraph.length()) {
				int count = paint.breakText(paragraph, start, paragraph.length(), true,
						width > 0 ? width : Float.MAX_VALUE, null);
				if (count <= 0) {
					count = 1;
				}
				lines.add(paragraph.substring(start, start + count));
				start += count;
			}
		}
		return lines;
	}
}
