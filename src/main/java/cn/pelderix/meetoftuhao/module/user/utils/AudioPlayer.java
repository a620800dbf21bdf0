/*
 * Keeps at most one MediaPlayer. A null mediaPlayer means idle, and a non-null one with prepared
 * false means it is still preparing. Playing the same URI once it is prepared resumes it; any
 * other play stops the old player and starts a new async prepare, and onPrepared then starts
 * playback. Every state change calls onStatusChanged, and resetTalkState follows an end, an error
 * or a failed setup.
 */
package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import frame.util.Logger;

/** Plays the audio of a talk record; pause keeps the position, play of the paused record resumes it. */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Uri currentUri;
    private boolean prepared;
    private PlayListener listener;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void play(Uri uri) {
        // A URI that is still preparing does not match here, so a second play of it restarts the
        // prepare; a URI that is already playing is left alone.
        if (mediaPlayer != null && prepared && uri.equals(currentUri)) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                notifyStatus();
            }
            return;
        }
        // Releases any earlier player before the new one is made, so late callbacks from it fail
        // the identity checks below.
        stop();
        currentUri = uri;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.log("AudioPlayer", "" + e);
            stop();
            // told after the caller has marked the record as playing
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.resetTalkState();
                    }
                }
            });
        }
    }

    public void pause() {
        // Pause is ignored while the player is preparing or already paused.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyStatus();
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // Any IllegalStateException from stop is swallowed, so release always runs.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        currentUri = null;
        notifyStatus();
    }

    private void finished() {
        stop();
        if (listener != null) {
            listener.resetTalkState();
        }
    }

    private void notifyStatus() {
        if (listener != null) {
            listener.onStatusChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a player that stop has already replaced or released.
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        mp.start();
        notifyStatus();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            finished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            finished();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public interface PlayListener {
        /** Playing, paused or stopped. */
        void onStatusChanged();

        /** The record played to its end or could not be played. */
        void resetTalkState();
    }
}
