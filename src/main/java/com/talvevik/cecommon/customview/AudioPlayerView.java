/*
 * Plays one audio URL with a MediaPlayer that exists only while playback is preparing or running.
 * A tap either releases the current player, or creates one, prepares it asynchronously and starts
 * it once prepared. Completion, a new URL, an error and detachment from the window all go through
 * stop. stop releases the player and clears the field, so the next tap starts over.
 */
package com.talvevik.cecommon.customview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * An icon that plays a recording from its URL on a tap; a second tap stops it.
 */
public class AudioPlayerView extends ImageView implements View.OnClickListener {
    private static final String TAG = AudioPlayerView.class.getSimpleName();
    private String audioUrl;
    /**
     * Non-null while preparing or playing; onClick tests it to toggle.
     */
    private MediaPlayer player;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setImageRes(int drawableRes) {
        setImageResource(drawableRes);
    }

    /**
     * The recording to play; null or empty makes a tap do nothing.
     */
    public void setAudioUrl(String url) {
        // Releases any playback of the previous URL before switching.
        stop();
        audioUrl = url;
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            stop();
            return;
        }
        if (audioUrl == null || audioUrl.isEmpty()) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(audioUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // Preparing asynchronously keeps the loading off the UI thread; playback starts in
            // onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + audioUrl, e);
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            // Clearing the field lets the next tap create a fresh player, since a released
            // MediaPlayer cannot be reused.
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player when the view leaves the window, so playback does not go on without
        // it.
        stop();
        super.onDetachedFromWindow();
    }
}
