/*
 * Shows one image with ImageLoader and BaoPoApplication.options. The URL comes from getPhotoUrl,
 * which reads the "path" extra here and which subclasses override to build the URL another way.
 */
package com.galrafen.baopo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.galrafen.baopo.BaoPoApplication;
import com.galrafen.baopo.guizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看照片：显示 extra "path" 中的图片地址（完整 URL）。
 */
public class ShowPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        ImageView photo = (ImageView) findViewById(R.id.iv_photo);
        ImageLoader.getInstance().displayImage(getPhotoUrl(), photo, BaoPoApplication.options);
    }

    protected String getPhotoUrl() {
        return getIntent().getStringExtra("path");
    }
}
