/*
 * Produces a copy of a bitmap with rounded corners, either on all four corners or on the two
 * corners of one side, for use as a Picasso Transformation. fillet draws an opaque mask shape into
 * a new transparent ARGB_8888 bitmap through one of the clip helpers, then draws the source over
 * it with SRC_IN so source pixels survive only inside the mask. transform runs fillet with the
 * stored type and radius and then recycles the source, while key folds both settings into the
 * cache key.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundTransformation implements Transformation {
	/**
	 * These side codes are only compared for equality in fillet, and any value that matches none
	 * of TOP, LEFT, RIGHT or BOTTOM, ALL included, rounds every corner.
	 */
	public static final int TOP    = 547120;
	public static final int BOTTOM = 847120;
	public static final int LEFT   = 647120;
	public static final int RIGHT  = 747120;
	public static final int ALL    = 347120;
	private int type               = ALL;
	/**
	 * Corner radius in pixels, used for both the x and y radius of each rounded rectangle.
	 */
	private int roundPx            = 6;
	
	public RoundTransformation () {}
	
	public RoundTransformation(int type, int roundPx) {
		this.type = type;
		this.roundPx = roundPx;
	}
	
	public static void clipAll(Canvas canvas, Paint paint,int roundPx,int width, int height){
		RectF rectF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	}
	
	/**
	 * A plain rectangle fills from the top down to height - roundPx, and a rounded rectangle 2 *
	 * roundPx tall overlaps it at the bottom, so only the bottom corners come out curved; with
	 * height 100 and roundPx 6 the rect spans 0 to 94 and the rounded one 88 to 100.
	 */
	public static void clipBottom(Canvas canvas, Paint paint,int roundPx,int width, int height){
		canvas.drawRect(new Rect(0, 0, width, height - roundPx), paint);
		RectF rectF = new RectF(0, height - (roundPx * 2), width, height);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	}
	
	public static void clipLeft(Canvas canvas, Paint paint,int roundPx,int width, int height){
		canvas.drawRect(new Rect(roundPx, 0, width, height), paint);
		RectF rectF = new RectF(0, 0, roundPx * 2, height);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	}
	
	public static void clipRight(Canvas canvas, Paint paint,int roundPx,int width, int height){
		canvas.drawRect(new Rect(0, 0, width - roundPx, height), paint);
		RectF rectF = new RectF(width -(2*roundPx), 0, width ,height);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	}
	
	public static void clipTop(Canvas canvas, Paint paint,int roundPx,int width, int height){
		canvas.drawRect(new Rect(0, roundPx, width, height), paint);
		RectF rectF = new RectF(0, 0, width, roundPx *2);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	}
	
	/**
	 * Returns a new bitmap and leaves the source untouched; any Exception while creating or
	 * drawing yields null instead of a partial result.
	 */
	public static Bitmap fillet(int type, Bitmap bitmap,int roundPx) { 
        Bitmap output = null;
        try{
	        int width  = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
	        Canvas canvas = new Canvas(output);
	        // Starts fully transparent so everything outside the drawn mask keeps alpha 0 in the
	        // output.
	        canvas.drawARGB(0, 0, 0, 0);
	        Paint paint = new Paint();
	        
	        paint.setAntiAlias(true);
	        // Only the mask's opaque alpha matters here, because the SRC_IN pass below replaces
	        // this colour with the source pixels.
	        final int color = 0xFF424242;
	        paint.setColor(color);
	        if (TOP == type) {
	        	clipTop(canvas, paint, roundPx, width, height);
	        } else if (LEFT == type) {
	        	clipLeft(canvas, paint, roundPx, width, height);
	        } else if (RIGHT == type) {
	        	clipRight(canvas, paint, roundPx, width, height);
	        } else if (BOTTOM == type) {
	        	clipBottom(canvas, paint, roundPx, width, height);
	        } else {
	        	clipAll(canvas, paint, roundPx, width, height);
	        }
	        // SRC_IN keeps source colour scaled by the mask's alpha already on the canvas, so
	        // anti-aliased mask edges give soft corners.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
	        final Rect src = new Rect(0, 0, width, height);	        
	        canvas.drawBitmap(bitmap, src, src, paint); 
        }
        catch(Exception e){
        	output=null;
        }
        return output; 
    }

	@Override
    public String key() {
		// Both settings go into the key so results with a different side or radius are cached
		// separately.
		return "round(type=" + type + ",roundPx=" + roundPx + ")";
    }
	
	@Override
    public Bitmap transform(Bitmap source) {
		Bitmap result = fillet(type, source, roundPx);
        source.recycle();
        return result;
    }
}
