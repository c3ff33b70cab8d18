package com.ixtarel.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

public class AndroidUtils {

    /**
     * The image as a JPEG (quality 80) in Base64, without line breaks: a claim attachment.
     */
    public static String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * False for no date.
     */
    public static boolean is18yearsOldUp(Date birthDate) {
        if (birthDate == null) return false;
        Calendar adult = Calendar.getInstance();
        adult.setTime(birthDate);
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }
}
