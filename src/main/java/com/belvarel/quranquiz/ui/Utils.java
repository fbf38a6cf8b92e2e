/*
 * Collects static helpers for the screens: alert dialogs and bookmark toasts, conversion of
 * question ID arrays to and from a comma-separated string, date formatting, colouring
 * Arabic-script runs in text, and opening the store page. Apart from the compiled Arabic pattern
 * they keep no state. The two ID conversions undo each other: null maps to null, and an empty
 * array maps to an empty string and back.
 */
package com.belvarel.quranquiz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * A run of Arabic-script words (Arabic, Urdu), with the spaces between them.
     */
    private static final Pattern ARABIC = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F\\uFB50-\\uFDFF\\uFE70-\\uFEFF]+(\\s+[\\u0600-\\u06FF\\u0750-\\u077F\\uFB50-\\uFDFF\\uFE70-\\uFEFF]+)*");

    public static void showMessageDialog(Context context, String title, String message) {
        // The one-button form uses "OK" with a null listener, so the button only closes the
        // dialog.
        showMessageDialog(context, title, message, "OK", null);
    }

    public static void showMessageDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .show();
    }

    public static void showConfirmationDialog(Context context, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", yesListener)
                .setNegativeButton("No", noListener)
                .show();
    }

    public static void showAddBookmarkToast(Context context, boolean added) {
        Toast.makeText(context, added ? "Bookmark added" : "Could not add the bookmark", Toast.LENGTH_SHORT).show();
    }

    public static void showRemoveBookmarkToast(Context context, boolean removed) {
        Toast.makeText(context, removed ? "Bookmark removed" : "Could not remove the bookmark", Toast.LENGTH_SHORT).show();
    }

    /**
     * For example {3, 1, 7} gives "3,1,7". Null stays null.
     */
    public static String getQuestionIDsToString(int[] questionIDs) {
        if (questionIDs == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int id : questionIDs) {
            // A comma goes before every id but the first, so there is no trailing comma: {3} gives
            // "3" and {} gives "".
            if (builder.length() > 0) builder.append(',');
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * The reverse of getQuestionIDsToString. Null stays null.
     */
    public static int[] getQuestionIDsFromString(String questionIDs) {
        if (questionIDs == null) {
            return null;
        }
        // Without this check, "".split(",") would return one empty part and parseInt would throw.
        // Here the empty string maps back to the empty array.
        if (questionIDs.isEmpty()) {
            return new int[0];
        }
        String[] parts = questionIDs.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // trim allows spaces around ids, so "3, 1" gives {3, 1}, and split drops trailing
            // empty parts, so "3,1," gives {3, 1} too. A non-numeric part, including an empty one
            // from a leading comma, throws NumberFormatException.
            ids[i] = Integer.parseInt(parts[i].trim());
        }
        return ids;
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state. The
        // output uses a 12-hour clock with an AM/PM marker and the month name in the device
        // locale.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    /**
     * The text with each run of Arabic script in the given colour.
     */
    public static Spannable formatArabicInText(Context context, String text, int color) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = ARABIC.matcher(text);
        // Each find resumes after the previous match, so every run gets its own span. Because the
        // pattern joins words separated by whitespace, two Arabic words with a space between them
        // form one span, and the spaces around the run stay uncoloured.
        while (matcher.find()) {
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of the run.
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Opens the app's page in the Play Store.
     */
    public static void openPlaystore(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
