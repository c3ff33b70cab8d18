/*
 * Checks, under Robolectric, that the push messaging service turns incoming messages into posted
 * notifications and writes a refreshed token into the realtime database. The first test feeds
 * three messages through onMessageReceived and reads back what the shadow notification manager
 * holds. The second test sets the user id as a system property, passes a new token, and reads the
 * stored value back through a single-value listener.
 */
package com.selralor.gamonyapp.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.selralor.gamonyapp.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFCMServiceTest {

    @Test
    public void dataAndNotificationMessagesPostNotificationsThatOpenHome() {
        MyFCMService service = Robolectric.setupService(MyFCMService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Bonus");
        // The same map is reused, so this second message carries both title and content. Three
        // messages go in, but only two notifications are expected, and the bare "Bonus" title must
        // not appear as a line of its own.
        service.onMessageReceived(new RemoteMessage(data, null));
        data.put("content", "Double coins today");
        service.onMessageReceived(new RemoteMessage(data, null));
        // A notification payload with an empty data map, so the notification's own title and body
        // must be the ones shown.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("Redeem", "Your card is on its way")));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        String texts = "";
        for (Notification notification : posted) {
            // Each notification adds one "title: text" line, and the joined string doubles as the
            // failure message below.
            texts += notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\n";
            // Every posted notification must open InitialActivity when tapped, whichever kind of
            // message produced it.
            assertEquals(InitialActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(texts, texts.contains("Bonus: Double coins today\n") && texts.contains("Redeem: Your card is on its way\n"));
    }

    @Test
    public void aNewTokenLandsInTheDatabase() {
        // The service is expected to file the token under User/<this id>/token.
        System.setProperty("firebase.auth.uid", "fcm-user");
        Robolectric.setupService(MyFCMService.class).onNewToken("token-42");

        // A one-element array lets the anonymous listener hand its value out, since a captured
        // local must be effectively final.
        Object[] token = new Object[1];
        FirebaseDatabase.getInstance().getReference("User/fcm-user/token").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                token[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener's callback is queued on the main looper, so the looper runs before token[0]
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("token-42", token[0]);
    }
}
