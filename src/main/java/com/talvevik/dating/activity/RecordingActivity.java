/*
 * Lets the user record a voice clip by holding a button, play it back, discard it, or hand it back
 * to the calling screen. Pressing the button starts the SoundMeter and a 300 ms poll that shows
 * elapsed whole seconds. Releasing it stops both, stores the meter's output path, and
 * refreshRecordingViewStatus switches between the recording layout and the playback layout
 * depending on whether the take reached one second. Playback uses a MediaPlayer that is created on
 * first play. Reset clears the length, the meter and the player, and confirm returns the path and
 * the length in milliseconds as the result.
 */
package com.talvevik.dating.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.utils.SoundMeter;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.customview.PlayerButton;

import java.io.File;

public class RecordingActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    /**
     * Extra keys and result code the calling screen reads after confirm; the length extra is in
     * milliseconds.
     */
    public static final String c_RecordingPath = "recordingPath";
    public static final String c_RecordingLength = "recordingLength";
    public static final int c_RecordingResultCode = 100;
    /**
     * Minimum take in milliseconds; anything shorter shows a toast and leaves the recording layout
     * on screen.
     */
    private static final long c_MinRecordingTime = 1000;
    private TextView audioDurationView;
    private String mediaPath;
    private MediaPlayer player;
    private long recordingStartTime = 0;
    /**
     * Elapsed milliseconds, written only by the poll task while recording; stopRecording does not
     * recompute it, so the kept value is the one from the last poll.
     */
    private long recordingLength = 0;
    private Handler pollHandler = new Handler();
    private SoundMeter soundMeter;
    private Runnable soundMeterPollTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 300 ms until stopRecording removes it. The label shows whole
            // seconds, e.g. 2450 ms becomes "2'".
            recordingLength = System.currentTimeMillis() - recordingStartTime;
            Log.d(TAG, "soundMeterPollTask recordingLength:" + (int) recordingLength / 1000);
            audioDurationView.setText(((int) recordingLength / 1000) + "\'");
            pollHandler.postDelayed(soundMeterPollTask, 300);
        }
    };
    private static final String TAG = RecordingActivity.class.getSimpleName();
    private TextView cancel;
    private TextView confirmButton;
    private TextView recordingLengthView;
    private PlayerButton playerButton;
    private TextView resetButton;
    private RelativeLayout recordingLayout;
    private RelativeLayout playAndPauseLayout;
    private TextView recordVoiceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_recording);

        cancel = $(R.id.f_activity_recording_cancel_recording);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets the default cancelled
                // result and no path.
                finish();
            }
        });
        $(R.id.f_activity_recording_skip_recording).setVisibility(View.INVISIBLE);
        recordingLayout = $(R.id.f_activity_recording_recording_layout);
        playAndPauseLayout = $(R.id.f_activity_recording_play_pause_layout);

        recordVoiceButton = $(R.id.f_recording_press_to_recording);
        audioDurationView = $(R.id.ce_recording_voice_area_icon_text);
        recordingLengthView = $(R.id.f_recording_audio_duration);
        playerButton = $(R.id.f_recording_play_pause);
        resetButton = $(R.id.f_recording_reset_button);
        confirmButton = $(R.id.f_recording_confirm_button);

        bindViewListener();
    }

    private void bindViewListener() {
        recordVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "recordingView onTouch event: " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "recordingView Action down");
                        // Recording starts only when the audio permission check passes; otherwise
                        // a dialog is shown and nothing is recorded.
                        if (DatingAppApplication.getInstance().checkPermissionRecordAudio()) {
                            startRecording();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
                            View view = View.inflate(RecordingActivity.this, R.layout.f_permission_alert_dialog, null);
                            builder.setView(view);
                            final AlertDialog permissionDialog = builder.create();
                            permissionDialog.show();
                            view.findViewById(R.id.f_permission_alert_dialog_confirm_button)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            permissionDialog.dismiss();
                                        }
                                    });
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "recordingView Action up");
                        // Stopping is gated by the same permission check as starting, so a release
                        // is not acted on when the press did not start a take.
                        if (DatingAppApplication.getInstance().checkPermissionRecordAudio()) {
                            stopRecording();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "recordingView ACTION_CANCEL");
                        if (DatingAppApplication.getInstance().checkPermissionRecordAudio()) {
                            stopRecording();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so it also reaches the view's own
                // touch handling.
                return false;
            }
        });

        playerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerButton.play();
            }
        });
        playerButton.setPlayStateChangerListener(new PlayerButton.PlayStateChangeListener() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onPlay() {
                Log.d(TAG, "onPlay");
                if (player == null) {
                    // The player is created from the mediaPath current at the first play, and
                    // reused for later plays until reset releases it.
                    player = MediaPlayer.create(RecordingActivity.this, Uri.fromFile(new File(mediaPath)));
                    player.setLooping(false);
                    player.setVolume(1.0f, 1.0f);
                    player.setOnCompletionListener(RecordingActivity.this);
                    // playInternal leaves an already playing player untouched, so repeated play
                    // callbacks do not restart the clip.
                    playInternal();

                } else {
                    playInternal();
                }
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
                pause();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Log.d(TAG, "mediaPath: " + mediaPath);
                // Sends the path from the latest stopRecording and the polled length, e.g. 2450
                // for a take of about 2.5 s.
                intent.putExtra(c_RecordingPath, mediaPath);
                intent.putExtra(c_RecordingLength, recordingLength);
                setResult(c_RecordingResultCode, intent);
                finish();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the meter makes the next press create a fresh SoundMeter, and dropping
                // the player makes the next play load the new take. A length of 0 sends refresh
                // back to the recording layout.
                recordingLength = 0;
                soundMeter = null;
                if (player != null) {
                    player.release();
                    player = null;
                }
                refreshRecordingViewStatus();
            }
        });
    }

    private void playInternal() {
        // The isPlaying guard avoids restarting playback mid-clip. Exceptions from start are
        // logged and swallowed so the screen keeps working.
        if (!player.isPlaying()) {
            try {
                player.start();
            } catch (Exception e) {
                Log.w(TAG, StringUtil.getStackTraceString(e));
            }
        }
    }

    // Called when audio playback finishes; nothing to do here.
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    private void startRecording() {
        recordVoiceButton.setVisibility(View.VISIBLE);
        if (soundMeter == null) {
            // The meter is reused for later presses until reset sets it to null. The
            // "introduction" argument is passed to SoundMeter as is.
            soundMeter = new SoundMeter(this, "introduction");
        }
        // The start time and length are reset before the meter starts, so the first poll measures
        // from this press.
        recordingStartTime = System.currentTimeMillis();
        recordingLength = 0;
        audioDurationView.setText("0\'");

        soundMeter.start();
        pollHandler.postDelayed(soundMeterPollTask, 300);

    }


    private void stopRecording() {
        // The poll is removed right after the meter stops, which freezes recordingLength at its
        // last polled value.
        soundMeter.stop();
        pollHandler.removeCallbacks(soundMeterPollTask);

        // A short take still stores the output path, but the refresh below shows the recording
        // layout again because the length is under the minimum.
        if (recordingLength < c_MinRecordingTime) {
            showToast(R.string.time_too_short);
        }
        mediaPath = soundMeter.getOutputFilePath();

        refreshRecordingViewStatus();
    }

    private void refreshRecordingViewStatus() {
        // For example, a length of 800 shows "0'" and the recording layout, while 2450 shows "2'",
        // sets the player maximum to 2450 and shows the playback layout.
        if (recordingLength < c_MinRecordingTime) {
            audioDurationView.setText("0\'");
            recordingLayout.setVisibility(View.VISIBLE);
            playAndPauseLayout.setVisibility(View.GONE);

        } else {
            recordingLengthView.setText(((int) recordingLength / 1000) + "\'");
            playerButton.setMax((int) recordingLength);

            recordingLayout.setVisibility(View.GONE);
            playAndPauseLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the media player when the screen goes away.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
