package com.galrafen.baopo.activity.leader;

import com.galrafen.baopo.activity.ShowPhotoActivity;

/**
 * 查看爆前/爆后图片：extra "image" 是服务器上的相对路径。
 */
public class ShowImage extends ShowPhotoActivity {

    @Override
    protected String getPhotoUrl() {
        return System.getProperty("baopo.image.host", "http://app-server.example/")
                + getIntent().getExtras().getString("image");
    }
}
