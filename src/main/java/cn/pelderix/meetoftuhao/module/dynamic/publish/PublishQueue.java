/*
 * Keeps pending posts in a static list with the newest first, and starts a PublishTask for each
 * submitted post.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import java.util.ArrayList;
import java.util.List;

public class PublishQueue {

	public static final String TAG = StringDecrypter.decrypt("");
	public static List<PublishStateBean> queue=new ArrayList<PublishStateBean>();

	public static void submit(PublishStateBean bean) {
		queue.add(0,bean);
		PublishTask task = new PublishTask(bean);
		// Runs on the calling thread, and PublishTask creates its Handler there, so that thread
		// needs a Looper.
		task.run();
	}
}
