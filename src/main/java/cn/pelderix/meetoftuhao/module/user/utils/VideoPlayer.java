/*
 * Plays one voice URI at a time with MediaPlayer and reports to two optional listeners:
 * VoicePlayListener gets onPlay, onComplete and onError, and VoiceListener gets start, playing and
 * paused. The anchor view and animation given to play are handed back in every callback. stop and
 * fail both end with onVoicePaused, so a page can reset its animation from that one call.
 */
package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import frame.util.Logger;

/** Plays a voice introduction from a URL and tells the page when it starts, ends or fails. */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final Context context;
    private MediaPlayer mediaPlayer;
    private View anchor;
    private AnimationDrawable animation;
    private Uri playingUri;
    private VoicePlayListener playListener;
    private VoiceListener listener;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    public void setPlayListener(VoicePlayListener playListener) {
        this.playListener = playListener;
    }

    public void setListener(VoiceListener listener) {
        this.listener = listener;
    }

    /** Starts the voice; a second play of the voice that is playing stops it. */
    public void play(View anchor, Uri uri, AnimationDrawable animation) {
        // Worked out before stop clears playingUri: playing the same URI while a player exists
        // only stops it, and a null URI only stops.
        boolean same = mediaPlayer != null && uri != null && uri.equals(playingUri);
        // stop reports with the previous anchor and animation, because the new ones are stored
        // only after it.
        stop();
        if (same || uri == null) {
            return;
        }
        this.anchor = anchor;
        this.animation = animation;
        this.playingUri = uri;
        // onVoicePlayStart fires before the prepare, so it is sent even when setup fails right
        // after.
        if (listener != null) {
            listener.onVoicePlayStart(anchor, animation);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.log("VideoPlayer", "" + e);
            fail();
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        release();
        if (playListener != null) {
            // anchor and animation are not cleared, so these callbacks get the view that was
            // playing.
            playListener.onComplete(anchor, animation);
        }
        if (listener != null) {
            listener.onVoicePaused(anchor, animation);
        }
    }

    private void release() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        mediaPlayer.release();
        mediaPlayer = null;
        playingUri = null;
    }

    private void fail() {
        // Releases only if a player is still held, then reports an error instead of a completion.
        if (mediaPlayer != null) {
            release();
        }
        if (playListener != null) {
            playListener.onError(anchor, animation);
        }
        if (listener != null) {
            listener.onVoicePaused(anchor, animation);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a released player are ignored by this identity check.
        if (mp != mediaPlayer) {
            return;
        }
        mp.start();
        if (playListener != null) {
            playListener.onPlay(anchor, animation);
        }
        if (listener != null) {
            listener.onVoicePlaying(anchor, animation);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            // A natural end goes through stop, so listeners get onComplete and onVoicePaused.
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail();
        }
        // true marks the error as handled, so onCompletion does not follow it.
        return true;
    }

    public interface VoicePlayListener {
        void onComplete(View view, AnimationDrawable drawable);

        void onPlay(View view, AnimationDrawable drawable);

        void onError(View view, AnimationDrawable drawable);
    }

    public interface VoiceListener {
        void onVoicePlayStart(View view, AnimationDrawable drawable);

        void onVoicePlaying(View view, AnimationDrawable drawable);

        void onVoicePaused(View view, AnimationDrawable drawable);
    }
}
