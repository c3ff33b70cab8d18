package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the intent-animation library: "right-to-left" slides the new screen in from the
 * right and the old one out to the left (anim slide_in_right / slide_out_left); other types are
 * not used by the app and leave the default transition.
 */
public class CustomIntent {

    public static void customType(Context context, String animType) {
        if (!"right-to-left".equals(animType)) return;
        String pkg = context.getPackageName();
        ((Activity) context).overridePendingTransition(
                context.getResources().getIdentifier("slide_in_right", "anim", pkg),
                context.getResources().getIdentifier("slide_out_left", "anim", pkg));
    }
}
