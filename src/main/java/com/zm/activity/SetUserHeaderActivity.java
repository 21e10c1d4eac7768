/*
 * Lets the user get a photo from the camera or the gallery, crop it square, rotate it and return
 * it to the calling screen as a JPEG file path. Taking or picking a photo starts another activity.
 * onActivityResult then copies a shrunken image into the cache through cropPhoto, which sets
 * imgFullPath and currentBmp, and launches the system crop screen. The cropped bitmap replaces
 * currentBmp. The rotate buttons swap currentBmp for a rotated copy, and OK writes currentBmp to
 * imgFullPath and finishes. publicPicName links the camera request to its result, and tempFile is
 * set only on the camera path.
 */
package com.zm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.image.CompressImage;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.utils.BussinessUtils;
import com.zm.utils.PhotoUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zViewBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetUserHeaderActivity extends ZmBaseActivity{

	private static final String TAG = "SetUserHeaderActivity";
	/**
	 * onActivityResult picks its branch by these request codes, so each must stay distinct.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	@SuppressWarnings("unused")
	private static final int PHOTO_ROTATE = 3003;
	private static final int PHOTO_REQUEST_CUT = 3004;
	private PageViewList pageViewaList;
	// 照片名称
	private String publicPicName;
	/**
	 * The bitmap on screen; it is recycled when rotation replaces it and in onDestroy.
	 */
	private Bitmap currentBmp = null;
	/** 当前照片路径 **/
	private String imgFullPath;
	private File imgFile;
	private File tempFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_img);
		this.findViewById();
		this.setClickListen();
		this.initViews();
	}

	@SuppressLint("ClickableViewAccessibility") 
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		pageViewaList.txtTop.setText("设置头像");
	}
	/**
	 * Last touch point, used to turn finger movement into scroll offsets.
	 */
	private float mx,my;
	private void setClickListen() {
    	pageViewaList.imgtopback.setOnClickListener(this);
    	pageViewaList.imgSetCamera.setOnClickListener(this);
    	pageViewaList.imgSetPhoto.setOnClickListener(this);
    	pageViewaList.imgRightRotate.setOnClickListener(this);
    	pageViewaList.imgLeftRotate.setOnClickListener(this);
    	pageViewaList.imgOk.setOnClickListener(this);
    	pageViewaList.imgSetBack.setOnClickListener(this);
    	// Returning true consumes ACTION_DOWN, so MOVE and UP events keep arriving for the drag.
    	pageViewaList.imgSet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mx = event.getX();
					my = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float touchX2 = event.getX();
					float touchY2 = event.getY();
					// Scrolls by whatever distance remains since the last MOVE.
					pageViewaList.imgSet.scrollBy((int) (mx - touchX2), (int) (my - touchY2));
					break;
				case MotionEvent.ACTION_MOVE:
					float touchX = event.getX();
					float touchY = event.getY();
					// Scrolls opposite to the finger, so the content follows it. For example,
					// moving from x=100 to x=120 calls scrollBy(-20, 0), and then the new point
					// becomes the reference.
					pageViewaList.imgSet.scrollBy((int) (mx - touchX), (int) (my - touchY));
					mx = touchX;
					my = touchY;
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	private void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			this.backPage();
			break;
		case R.id.imgSetCamera:
			getPicByTakePhoto();
			break;
		case R.id.imgSetPhoto:
			pickPhotoFromGallery();
			break;
		case R.id.imgSetBack:
			// Returns to the source-choice controls while keeping the current bitmap visible.
			pageViewaList.linCamera.setVisibility(View.VISIBLE);
			pageViewaList.linCrop.setVisibility(View.GONE);
			pageViewaList.imgSet.setImageBitmap(currentBmp);
			break;
		case R.id.imgLeftRotate:
			if (currentBmp == null) {
				break;
			}
			// The rotated copy is built before the old bitmap is recycled, because rotetePhoto
			// reads from it.
			Bitmap LeftBmp = rotetePhoto(currentBmp,-90);
			currentBmp.recycle();
			currentBmp = LeftBmp;
			pageViewaList.imgSet.setImageBitmap(currentBmp);
			break;
		case R.id.imgRightRotate:
			if (currentBmp == null) {
				break;
			}
			Bitmap rightBmp = rotetePhoto(currentBmp,90);
			currentBmp.recycle();
			currentBmp = rightBmp;
			pageViewaList.imgSet.setImageBitmap(currentBmp);
			break;
		case R.id.imgOk:
			if (currentBmp != null) {
				FileOutputStream fos = null;
				try {  
					imgFile = new File(imgFullPath);
		            fos = new FileOutputStream(imgFile);  
		            ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		      		// Starts at quality 80 and drops by 5 while the output is over 100 KB (102400
		      		// bytes). For example, 150 KB at 80 and 120 KB at 75 lead to a retry at 70,
		      		// which stops at 95 KB.
		      		currentBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos); 
		      		int quality = 0;
		      		while(baos.size() > 100 * 1024){
		      			quality += 5;
		      			baos.reset();
		      			baos = new ByteArrayOutputStream(); 
		      			currentBmp.compress(Bitmap.CompressFormat.JPEG, 80-quality, baos); 
		      		}
		      		fos.write(baos.toByteArray());
		            fos.flush();  
		            
		        } catch (Exception e) {  
		            e.printStackTrace();  
		            showToast("保存失败请重试!", Toast.LENGTH_SHORT, false);
		            // On failure the activity stays open and no result is set.
		            return;
		        } finally {  
		        	if(fos != null){
			            try {  
			                fos.close();  
			            } catch (IOException e) {  
			                e.printStackTrace();  
			            }  
		        	}
		        }   
			}
			// Unless saving fails, the caller gets RESULT_OK with "cachePath" set to imgFullPath. That path is
			// null if no photo was ever loaded.
			Bundle data = new Bundle(); 
			data.putString("cachePath", imgFullPath);
			Intent intent = new Intent();
			intent.putExtras(data);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}


	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 调用照相一拍
	 */
	protected void getPicByTakePhoto() {
		try {
			// A millisecond timestamp name, kept so the camera result branch can rebuild the same
			// file path.
			publicPicName = System.currentTimeMillis() + ".jpg";
			String mFilePath = BussinessUtils.getCacheImagePath(this);
			File f = new File(mFilePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			File mImageFile = new File(mFilePath, publicPicName);
			// Passed as EXTRA_OUTPUT so the camera writes the full image to this file rather than
			// returning a thumbnail.
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent cameraintent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(cameraintent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}
	
	//执行裁剪  
	private void crop(Uri uri) {
		// Asks the system crop screen for a 1:1, 250×250 crop. Because return-data is true, the
		// result comes back as a bitmap in the "data" extra, which the PHOTO_REQUEST_CUT branch
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		//设置文件的类型  
		intent.setDataAndType(uri, "image/*");
		//设置为true 则支持本裁剪功能   
		intent.putExtra("crop", "true");
		//Proportional zoom, length and width ratio  
		///设置宽和高的拉伸比例  
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//设置裁剪之后输出图片的大小   
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		//设置图片的存储格式  
		intent.putExtra("outputFormat", "JPEG");
		//设置返回的时候是否返回 boolean  
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + publicPicName;
			// Source and destination are the same path, so the shrunken image overwrites the
			// camera file before it is cropped.
			cropPhoto(cachePath, true, cachePath);
			tempFile = new File(cachePath);
			crop(Uri.fromFile(tempFile));
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri selectedImageUri = data.getData();
			
			// An empty path means the Uri could not be resolved to a file.
			String path = PhotoUtils.getPath(this,selectedImageUri);
			if(!"".equals(path)){
				String picPath = BussinessUtils.getCacheImagePath(this);
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath +  publicPicName;
				// The crop screen works on the original Uri, while cropPhoto copies the picked
				// file into a new cache name that becomes imgFullPath.
				crop(selectedImageUri);
				cropPhoto(cachePath, false, path);
				
			}else{
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
			
		}else if (requestCode == PHOTO_REQUEST_CUT) {  
            Bitmap bitmap = null;  
            try {
                //Get the bitmap after the crop, and display the bitmap in the ImageView  
            	bitmap = data.getParcelableExtra("data");  
            	currentBmp = bitmap;
            	
                // Deleting the temporary file only after the bitmap is displayed keeps the crop
                // input alive until its result arrives.
                pageViewaList.imgSet.setImageBitmap(bitmap);  
               // Delete temporary files 
                tempFile.delete();  
            } catch (Exception e) {
                e.printStackTrace();  
            }
        }
			
	}
	
	private void cropPhoto(String cachePath, boolean isRoate,String filePath) {
		try {
			// Switches from the source-choice controls to the crop controls before loading.
			pageViewaList.linCamera.setVisibility(View.GONE);
			pageViewaList.linCrop.setVisibility(View.VISIBLE);
			int dw = SysInfoUtils.getDisplayMetrics(this).widthPixels;
			int dh = SysInfoUtils.getDisplayMetrics(this).heightPixels;
			// Scales the source to the screen size before caching it, which limits the bitmap's
			// memory.
			InputStream is = CompressImage.compressImage(filePath, dw, dh, 100);
			FileUtils.writeFile(cachePath, is, false);
			// Recorded only after the write succeeds, so a failed load leaves the previous output
			// path.
			imgFullPath = cachePath;
			
			currentBmp = BussinessUtils.decodeFile(cachePath, 50);
			pageViewaList.imgSet.setImageBitmap(currentBmp);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
		}
	}
	/**
	 * Returns a new bitmap and leaves the source untouched. At 90 or −90 degrees the width and
	 * height swap, so 250×200 becomes 200×250.
	 */
	public Bitmap rotetePhoto(Bitmap sBmp, int degree){

		int w = sBmp.getWidth();
		int h = sBmp.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		
		Bitmap newB = Bitmap.createBitmap(sBmp, 0, 0, w, h, matrix, false);
		return newB;
	}
	
	/**
	 * Holds the screen's views. findViewById passes it to zViewBox.viewBox and then uses its
	 * fields right away.
	 */
	class PageViewList {
		public LinearLayout linCrop;
		public LinearLayout linCamera;
		public ImageView imgLeftRotate;
		public ImageView imgRightRotate;
		public ImageView imgOk;
		public ImageView imgSet;
		
		public ImageView imgSetCamera;
		public ImageView imgSetPhoto;
		public ImageView imgSetBack;
		public ImageView imgTopRight;
		public ImageView imgtopback;
		public TextView txtTop;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check avoids recycling twice, since rotation may already have recycled
		// earlier bitmaps.
		if (currentBmp != null && !currentBmp.isRecycled()) {
			currentBmp.recycle();
			currentBmp = null;
		}
	}
}
