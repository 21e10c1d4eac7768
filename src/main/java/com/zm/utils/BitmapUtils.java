/*
 * Composes a share image and writes it to storage. The given picture is scaled into a 600 by 600
 * square at the top of a white canvas, the app logo is drawn near its lower right corner, and two
 * TextUtil text blocks go underneath. The canvas is 600 high plus the value name.GetTextIfon
 * returns plus the logo height. The result is written as PNG data to bz.jpg in the app data folder
 * on the SD path, and that path is returned; any exception returns "".
 */
package com.zm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.welrerio.R;
import com.zm.info.Constant;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	private static final int pading = 10;
	private static final int size = 2;
	private static int WIDTH = 600;
	private static int HIGHT = 600;

	public static String createTextWithBitmap(Context context, String bottomText,int bottomTextSize,
			String nameText,int nameTextSize, Bitmap pic) {
		try {
			
			Bitmap picLogo = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.img_new_logo);
			
			pic.getHeight();
			pic.getWidth();
			int picLogoHeight = picLogo.getHeight();
			int picLogoWidth = picLogo.getWidth();
			
			TextUtil bottom = new TextUtil(bottomText, 20, HIGHT + 30, WIDTH
					- (picLogoWidth + 30), 0, 0, 255,bottomTextSize);
			bottom.InitText(bottomText, pading, HIGHT + 30
					+ size, WIDTH - (picLogoWidth + 30), 0, Color
					.parseColor("#676767"), 255,bottomTextSize);
			bottom.GetTextIfon();

			int namewidth = WIDTH - picLogoWidth / 2 - 30;

			TextUtil name = new TextUtil(nameText, namewidth, picLogoHeight / 3
					* 2 + 20 + HIGHT + size,namewidth, 0, 0, 255,nameTextSize);
			name.InitText(nameText,namewidth, picLogoHeight / 3
					* 2 + 20 + HIGHT + size,namewidth, 0, Color
					.parseColor("#676767"), 255, nameTextSize);
			
			int nameHeight = name.GetTextIfon();
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, HIGHT + nameHeight
					+ picLogoHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawRGB(255, 255, 255);

			Rect dst = new Rect();
			dst.left = (0);
			dst.top = (0);
			dst.right = (WIDTH);
			dst.bottom = (HIGHT);
			canvas.drawBitmap(pic, null, dst, null);

			// With a logo 90 px wide, the logo lands at x 490 and y 570, so it straddles the
			// picture's lower edge. The vertical offset is derived from the logo's width, not its
			// height.
			canvas.drawBitmap(picLogo, WIDTH - 20 - picLogoWidth,
					HIGHT - picLogoWidth / 3, null);

			bottom.DrawText(canvas);
			name.DrawText(canvas);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			String path = SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "bz.jpg";
			File file=new File(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
			FileOutputStream os = new FileOutputStream(new File(path));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
			// The caller's pic is recycled here, so it must not be drawn again after a successful
			// call.
			pic.recycle();
			bitmap.recycle();
			return path;
		} catch (Exception e) {
			return "";
		}

	}
}
