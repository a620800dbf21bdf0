package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.message.view.CVideoView;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventShortcuts;
import frame.listener.DebouncedClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 视频通话来电界面
 */
public class VideoCallActivity extends BaseActivity implements View.OnClickListener {

    private static final String RING_SOUND_ASSET = StringDecrypter.decrypt("");
    private static final String HANG_UP_SOUND_ASSET = StringDecrypter.decrypt("");

    private SimpleDraweeView headerImg;
    private SimpleDraweeView headerBgImg;
    private CVideoView videoView;
    private TextView titleText;
    private TextView videoTipsText;
    private TextView refuseText;
    private TextView receiveText;

    private String avatarUrl;
    private String callerName;
    private String targetId;
    private String source;
    private String videoPath;
    private int maxRingSeconds;
    private int callType;

    private Timer timer;
    private TimerTask timerTask;
    private MediaPlayer audioPlayer;
    private long startTime;
    private long currentTime;
    private long pauseTime;
    private int playbackPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_conversation_video_call);
        readIntentExtras(getIntent());
        initViews();
        showCallerInfo();
        startCallFlow(callType, videoPath);
        startTimer();
        registerHangUpReceiver();
    }

    private void readIntentExtras(Intent intent) {
        avatarUrl = intent.getStringExtra(StringDecrypter.decrypt(""));
        callerName = intent.getStringExtra(StringDecrypter.decrypt(""));
        targetId = intent.getStringExtra(StringDecrypter.decrypt(""));
        maxRingSeconds = intent.getIntExtra(StringDecrypter.decrypt(""), 45);
        callType = intent.getIntExtra(StringDecrypter.decrypt(""), 1);
        source = intent.getStringExtra(StringDecrypter.decrypt(""));
        videoPath = intent.getStringExtra(StringDecrypter.decrypt(""));
    }

    private void initViews() {
        headerImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_img);
        headerBgImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_bg_img);
        videoView = (CVideoView) findViewById(R.id.yh_message_video_call_header_bg_video);
        titleText = (TextView) findViewById(R.id.yh_message_video_call_header_title);
        videoTipsText = (TextView) findViewById(R.id.yh_message_video_call_video_tips_tv);
        refuseText = (TextView) findViewById(R.id.yh_conversation_video_call_refuse_tv);
        receiveText = (TextView) findViewById(R.id.yh_conversation_video_call_receive_tv);
        refuseText.setOnClickListener(new DebouncedClickListener(this, 1500));
        receiveText.setOnClickListener(this);
    }

    private void showCallerInfo() {
        headerImg.setImageURI(Uri.parse(CommonUtils.normalizeUrl(avatarUrl)));
        headerBgImg.setImageURI(Uri.parse(CommonUtils.normalizeUrl(avatarUrl)));
        titleText.setText(callerName);
    }

    private void startCallFlow(int type, String path) {
        EventShortcuts.trackCallShown();
        videoTipsText.setVisibility(View.GONE);
        playAsset(RING_SOUND_ASSET, true, null);
        if (type == 2 && !TextUtils.isEmpty(path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            EventShortcuts.trackVideoCallShown();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.setVisibility(View.VISIBLE);
                    videoTipsText.setVisibility(View.VISIBLE);
                    playVideo();
                }
            }, 5000L);
        }
    }

    private void playVideo() {
        releaseAudio();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopVideo();
                startCallFlow(1, null);
                return false;
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.start();
    }

    private void stopVideo() {
        if (videoView.isPlaying() || videoView.canPause()) {
            videoView.stopPlayback();
            videoView.suspend();
        }
    }

    private void playAsset(String assetName, boolean looping, MediaPlayer.OnCompletionListener listener) {
        releaseAudio();
        audioPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(assetName);
            audioPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            audioPlayer.setLooping(looping);
            audioPlayer.setOnCompletionListener(listener);
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(444);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_conversation_video_call_refuse_tv:
                endCall(true, true);
                EventShortcuts.trackCallRefused();
                if (callType == 2 && !TextUtils.isEmpty(videoPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    EventShortcuts.trackVideoCallRefused();
                }
                break;
            case R.id.yh_conversation_video_call_receive_tv:
                if (MyApplication.hasCoins()) {
                    endCall(false, false);
                } else {
                    launchActivityWithExtra(NewVipActivity.class, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    EventShortcuts.trackAnswerBlocked();
                    if (callType == 2 && !TextUtils.isEmpty(videoPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        EventShortcuts.trackVideoAnswerBlocked();
                    }
                    showToast(StringDecrypter.decrypt(""));
                }
                break;
            default:
                break;
        }
    }

    private void endCall(boolean hangUp, boolean notifyPeer) {
        uiHandler.removeCallbacksAndMessages(null);
        stopVideo();
        if (notifyPeer) {
            RequestBuilder.buildEndCallRequest(targetId).dispatchWithTag(this, 0, StringDecrypter.decrypt(""));
        }
        playAsset(HANG_UP_SOUND_ASSET, false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        stopTimer();
        showToast(hangUp ? StringDecrypter.decrypt("") : StringDecrypter.decrypt(""));
        sendCallMessage(hangUp);
    }

    private void sendCallMessage(boolean hangUp) {
        String extra = null;
        try {
            JSONObject result = new JSONObject();
            result.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            extra = result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (hangUp) {
            TextMessage message = TextMessage.obtain(StringDecrypter.decrypt(""));
            message.setExtra(extra);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, message, null);
        } else {
            TextMessage message = TextMessage.obtain(StringDecrypter.decrypt(""));
            message.setExtra(extra);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, message, null);
        }
    }

    private void registerHangUpReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecrypter.decrypt(""));
        registerReceiver(hangUpReceiver, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 屏蔽返回键
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying() || videoView.canPause()) {
            playbackPosition = videoView.getCurrentPosition();
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playbackPosition > 0) {
            videoView.seekTo(playbackPosition + (int) (System.currentTimeMillis() - pauseTime) + 1000);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            videoView.start();
                            playbackPosition = 0;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAudio();
        stopTimer();
        if (hangUpReceiver != null) {
            unregisterReceiver(hangUpReceiver);
        }
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444: {
                    // 每秒检查一次：超过最长响铃时间且视频未在播放时自动结束通话
                    currentTime = System.currentTimeMillis();
                    long diff = (currentTime - startTime) / 1000;
                    if (diff >= maxRingSeconds && !videoView.isPlaying()) {
                        endCall(false, true);
                    }
                    break;
                }
                default:
            }
        }
    };

    private BroadcastReceiver hangUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(StringDecrypter.decrypt(""))) {
                endCall(false, false);
            }
        }
    };

}
