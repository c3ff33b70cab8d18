package com.selralor.gamonyapp.Common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.selralor.gamonyapp.Model.User;
import com.selralor.gamonyapp.R;

/**
 * State and helpers shared by the screens.
 */
public class Common {
    private static final String CHANNEL_ID = "gamony";

    /** The signed-in user with the balance read when the home screen last started or resumed. */
    public static User currentUser;

    /** Keeps the push token under the signed-in user, at User/&lt;uid&gt;/token. */
    public static void updateToken(Context context, String token) {
        FirebaseDatabase.getInstance().getReference("User")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("token").setValue(token);
    }

    /** Posts a notification whose tap opens the intent. */
    public static void showNotification(Context context, int id, String title, String body, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
