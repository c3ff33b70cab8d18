/*
 * Receives token refreshes and push messages from Firebase Cloud Messaging and turns messages into
 * notifications that open InitialActivity. A new token goes straight to Common.updateToken. An
 * incoming message may show up to two notifications, one from its data payload and one from its
 * notification payload.
 */
package com.selralor.gamonyapp.Service;

import android.content.Intent;

import com.selralor.gamonyapp.Common.Common;
import com.selralor.gamonyapp.InitialActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Common.updateToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        Intent intent = new Intent(this, InitialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Requires both title and content. The random id keeps this notification from replacing an
        // earlier one, barring a chance repeat.
        if ((remoteMessage.getData().get("title") != null)&& (remoteMessage.getData().get("content") != null))
            Common.showNotification(this, new Random().nextInt(), remoteMessage.getData().get("title"), remoteMessage.getData().get("content"), intent);

        // This is checked apart from the data branch, so a message carrying both payloads posts
        // two notifications.
        if (remoteMessage.getNotification() != null) {
            Intent notificationIntent = new Intent(this, InitialActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Common.showNotification(this, new Random().nextInt(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), notificationIntent);
        }
    }
}
