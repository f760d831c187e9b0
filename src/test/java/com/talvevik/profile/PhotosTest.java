/*
 * Exercises the recording, head-icon, body-show and private-photo screens with Robolectric and a
 * local server. Image choices are answered by pick, which takes the activity's pending GET_CONTENT
 * request and returns a temporary file from image. uploadFive puts extra photos on the server
 * directly, so list screens must show those plus what the test adds. Recording tests press and
 * release the record button with real touch events and real sleeps while advancing the main
 * looper, and watch each MediaPlayer the screen builds through Robolectric's shadow hooks.
 */
package com.talvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.talvevik.TestSupport;
import com.talvevik.cecommon.activity.CEUploadHeadActivity;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.EditBodyShowActivity;
import com.talvevik.dating.activity.MyBodyShowActivity;
import com.talvevik.dating.activity.MyPrivatePhotosActivity;
import com.talvevik.dating.activity.RecordingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J15-J18: recording, head icon, body shows, private photos; the picker answers with a file the test made. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * Every test starts from a fresh server and one signed-up member whose profile the screens
     * change.
     */
    @Before
    public void signUp() {
        TestSupport.startServer();
        TestSupport.signUp(CoreEnums.Gender.Female, 24);
    }

    /**
     * Writes a short fixed byte sequence to a temp file that is removed at JVM exit; the tests
     * never read the contents back.
     */
    private static File image() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        file.deleteOnExit();
        return file;
    }

    /** Answers the activity's pending picker request with a fresh image file. */
    static void pick(Activity a) throws Exception {
        // The request is taken from Robolectric's queue of started-for-result intents, so each
        // pick needs its own request from the screen.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The result is delivered against the original request intent so the shadow can match it
        // to the request code the screen used.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
    }

    /** Five more of my photos of that type on the server (the stand-in pages by five). */
    private static void uploadFive(CoreEnums.CloudObjectType type) throws Exception {
        // The same temp file is uploaded five times as the given type.
        String path = image().getPath();
        for (int i = 0; i < 5; i++) {
            TestSupport.<Member>call(h -> ObjectUploadUtil.UploadMySimpleObject(path, type, h, null));
        }
    }

    /** Touches the middle of v through its window, as a finger does. */
    private static void touch(View v, int action) {
        // getLocationInWindow fills at with the view's window x and y; adding half the width and
        // height gives the centre, e.g. a 200 by 80 view at (40, 600) is touched at (140, 640).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Dispatching through the root view lets the window route the event by position, so the
        // button receives it as it would a finger's touch.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0));
    }

    /** Holds the record button for about ms of real time (the screen measures it with the wall clock). */
    private static void hold(View press, int ms) throws InterruptedException {
        // The loop runs ceil(ms / 100) steps: 500 gives five 100 ms steps, 1500 gives fifteen, 150
        // gives two (200 ms). Each step sleeps in real time for the wall-clock measurement and
        // idles the main looper by the same span so posted work runs.
        touch(press, MotionEvent.ACTION_DOWN);
        for (int t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        touch(press, MotionEvent.ACTION_UP);
    }

    @Test
    public void recordingUnderOneSecondIsRefusedElseConfirmed() throws Exception {
        // RECORD_AUDIO is granted on the application shadow before the screen is built, so no
        // permission prompt stands in the way of recording.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingActivity a = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        View press = a.findViewById(R.id.f_recording_press_to_recording);
        // Half a second is under the one-second minimum, so the too-short toast must appear and
        // the play controls stay hidden.
        hold(press, 500);
        assertEquals(a.getString(R.string.time_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.f_activity_recording_play_pause_layout).getVisibility());

        // A 1.5 second hold is long enough, so the play controls must become visible.
        hold(press, 1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.f_activity_recording_play_pause_layout).getVisibility());
        a.findViewById(R.id.f_recording_confirm_button).performClick();
        // 100 is the result code this screen sets on confirm, and the recorded file's path comes
        // back under recordingPath.
        assertEquals(100, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent().getStringExtra("recordingPath"));
    }

    @Test
    public void aNewTakeIsPlayedAfterResetAndLeavingReleasesThePlayer() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports a 1500 ms duration so players can be prepared without real
        // audio; the create listener keeps each MediaPlayer the screen builds, in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity a = controller.get();
        View press = a.findViewById(R.id.f_recording_press_to_recording);
        View play = a.findViewById(R.id.f_recording_play_pause);
        hold(press, 1500);
        play.performClick();
        a.findViewById(R.id.f_recording_reset_button).performClick();
        hold(press, 1500);
        play.performClick();
        // Two players mean the second take got a new one, and the first must already be released
        // (END) by the reset or the new play.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Taking the activity through pause, stop and destroy must release the second player too.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void headIconPickedUploadedOrCancelled() throws Exception {
        // A cancelled picker must finish the screen with RESULT_CANCELED and leave IconUrl unset.
        CEUploadHeadActivity cancelled = Robolectric.buildActivity(CEUploadHeadActivity.class).setup().get();
        Intent request = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(CEStorage.inst().getProfile().IconUrl);

        CEUploadHeadActivity a = Robolectric.buildActivity(CEUploadHeadActivity.class).setup().get();
        pick(a);
        // The upload finishes the screen only after the server answers, so the test waits before
        // reading result code 10 and the stored icon URL.
        TestSupport.waitUntil(() -> a.isFinishing());
        assertEquals(10, shadowOf(a).getResultCode());
        assertNotNull(CEStorage.inst().getProfile().IconUrl);
    }

    @Test
    public void bodyShowsAddedRemovedPublishedAndListed() throws Exception {
        MyBodyShowActivity list = Robolectric.buildActivity(MyBodyShowActivity.class).setup().get();
        ((TitleBarView) list.findViewById(R.id.ce_activity_my_photos_title_bar)).getRightAreaView().performClick();
        // The title bar's right area starts the editor for a result; the same intent is used later
        // to hand RESULT_OK back to the list.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        EditBodyShowActivity edit = Robolectric.buildActivity(EditBodyShowActivity.class, open).setup().get();
        GridView grid = edit.findViewById(R.id.ce_activity_edit_body_show_grid);
        for (int i = 0; i < 2; i++) {
            // The tile that starts the picker is second from the end: the empty editor has two
            // cells, so it is tile 0, and after one pick the grid has three and it is tile 1.
            int tile = grid.getCount() - 2;
            grid.performItemClick(grid.getChildAt(tile), tile, tile);
            pick(edit);
        }
        // Idling lets the grid lay out the picked images so child 0 has a delete button.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.f_inflater_activity_edit_body_show_delete_photo_button).performClick();
        // Two picks take the grid from two cells to four; deleting one photo leaves three.
        assertEquals(3, grid.getCount());
        ((TitleBarView) edit.findViewById(R.id.ce_activity_edit_body_show_title_bar)).getRightAreaView().performClick();
        TestSupport.waitUntil(() -> edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Five server uploads plus the one photo published from the editor must show as six items
        // once the list reloads on RESULT_OK.
        uploadFive(CoreEnums.CloudObjectType.BodyShow);
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        GridView shows = list.findViewById(R.id.ce_activity_my_photos_grid);
        TestSupport.waitUntil(() -> shows.getCount() == 6);
    }

    @Test
    public void privatePhotoAddedFromPickerIsListedWithAllOthers() throws Exception {
        // The five server photos exist before the screen opens, so its load plus the picked photo
        // must add up to six.
        uploadFive(CoreEnums.CloudObjectType.PrivatePhoto);
        MyPrivatePhotosActivity a = Robolectric.buildActivity(MyPrivatePhotosActivity.class).setup().get();
        a.findViewById(R.id.ce_activity_my_photos_add).performClick();
        pick(a);
        GridView grid = a.findViewById(R.id.ce_activity_my_photos_grid);
        TestSupport.waitUntil(() -> grid.getCount() == 6);
    }
}
