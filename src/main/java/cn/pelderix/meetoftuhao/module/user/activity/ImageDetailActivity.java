/*
 * Shows one picture full screen with Fresco: the thumbnail URI from the intent is the
 * low-resolution request, shown while the large URI loads. A missing URI becomes a null request
 * rather than a failing one.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 头像大图：先显示缩略图，原图到了再换上；点一下关闭
 */
public class ImageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_image_detail_layout);
        Uri largeUri = getIntent().getParcelableExtra(StringDecrypter.decrypt(""));
        Uri thumbUri = getIntent().getParcelableExtra(StringDecrypter.decrypt(""));

        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.user_image_detail_sdv);
        // Passing the view's current controller lets Fresco reuse it instead of building a fresh
        // one for the view.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(thumbUri == null ? null : ImageRequest.fromUri(thumbUri))
                .setImageRequest(largeUri == null ? null : ImageRequest.fromUri(largeUri))
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
        // The same listener goes on the image and on the root layout, so a tap on the picture or
        // on the space around it reaches it.
        imageView.setOnClickListener(finishClickListener);
        findViewById(R.id.user_image_detail_root).setOnClickListener(finishClickListener);
    }
}
