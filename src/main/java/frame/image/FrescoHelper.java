/*
 * Builds Fresco setup objects: a pipeline config with downsampling turned on, and a Drawee
 * controller that loads a URI, decoded at a target size when one is given, auto-plays animations
 * and builds on the view's current controller.
 */
package frame.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 配置与控制器
 */
public class FrescoHelper {

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		return ImagePipelineConfig.newBuilder(context)
				.setDownsampleEnabled(true)
				.build();
	}

	/** 按给定尺寸缩放解码的控制器, 替换 view 原有的控制器 */
	public static DraweeController buildController(SimpleDraweeView view, Uri uri, int width, int height) {
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
		// Resizing applies only when both sides are positive; e.g. 200x0 or -1x300 loads the image
		// at its source size.
		if (width > 0 && height > 0) {
			builder.setResizeOptions(new ResizeOptions(width, height));
		}
		ImageRequest request = builder.build();
		// The controller is only returned; the view keeps its old one until the caller sets this
		// one, and setOldController lets Fresco reuse that old controller's instance.
		return Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(view.getController())
				.setAutoPlayAnimations(true)
				.build();
	}
}
