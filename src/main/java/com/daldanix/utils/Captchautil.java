package com.daldanix.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture captcha: a random code of letters and digits on a light background with a few
 * noise lines. The code of the last picture is kept for the screen to compare with the user's
 * input (getCode).
 */
public class Captchautil {

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
			'z', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 3;
	private static final int WIDTH = 100, HEIGHT = 40;
	private static final int FONT_SIZE = 26;

	/**
	 * One instance holds one code for the whole process; each createBitmap replaces the previous
	 * code.
	 */
	private static Captchautil instance;

	private final Random random = new Random();
	/**
	 * Null until the first createBitmap. Case is kept, so comparing is up to the caller.
	 */
	private String code;

	private Captchautil() {
	}

	public static synchronized Captchautil getIntance() {
		if (instance == null) {
			instance = new Captchautil();
		}
		return instance;
	}

	/**
	 * Makes a new code and returns its picture.
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.rgb(238, 238, 238));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// 100 / 5 = 20: character i starts at 10 + 20i plus 0..9, so x runs from 10 to 79 and the
		// last glyph still fits.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11) gives 0..10, so the skew is -0.5..0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			int x = step / 2 + i * step + random.nextInt(step / 2);
			// Baseline 20 + 8 + 0..7, that is 28..35, inside the 40-pixel height.
			int y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 5);
			c.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}

		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	/**
	 * The code shown by the last createBitmap.
	 */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels below 160 keep text and lines darker than the 238 grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
