/*
 * Exercises, under Robolectric, two parts of the app: an incoming SMS that opens
 * SMSReceivedActivity, and the recordings list in RecoredListActoivity with its play and delete
 * dialogs. Each test starts from TestSupport.reset, which clears queued server answers and the
 * cached database instance. Every MediaPlayer the app creates is collected in players, and every
 * media source reports the same duration. SMS tests build a PDU with pdu, broadcast it and open
 * the screen the receiver started. Recording tests write files under external storage, open the
 * list and wait for its background load with waitFor.
 */
package com.lornera.communitysecurity;

import static com.lornera.communitysecurity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndRecordingsTest {
    Application app;
    /**
     * Filled by the create listener in setUp, in creation order, so a test can find the alert
     * sound player or the player the play dialog made.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Every source reports 125000 ms, which the play dialog shows as its end time of 2 min : 5
        // sec.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** A GSM SMS-DELIVER PDU from +12345678901 holding text in the 7-bit alphabet. */
    static byte[] pdu(String text) {
        byte[] head = {0x00, 0x04, 0x0B, (byte) 0x91, 0x21, 0x43, 0x65, (byte) 0x87, 0x09, (byte) 0xF1, 0x00, 0x00,
                0x52, 0x10, 0x71, 0x21, 0x43, 0x50, 0x00, (byte) text.length()};
        // Packed text takes ceil(length × 7 / 8) bytes; for "hello", 5 characters, that is 35
        // bits, and (35 + 7) / 8 = 5 bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Each character takes 7 bits starting at bit i × 7 of the packed text, so character 2
            // starts at bit 14, which is byte 1, bit 6.
            int bit = i * 7, at = head.length + bit / 8;
            // The low bits of the character go into the top of the current byte; the byte cast
            // drops what does not fit.
            pdu[at] |= (byte) (text.charAt(i) << (bit % 8));
            // Only when the character starts past bit 1 do its 7 bits run beyond this byte; for
            // bit 6, the upper 5 bits shift down by 2 into the next byte.
            if (bit % 8 > 1) {
                pdu[at + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return pdu;
    }

    /** Delivers an SMS as the phone does and starts the screen the receiver asks for. */
    private SMSReceivedActivity receive(String text) {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(text)}).putExtra("format", "3gpp"));
        // Runs the queued broadcast so the SMS receiver handles it before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSReceivedActivity.class.getName(), started.getComponent().getClassName());
        // The receiver is not an activity, so its start has to carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the screen from the exact intent the receiver sent, so it sees the same extras.
        return Robolectric.buildActivity(SMSReceivedActivity.class, started).setup().get();
    }

    private static View row(ListView list, int position) {
        // A ListView creates its row views only once laid out; without this, getChildAt returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alertSmsIsSavedListedAndRings() throws Exception {
        // The "Please Help" prefix marks an alert; what follows it, " fire at gate" with its
        // leading space, becomes the shown message.
        SMSReceivedActivity screen = receive("Please Help fire at gate");
        View row = row(screen.findViewById(R.id.list_sms), 0);
        assertEquals("From : +12345678901", text(row, R.id.message_list_number));
        assertEquals("Message :  fire at gate", text(row, R.id.message_list_text));
        // The time is shown as day-month-year digits and a 12-hour clock with AM or PM.
        assertTrue(text(row, R.id.message_list_time).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals("senderNum: +12345678901, message:  fire at gate", ShadowToast.getTextOfLatestToast());
        // The first player created belongs to the alert sound.
        assertTrue(players.get(0).isPlaying());

        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Message :  fire at gate", text(warning.findViewById(android.R.id.content), R.id.message_alert));
        assertEquals("From : +12345678901", text(warning.findViewById(android.R.id.content), R.id.message_alert_from));
        warning.findViewById(R.id.ok_alert).performClick();
        assertFalse(warning.isShowing());

        // Opened later from home, without an SMS, the list still holds it.
        SMSReceivedActivity list = Robolectric.buildActivity(SMSReceivedActivity.class).setup().get();
        // A new screen started without an intent still lists the message, so it came from storage,
        // not from the SMS extras.
        assertEquals("Message :  fire at gate", text(row(list.findViewById(R.id.list_sms), 0), R.id.message_list_text));
    }

    @Test
    public void otherSmsIsIgnoredAndBackGoesHome() throws Exception {
        // Text without the alert prefix is neither listed nor sounded nor shown in a dialog.
        SMSReceivedActivity screen = receive("hello");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataFound).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_sms).getVisibility());
        assertTrue(players.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // Back leaves for SplashActivity and finishes this screen.
        screen.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static File recording(String path, int bytes) throws Exception {
        // Files are zero-filled and placed under the external storage root; missing folders are
        // created first.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private ListView openRecordings() throws Exception {
        RecoredListActoivity screen = Robolectric.buildActivity(RecoredListActoivity.class).setup().get();
        ListView list = screen.findViewById(R.id.audioList);
        // The list loads in the background and ends either with an adapter or, when nothing is
        // found, a toast, so either one ends the wait.
        waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    @Test
    public void recordingsAreListedAndPlayed() throws Exception {
        // A file in a subfolder is found, and the text file is left out of the list.
        recording("Recordings/1700000000000_rec.3gp", 2100);
        recording("notes.txt", 10);
        ListView list = openRecordings();
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("1700000000000_rec.3gp", text(row, R.id.file_name_text));
        // 2100 bytes is shown as 2kb.
        assertEquals("Size : 2kb", text(row, R.id.file_size));
        // The created date expected is the one built from the number that starts the file name.
        String[] when = UtilityServices.getCurrentDateTime(1700000000000L);
        assertEquals(when[0] + " " + when[1], text(row, R.id.created_on_date));

        row.findViewById(R.id.play_audio).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("1700000000000_rec.3gp", ((TextView) player.findViewById(R.id.song_name_text)).getText().toString());
        // The end time comes from the 125000 ms duration set in setUp: 2 minutes and 5 seconds.
        assertEquals("2 min : 5 sec", ((TextView) player.findViewById(R.id.text_timerend)).getText().toString());
        assertEquals("0 min : 0 sec", ((TextView) player.findViewById(R.id.text_timer)).getText().toString());
        // The newest player is the one the play dialog created.
        MediaPlayer playing = players.get(players.size() - 1);
        assertTrue(playing.isPlaying());
        // The file is played through a content URI of the app's file provider rather than a plain
        // path.
        assertEquals(DataSource.toDataSource(app, Uri.parse(
                "content://com.lornera.communitysecurity.provider/external_files/Recordings/1700000000000_rec.3gp")),
                shadowOf(playing).getDataSource());

        // Lets a quarter second pass so the timer refresh has run at least once before stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        player.findViewById(R.id.stop).performClick();
        assertFalse(playing.isPlaying());
        assertFalse(player.isShowing());
        // The time refresh ends with the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing left on the main looper, the refresh no longer reposts itself once the
        // dialog is gone.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void recordingIsDeletedOnlyAfterConfirming() throws Exception {
        File first = recording("1700000000000_a.3gp", 10);
        File second = recording("1700000001000_b.3gp", 10);
        ListView list = openRecordings();
        int shown = list.getAdapter().getCount();
        assertEquals(2, shown);

        row(list, 0).findViewById(R.id.delete_audio).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation keeps both files.
        confirm.findViewById(R.id.cancel_delete).performClick();
        assertTrue(first.exists() && second.exists());

        row(list, 0).findViewById(R.id.delete_audio).performClick();
        // The file to be deleted is the one named in the first row, whichever of the two sorts
        // first.
        File target = new File(Environment.getExternalStorageDirectory(), text(row(list, 0), R.id.file_name_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete).performClick();
        assertFalse(target.exists());
        assertEquals("Recorded file deleted.", ShadowToast.getTextOfLatestToast());
        // The list reloads in the background after the delete, so the test waits for the smaller
        // count.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(target.getName().equals(text(row(list, 0), R.id.file_name_text)));

        // Deleting the last one empties the list.
        row(list, 0).findViewById(R.id.delete_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete).performClick();
        // When the last file goes, the reload finds nothing and shows the empty-list toast.
        waitFor(() -> "No Recorded file Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void noRecordingsToasts() throws Exception {
        openRecordings();
        assertEquals("No Recorded file Found.", ShadowToast.getTextOfLatestToast());
    }
}
