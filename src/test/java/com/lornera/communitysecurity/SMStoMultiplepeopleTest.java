package com.lornera.communitysecurity;

import static org.junit.Assert.assertEquals;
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

    /** Reports one part sent, as the radio does through the sent PendingIntent. */
    private static void partSent(Application app) {
        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesGoOneAfterAnotherWithTheCoordinates() {
        final Binder binder = new Binder();
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        StringBuilder longText = new StringBuilder("Please Help at %replat,%replong");
        while (longText.length() < 200) {
            longText.append(" come quickly");
        }
        ArrayList<MessageDetails> messages = new ArrayList<>();
        messages.add(message("111", longText.toString()));
        messages.add(message("222", "Please Help http://maps?q=%replat,%replong"));

        new SMStoMultiplepeople().startSendMessages(app, messages, 12.5, 77.25);
        ShadowSmsManager.TextMultipartParams first = sms.getLastSentMultipartTextMessageParams();
        assertEquals("111", first.getDestinationAddress());
        assertEquals(2, first.getParts().size());
        assertEquals(longText.toString().replace("%replat", "12.5").replace("%replong", "77.25"),
                String.join("", first.getParts()));

        sms.clearLastSentMultipartTextMessageParams();
        partSent(app);
        assertNull(sms.getLastSentMultipartTextMessageParams());
        partSent(app);
        ShadowSmsManager.TextMultipartParams second = sms.getLastSentMultipartTextMessageParams();
        assertEquals("222", second.getDestinationAddress());
        assertEquals("Please Help http://maps?q=12.5,77.25", second.getParts().get(0));

        partSent(app);
        assertTrue(ShadowToast.showedToast("All SMS have been sent"));
        assertEquals(MyServiceForSMS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
