/*
 * Captures a photo with the camera or picks one from the gallery, keeps it in one fixed file,
 * shows a preview, and uploads it with the task id and an image type. Both sources end in the same
 * file, so onActivityResult only checks that the file exists to set hasPhoto, and the confirm
 * button needs that flag before upload can run. The upload response decides the outcome: on
 * success the activity closes, a token error sends the user to login and closes every activity,
 * and any other error shows a toast and stays open.
 */
package com.galrafen.baopo.activity.safetyofficer;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.Constants;
import com.galrafen.baopo.util.HttpAsyncTask;
import com.galrafen.baopo.util.HttpAsyncTaskListenerAdapter;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.SpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照或从相册选择一张照片并上传。调用方以 RESULT_CANCELED 收到 extra "imageId"；未上传就返回时没有数据。
 */
public class ChoosePicture extends BaseAcitvity {

	/**
	 * Read from the JSON stored under "userInfo"; supplies the user id and the encoded token for
	 * upload.
	 */
	private User user;
	/**
	 * Its task id is sent with the upload, and an empty id also selects image type 5 in
	 * getImageType.
	 */
	private BlastingTask taskItem;
	/**
	 * This caption is both the screen title and the key that getImageType matches against.
	 */
	private String type;
	/**
	 * One reused path: the camera writes into it, a gallery pick is copied over it, so each new
	 * photo replaces the last one.
	 */
	private File file;
	/**
	 * Starts false, so a file left from an earlier visit is not uploaded until a new capture or
	 * pick returns RESULT_OK.
	 */
	private boolean hasPhoto = false;
	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safetyofficer_choose_picture);

		SpUtil.getInstance();
		user = new Gson().fromJson(SpUtil.getSharePerference(this).getString("userInfo", ""), User.class);
		// Precondition: the caller must pass extras holding both "taskItem" and "type", or
		// getExtras() here is null.
		taskItem = (BlastingTask) getIntent().getExtras().get("taskItem");
		type = getIntent().getExtras().getString("type");
		file = new File(Environment.getExternalStorageDirectory() + "/BaoPoOffline/photo/choosePicture.jpg");

		photo = (ImageView) findViewById(R.id.image);
		Button camera = (Button) findViewById(R.id.item_popupwindows_camera);
		Button album = (Button) findViewById(R.id.item_popupwindows_Photo);
		Button confirm = (Button) findViewById(R.id.safetyofficer_choose_picture_confirm);

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera app writes straight to EXTRA_OUTPUT, so the parent directory must
				// already exist.
				file.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the full-size image goes to the file, so the result for
				// request 1 needs nothing from data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Request code 1 is the camera and 2 is the gallery; only 2 needs a copy step in
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasPhoto) {
					upload();
				} else {
					L.longToast(ChoosePicture.this, "请先拍照或从相册选择照片");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed return leaves hasPhoto and the preview exactly as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The gallery returns a content Uri, not a file path, so its bytes are streamed through
		// the ContentResolver.
		if (requestCode == 2) {
			// 把相册里选中的图片复制到上传文件
			try {
				file.getParentFile().mkdirs();
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of stream; with an 8192-byte buffer it never returns 0,
				// so > 0 ends the loop only at the end.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// For the camera this check is the only sign that the camera really wrote the file.
		hasPhoto = file.exists();
		if (hasPhoto) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes every fourth pixel in each direction, so a 4000×3000
			// photo previews at 1000×750; the uploaded file keeps its full size.
			options.inSampleSize = 4;
			photo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
		}
	}

	/**
	 * 照片种类：1 爆前，2 爆后，3 发放，4 退库，5 入库，7 监理。
	 */
	private int getImageType() {
		// The caption is tested first; only when no caption matches does the task id choose the
		// type. For example, an unmatched caption with task id "" gives 5, and any other id, even
		// null, gives 4.
		if ("上传监理照片".equals(type)) {
			return 7;
		} else if ("上传发放照片".equals(type)) {
			return 3;
		} else if ("上传爆前照片".equals(type)) {
			return 1;
		} else if ("上传爆后照片".equals(type)) {
			return 2;
		} else if ("".equals(taskItem.getBlasting_task_id())) {
			// 入库照片没有任务
			return 5;
		}
		return 4;
	}

	private void upload() {
		String strToken = "";
		try {
			// The stored token is Base64-decoded, then decrypted; if decryption fails, the request
			// is still sent with an empty token.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userID", user.getUserId());
		params.put("strToken", strToken);
		params.put("blastingTaskId", taskItem.getBlasting_task_id());
		params.put("imageType", getImageType());
		Map<String, File> files = new HashMap<String, File>();
		// The photo goes as a file part named "image", next to the form fields above.
		files.put("image", file);
		HttpAsyncTask.createHttpAsyncTask(this, Constants.SAFETY_OFFICER_UPLOAD_IMAGE, params, files,
				new HttpAsyncTaskListenerAdapter() {
					@Override
					public void handleResult(boolean isSuccess, String result) {
						// The activity stays open, so the user can press confirm again to retry.
						if (!isSuccess) {
							L.longToast(ChoosePicture.this, "图片上传失败，请重试");
							return;
						}
						try {
							JSONObject response = new JSONObject(result);
							// STATUS arrives as a string; anything other than "true" (case
							// ignored) takes the error branch.
							if (Boolean.parseBoolean(response.getString("STATUS"))) {
								Intent data = new Intent();
								data.putExtra("imageId", response.getString("imageId"));
								// 调用方只认 RESULT_CANCELED
								setResult(RESULT_CANCELED, data);
								finish();
							} else {
								String stateMarker = response.getString("INFO");
								// INFO "1" and "2" are token errors that force a new login; "3",
								// "4" and "99" have fixed messages; any other INFO text is shown
								// as it is.
								if (stateMarker.equals("1")) {
									L.longToast(ChoosePicture.this, "该Token不存在，请重新登录！");
									startActivity(new Intent(ChoosePicture.this, LoginAcitivity.class));
									AppManager.getAppManager().finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(ChoosePicture.this, "该Token已经过期，请重新登录！");
									startActivity(new Intent(ChoosePicture.this, LoginAcitivity.class));
									AppManager.getAppManager().finishAllActivity();
								} else if (stateMarker.equals("3")) {
									L.longToast(ChoosePicture.this, "参数异常");
								} else if (stateMarker.equals("4")) {
									L.longToast(ChoosePicture.this, "无权限");
								} else if (stateMarker.equals("99")) {
									L.longToast(ChoosePicture.this, "系统出错");
								} else {
									L.longToast(ChoosePicture.this, stateMarker);
								}
							}
						} catch (JSONException e) {
							// A malformed reply is only logged, and the screen stays open.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected String getTitleName() {
		return type;
	}
}
