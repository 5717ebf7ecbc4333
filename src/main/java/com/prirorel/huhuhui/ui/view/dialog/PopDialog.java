/*
 * A bottom-sheet chooser that gets an image either from a picker or from the camera. Each tap
 * starts an activity for result on the host activity and then closes the sheet, so the host must
 * handle the three request codes in its onActivityResult. For camera shots, the output file path
 * is kept here and read back through getPath. setMulti and setNum choose between a single-image
 * system picker and a PhotoPicker that allows several images.
 */
package com.prirorel.huhuhui.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import prirorel.R;

public class PopDialog {

	Activity mActivity;
	Button from_file, from_camera, cancel;
	public final static int REQUEST_CODE_photo = 121;// 启动照相机
	public final static int REQUEST_CODE_file = 122;// 文档
	public final static int REQUEST_CODE_multi_file = 123;// 文档
	boolean isMulti = false;
	/**
	 * This is the most photos the multi-select picker allows, and it is only used when isMulti is
	 * true.
	 */
	int num = 6;
	/**
	 * Only getFaceFromPhoto sets this path. It is null when storage is not mounted, and otherwise
	 * points to the same temp1.jpg, which is overwritten by every capture.
	 */
	String imageFilePath2;

	public PopDialog(Activity context) {
		this.mActivity = context;
	}

	/**
	 * Each call inflates and builds a new dialog, so the button fields always refer to the latest
	 * sheet.
	 */
	public void showDialog() {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(mActivity, R.style.PopupViewDialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		from_file = (Button) view.findViewById(R.id.from_file);
		from_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFaceFromFile();
				dialog.cancel();
			}
		});
		from_camera = (Button) view.findViewById(R.id.from_camera);
		from_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFaceFromPhoto();
				dialog.cancel();
			}
		});
		cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	void getFaceFromFile() {
		// Multi mode returns REQUEST_CODE_multi_file with the camera tile hidden. Single mode uses
		// ACTION_GET_CONTENT for any image type and returns REQUEST_CODE_file.
		if(isMulti){
			PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
            intent.setPhotoCount(num);
            intent.setShowCamera(false);
            mActivity.startActivityForResult(intent, REQUEST_CODE_multi_file);
		} else {
			Intent intent = new Intent();
			intent.setType("image/*"); //选择图片  
			intent.setAction(Intent.ACTION_GET_CONTENT);
			mActivity.startActivityForResult(intent, REQUEST_CODE_file);
		}
	}

	private void getFaceFromPhoto() {
		// When storage is not mounted, the method returns without launching anything, and getPath
		// then yields null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imageFilePath2 = Environment.getExternalStorageDirectory()
					+ "/sohuodong";
		} else {
			imageFilePath2 = null;
		}
		if (imageFilePath2 == null) {
			return;
		}
		File file = new File(imageFilePath2);
		if (!file.exists()) {
			// mkdir creates only this one folder directly under the external storage root.
			file.mkdir();
		}
		imageFilePath2 += "/temp1.jpg";

		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(imageFilePath2)));
		mActivity.startActivityForResult(intent, REQUEST_CODE_photo);
	}

	public String getPath() {
		return imageFilePath2;
	}

	public void setMulti(boolean isMulti) {
		this.isMulti = isMulti;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
