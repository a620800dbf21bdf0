/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome on the UI thread. pay
 * starts a worker thread that blocks on PayTask.pay, then posts the raw result string to mHandler
 * as message 1. The handler parses that string with PayResult, shows a toast chosen by the result
 * status and sends a broadcast limited to this app's package. The wrapped activity is shared by
 * both threads: the worker uses it to build the PayTask, and the handler uses it for toasts and
 * broadcasts.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper 
{
	/**
	 * Context for the PayTask and source of every toast and broadcast; it is held for the helper's
	 * whole life.
	 */
	Activity activity;
	public AlipayHelper(Activity activity)
	{
		this.activity=activity;
	}
	
	  /**
     * call alipay sdk pay. 调用SDK支付
     * 
     * @param orderInfo
     */
    public  void pay(final String orderInfo) 
    {
        // PayTask.pay blocks until the SDK returns, so each call to pay starts its own new thread;
        // two calls run two independent payments.
        Runnable payRunnable = new Runnable() 
        {
            @Override
            public void run()
            {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo,true);
                // The worker thread cannot touch the UI, so the raw result travels to mHandler as
                // message what=1 with the string in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * A Handler built with the no-argument constructor binds to the Looper of the constructing
     * thread, so the helper must be created on the main thread for these toasts to work.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) 
            {
	            case 1: 
	            {
	                PayResult payResult = new PayResult((String) msg.obj);
	                String resultInfo = payResult.getResult();
	                String resultStatus = payResult.getResultStatus();
	                String resultUser = payResult.getMemo();
	                // The first status match is the success path: one toast plus a broadcast
	                // carrying a single int extra of 1.
	                if (TextUtils.equals(resultStatus, StringDecrypter.decrypt(""))) 
	                {
	                	Toast.makeText(activity, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
	                	activity.sendBroadcast(new Intent(StringDecrypter.decrypt("")).setPackage(activity.getPackageName()).putExtra(StringDecrypter.decrypt(""),1));
	                } 
	                else 
	                {
	                    // Each of the other recognised statuses gets its own toast; a status
	                    // matching none of them shows nothing but still reaches the broadcast
	                    // below.
	                    if (TextUtils.equals(resultStatus, StringDecrypter.decrypt(""))) 
	                    {
	                        Toast.makeText(activity, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
	                    } 
	                    else if(TextUtils.equals(resultStatus, StringDecrypter.decrypt("")))
	                    {
	                    	Toast.makeText(activity, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
	                    }
	                    else if(TextUtils.equals(resultStatus, StringDecrypter.decrypt("")))
	                    {
	                    	Toast.makeText(activity, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
	                    }
	                    else if(TextUtils.equals(resultStatus, StringDecrypter.decrypt("")))
	                    {
	                    	Toast.makeText(activity, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
	                    }
	                    // Every non-success result is broadcast with the int extra of 1 plus the
	                    // raw status and memo, so receivers can tell which outcome occurred.
	                    activity.sendBroadcast(new Intent(StringDecrypter.decrypt("")).setPackage(activity.getPackageName()).putExtra(StringDecrypter.decrypt(""),1).putExtra(StringDecrypter.decrypt(""),resultStatus).putExtra(StringDecrypter.decrypt(""),resultUser));
	                }
	                break;
	            }
	            // pay only ever sends what=1; a message with what=2 shows a fixed prefix followed
	            // by msg.obj.
	            case 2: 
	            {
	            	
	                Toast.makeText(activity, StringDecrypter.decrypt("") + msg.obj, 
	                Toast.LENGTH_SHORT).show();
	                break;
	            }
	            default:
	                break;
            }
        }
    };
}
