// Stand-in for the Agora RTC SDK (not served by any registry): a voice engine on one device, no media; join/leave answer through the handler.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler eventHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Returns 0 without setting any profile; the SDK applies the profile to later joins.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return -1;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        final int uid = optionalUid != 0 ? optionalUid : (int) (joinedAt & 0x7fffffff) | 1;
        mainHandler.post(() -> {
            if (eventHandler != null) eventHandler.onJoinChannelSuccess(channelName, uid, 0);
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        mainHandler.post(() -> {
            if (eventHandler != null) eventHandler.onLeaveChannel(stats);
        });
        return 0;
    }

    /**
     * Nothing is muted here; in the SDK this stops or resumes sending local audio.
     */
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /**
     * Audio routing is left untouched in this stub, unlike the SDK.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }
}
