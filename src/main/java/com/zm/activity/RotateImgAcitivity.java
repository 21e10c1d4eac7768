/*
 * Shows an image file passed in by path, lets the user turn it in 90-degree steps, and on confirm
 * writes the result back over the same file as JPEG. processBiz decodes the file into currentBmp,
 * each rotate button swaps currentBmp for a newly rotated copy, and btnOk compresses currentBmp
 * and hands the path back through the result intent. currentBmp is the one bitmap this screen
 * holds at a time; it is recycled when it is replaced and again in onDestroy.
 */
package com.zm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welrerio.R;
import com.zm.base.ZmBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RotateImgAcitivity extends ZmBaseActivity {
    private ImageView rorateImg;
    private ImageView btnCancel;
    private ImageView btnLeftRotate;
    private ImageView btnRightRotate;
    private ImageView btnOk;
    /**
     * Path taken from the imagePath extra; the same path is decoded, overwritten on confirm and
     * returned under cachePath.
     */
    private String imgFullPath = "";
    /**
     * Stays null when the path is missing, empty or names no existing file; in that case the
     * confirm button does nothing.
     */
    private Bitmap currentBmp = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.rotateimage);
        // Views are bound first because processBiz calls setImageBitmap on rorateImg and
        // setListener attaches this activity to the four buttons.
        findViewById();
        processBiz();
        setListener();
    }

    @Override
    public void onClick(View v) {
        // Cancel still returns the path under cachePath, but with RESULT_CANCELED, and the file on
        // disk is not touched.
        if (v.getId() == R.id.btnCancel) {
            Bundle bundle = new Bundle();
            bundle.putString("cachePath", imgFullPath);
            
            Intent resultIntent = new Intent();
            resultIntent.putExtras(bundle);
            setResult(RESULT_CANCELED, resultIntent);
            
            finish();
        }
        else if (v.getId() == R.id.btnLeftRotate){
            
            // -90 turns the image counterclockwise, so a 400x300 bitmap becomes 300x400. The old
            // bitmap is recycled only after the copy exists, because createBitmap reads its
            // pixels.
            Bitmap tempBmp = rotetePhoto(currentBmp, -90);
            
            currentBmp.recycle();
            
            currentBmp = tempBmp;
            
            rorateImg.setImageBitmap(currentBmp);
        }
        else if (v.getId() == R.id.btnRightRotate){
            
            // Same steps as the left turn with +90, which turns the image clockwise.
            Bitmap tempBmp = rotetePhoto(currentBmp, 90);
            
            currentBmp.recycle();
            
            currentBmp = tempBmp;
            
            rorateImg.setImageBitmap(currentBmp);
        }
        else if (v.getId() == R.id.btnOk){
            if (currentBmp != null){
                File imageFile = new File(imgFullPath);
                
                FileOutputStream fos = null;
                
                try {
                    fos = new FileOutputStream(imageFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    currentBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    // The first attempt uses quality 80. While the output is over 100*1024 =
                    // 102400 bytes, the loop retries at 75, 70 and so on down to 0 when options
                    // reaches 80. That is at most 16 retries, and it stops at the first size
                    // within the limit.
                    int options = 0;
                    
                    while (baos.size() > (100*1024) && options < 80){  //循环判断如果压缩后图片是否大于100Kb,大于继续压缩		
                        options += 5;//每次都减少5
                        baos.reset();//重置baos即清空baos
                        baos = new ByteArrayOutputStream();
                        currentBmp.compress(Bitmap.CompressFormat.JPEG, 80 - options, baos);
                    }
                    
                    // Writes the result of whichever attempt ended the loop, even one still over
                    // the limit at quality 0.
                    fos.write(baos.toByteArray());
                    
                    fos.flush();
                    
                    
                } catch (Exception e) {
                    // On any failure the return leaves the activity open with no result set.
                    e.printStackTrace();
                    return;
                }
                finally{
                    // fos stays null if opening the file threw, so close is attempted only on a
                    // stream that was opened.
                    if (fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                // Runs after the finally block and only when the write did not throw, so RESULT_OK
                // and the path are sent only for a completed write.
                Bundle bundle = new Bundle();
                bundle.putString("cachePath", imgFullPath);
                
                Intent resultIntent = new Intent();
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                
                finish();
            }
        }
    }
    
    public void refresh(Object... param) {

    }

    private void findViewById() {
        rorateImg = (ImageView) this.findViewById(R.id.image);
        btnCancel = (ImageView) this.findViewById(R.id.btnCancel);
        btnLeftRotate = (ImageView) this.findViewById(R.id.btnLeftRotate);
        btnRightRotate = (ImageView) this.findViewById(R.id.btnRightRotate);
        btnOk = (ImageView) this.findViewById(R.id.btnOk);
    }

    protected void setListener() {
        btnCancel.setOnClickListener(this);
        btnLeftRotate.setOnClickListener(this);
        btnRightRotate.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    protected void processBiz() {
        // Decoding happens only for a non-empty path to an existing file; otherwise rorateImg
        // keeps whatever the layout gave it.
        imgFullPath = this.getIntent().getStringExtra("imagePath");
        if (imgFullPath != null && imgFullPath.length() > 0){
            File imgFile = new File(imgFullPath);
            if (imgFile != null && imgFile.exists()){
                currentBmp = BitmapFactory.decodeFile(imgFullPath);
                rorateImg.setImageBitmap(currentBmp);
            }
        }
    }
    
    /**
     * Returns a new bitmap that createBitmap builds from the whole source through a rotation
     * Matrix; its bounds fit the rotated image, so a 90-degree turn swaps width and height. The
     * source is left as is, and the callers recycle it.
     */
    public Bitmap rotetePhoto(Bitmap sBmp, int degree) {  
        // 原图的大小  
        int w = sBmp.getWidth();  
        int h = sBmp.getHeight();  

        Matrix matrix = new Matrix();  
        matrix.postRotate(degree);  

        Bitmap newB = Bitmap.createBitmap(sBmp, 0, 0, w, h, matrix, false);  

        return newB;  
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The isRecycled check keeps a bitmap that was already recycled from being recycled again.
		if (currentBmp != null && !currentBmp.isRecycled()){
			currentBmp.recycle();
			currentBmp = null;
		}
	}
}
