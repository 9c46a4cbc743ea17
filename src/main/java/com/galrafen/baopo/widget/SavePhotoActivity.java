/*
 * Has no layout of its own. onCreate starts the camera at once with a file Uri as output, and
 * onActivityResult finishes the activity whatever result comes back, including a cancelled
 * capture.
 */
package com.galrafen.baopo.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 用系统相机拍照，照片存到签到页面读取的固定路径，然后关闭。
 */
public class SavePhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(Environment.getExternalStorageDirectory() + "/BaoPoOffline/photo/blastPhoto.jpg");
        // Creates the photo folder before the camera is asked to write into it.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
