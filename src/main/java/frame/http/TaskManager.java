/*
 * Keeps started RepeatThread tasks for each TaskListener in two static concurrent maps: one lists
 * every task, the other maps tags to tagged tasks. startTask starts a task and then registers it,
 * and for a tagged task it first cancels whatever task is registered under that tag. cancelTask,
 * cancelByTag and cancelAll call RepeatThread.cancel on the tasks they find and remove their
 * entries.
 */
package frame.http;

import frame.base.RepeatThread;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {

	//跟订listner保存当前在执行的线程
	private static Map<TaskListener,Vector<RepeatThread>> tasks = new ConcurrentHashMap<TaskListener,Vector<RepeatThread>>();

	private static Map<TaskListener, Map<String, RepeatThread>> tagTasks = new ConcurrentHashMap<TaskListener, Map<String, RepeatThread>>();

	/**
	 * 新增线程任务 （加入集合保存）
	 *
	 * @param listener
	 * @param task
	 * @param tag
	 */
	public static synchronized void addTask(TaskListener listener,RepeatThread task,String tag)
	{
		// addTask is synchronized, so two threads adding a listener's first task cannot each
		// create a Vector and lose one of them.
		if(tasks.containsKey(listener)){
			tasks.get(listener).add(task);
		}
		else
		{
			Vector<RepeatThread> newTasks = new Vector<RepeatThread>();
			newTasks.add(task);
			tasks.put(listener,newTasks);
		}


		// A null tag registers the task only in the list; a repeated tag overwrites the older
		// entry without cancelling it, which is why startTask cancels first.
		if(tag !=null)
		{
			Map<String, RepeatThread> map = tagTasks.get(listener);
			if(map == null){
				map = new ConcurrentHashMap<String, RepeatThread>();
				map.put(tag, task);
				tagTasks.put(listener, map);
			}else{
				map.put(tag, task);
			}
		}
	}

	/**
	 * 根据标签移除线程
	 * @param listener
	 * @param tag
	 */
	private static RepeatThread removeTagged(TaskListener listener,String tag)
	{
		Map<String, RepeatThread> map = tagTasks.get(listener);
		// This returns null when the listener has no tag map or the tag is null.
		return map!=null && tag!=null?map.remove(tag):null;
	}

	/**
	 * 根据标签取消线程
	 * @param listener
	 * @param tag
	 */
	public static void cancelByTag(TaskListener listener,String tag)
	{
		cancelTask(listener,null,tag);
	}

	/**
	 * 取消线程
	 *
	 * @param listener
	 * @param task
	 * @param tag
	 */
	public static void cancelTask(TaskListener listener,RepeatThread task,String tag)
	{
		// With neither a task nor a tag there is nothing to look up.
		if(task == null && tag == null)
			return;

		Map<String, RepeatThread> map = tagTasks.get(listener);

		if (tag !=null)
		{
			// A tag overrides any task argument: the task removed under the tag is the one
			// cancelled, and an unknown tag cancels nothing even when a task was passed.
			task = removeTagged(listener,tag);
		}

		if(task!=null){
			task.cancel();
			if(map != null && tag != null)
				map.remove(tag);
			Vector<RepeatThread> vector = tasks.get(listener);
			if(vector != null)
				vector.remove(task);
		}
	}

	/**
	 * 取消某个组件的所有线程
	 * @param listener
	 */
	public static void cancelAll(TaskListener listener)
	{
		// Both registries for the listener are removed before cancelling, so tasks added later for
		// the same listener start with empty entries.
		tagTasks.remove(listener);

		Vector<RepeatThread>vector = tasks.remove(listener);
		if(vector !=null)
		{
			for (RepeatThread task: vector)
				task.cancel();
			vector.clear();
		}
	}

	/**
	 * 线程启动
	 *
	 * @param listener
	 * @param task
	 * @param tag
	 */
	public static void startTask(TaskListener listener,RepeatThread task,String tag)
	{
		if(task == null) return;
		if(tag == null)
			launchTask(listener, task);
		else{
			// The previous task under this tag is cancelled first, so the new task becomes the
			// only one registered under it.
			cancelByTag(listener, tag);

			task.start();
			addTask(listener, task, tag);


		}
	}

	private static void launchTask(TaskListener listener, RepeatThread task) {
		if(task!=null)
		{
			task.start();
			addTask(listener,task,null);
		}
	}

}
