/*
 * Checks that SMStoMultiplepeople sends a list of messages one after another, putting the given
 * latitude and longitude in place of %replat and %replong. Sending goes through Robolectric's
 * ShadowSmsManager, and progress is driven by sending the SMS_SENT and SMS_DELIVERED broadcasts
 * that the radio would fire for each part. The next message goes out only after every part of the
 * current one is reported, and a failed part counts as reported. When the list is done, a toast is
 * shown, MyServiceForSMS is stopped, and the sent receiver is removed; the delivered receiver
 * stays until its report comes.
 */
package com.lornera.communitysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.lornera.communitysecurity.Sms.MyServiceForSMS;
import com.lornera.communitysecurity.Sms.SMStoMultiplepeople;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SMStoMultiplepeopleTest {

    private static MessageDetails message(String number, String text) {
        MessageDetails details = new MessageDetails();
        details.setMessageNumber(number);
        details.setMessageText(text);
        return details;
    }

    /** Reports one part, as the radio does through the sent or delivered PendingIntent. */
    private static void report(Application app, String action, int result) {
        // The initial result code of the ordered broadcast plays the part of the result the
        // PendingIntent would carry; idling delivers it.
        app.sendOrderedBroadcast(new Intent(action), null, null, null, result, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void partSent(Application app) {
        report(app, "SMS_SENT", Activity.RESULT_OK);
    }

    @Before
    public void setUp() {
        final Binder binder = new Binder();
        // A stub binder registered as "isms" lets the platform's SMS service lookup succeed under
        // Robolectric.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        });
    }

    @Test
    public void messagesGoOneAfterAnotherWithTheCoordinates() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        StringBuilder longText = new StringBuilder("Please Help at %replat,%replong");
        // Pads the text to 200 characters; after the coordinates replace the placeholders it is
        // 194, too long for one SMS, so it is split into two parts.
        while (longText.length() < 200) {
            longText.append(" come quickly");
        }
        ArrayList<MessageDetails> messages = new ArrayList<>();
        messages.add(message("111", longText.toString()));
        messages.add(message("222", "Please Help http://maps?q=%replat,%replong"));

        // The first message is sent at once, before any report.
        new SMStoMultiplepeople().startSendMessages(app, messages, 12.5, 77.25);
        ShadowSmsManager.TextMultipartParams first = sms.getLastSentMultipartTextMessageParams();
        assertEquals("111", first.getDestinationAddress());
        assertEquals(2, first.getParts().size());
        assertEquals(longText.toString().replace("%replat", "12.5").replace("%replong", "77.25"),
                String.join("", first.getParts()));

        // Clearing the last params makes any new send visible.
        sms.clearLastSentMultipartTextMessageParams();
        // One report covers only the first of two parts, so nothing new is sent yet.
        partSent(app);
        assertNull(sms.getLastSentMultipartTextMessageParams());
        // The second part's report completes message 111 and sends 222.
        partSent(app);
        ShadowSmsManager.TextMultipartParams second = sms.getLastSentMultipartTextMessageParams();
        assertEquals("222", second.getDestinationAddress());
        assertEquals("Please Help http://maps?q=12.5,77.25", second.getParts().get(0));

        // The report for the single part of the last message ends the run.
        partSent(app);
        assertTrue(ShadowToast.showedToast("All SMS have been sent"));
        assertEquals(MyServiceForSMS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aFailedPartStillMovesOnAndTheReceiversEndWithTheSending() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ArrayList<MessageDetails> messages = new ArrayList<>();
        messages.add(message("111", "Please Help"));
        messages.add(message("222", "Please Help"));
        new SMStoMultiplepeople().startSendMessages(app, messages, 1, 2);
        // A failed part shows a toast naming the error and still moves on to the next number.
        report(app, "SMS_SENT", SmsManager.RESULT_ERROR_NO_SERVICE);
        assertTrue(ShadowToast.showedToast("No service"));
        assertEquals("222", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());

        partSent(app);
        assertTrue(ShadowToast.showedToast("All SMS have been sent"));
        // After the last part, the sent receiver is gone while the delivered one waits for its
        // report.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("SMS_SENT")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("SMS_DELIVERED")));
        report(app, "SMS_DELIVERED", Activity.RESULT_OK);
        assertTrue(ShadowToast.showedToast("SMS delivered"));
        // The first delivery report shows its toast and removes the delivered receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("SMS_DELIVERED")));
    }
}
