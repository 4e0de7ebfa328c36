/*
 * Shows a promotional AlertDialog until a launch counter in SharedPreferences reaches showTime.
 * Each call reads "launchCount" from the preferences file with an empty name and returns at once
 * when it equals showTime. Otherwise it adds one to the count and then builds the dialog. The
 * dialog lets the user open a Telegram link, share a text line through a chooser, or close it, and
 * it has a rounded white background with a light green border.
 */
package start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

public class ModDialog  {
    /**
     * With 10, the first ten calls show the dialog as the count goes from 0 to 10, and the
     * eleventh call returns early because the stored count now equals 10.
     */
    private static  int  showTime=10;
    public static void Mod(final Context context){
        if (context.getSharedPreferences("",Context.MODE_PRIVATE).getInt("launchCount",0)==showTime)
            return;
        else {
            // commit writes the new count before the dialog is built or shown, so the launch is
            // counted whichever button the user picks.
            context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("launchCount", context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("launchCount", 0) + 1).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            Spanned title_text = Html.fromHtml("<font color= #00FF00>SAMPLEMODS.EXAMPLE & OTHERMODS.EXAMPLE</font>");
            builder.setTitle(title_text);
            Spanned id_text = Html.fromHtml("<font color= #00FF00>MORE FREE MODS ON SAMPLEMODS.EXAMPLE & OTHERMODS.EXAMPLE</font>");
            builder.setMessage(id_text);
            Spanned like_text = Html.fromHtml("<font color= #00FF00>Join SAMPLEMODS TELEGRAM</font>");
            // The positive button opens the Telegram address with ACTION_VIEW and then dismisses
            // the dialog.
            builder.setPositiveButton(like_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://t.me/samplemods")));
                    dialogInterface.dismiss();
                }
            });
            Spanned sub_text = Html.fromHtml("<font color= #55FF4F>Share Mod</font>");
            builder.setNeutralButton(sub_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent send = new Intent();
                    send.setAction(Intent.ACTION_SEND);
                    send.putExtra(Intent.EXTRA_TEXT, "More Mods on samplemods.example & othermods.example");
                    send.setType("text/plain");
                    // A null chooser title leaves the system's default heading on the share sheet.
                    Intent shareIntent = Intent.createChooser(send, null);
                    context.startActivity(shareIntent);
                }
            });
            // A null listener means Close only dismisses the dialog.
            builder.setNegativeButton(Html.fromHtml("<font color= #00FF00>CLOSE</font>"), null);
            int strokeWidth = 7;
            int roundRadius = 25;
            int strokeColor = Color.parseColor("#CEF87E");
            int fillColor = Color.parseColor("#FFFFFF");
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setStroke(strokeWidth, strokeColor);
            gd.setCornerRadius(roundRadius);
            AlertDialog dialog = builder.create();
            // The background is set on the window of the dialog that create() returned, which
            // replaces the default frame with the rounded, bordered drawable.
            dialog.getWindow().setBackgroundDrawable(gd);
            // Because the dialog cannot be cancelled, the back key and touches outside it do not
            // close it, so the user has to press one of the three buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
