package com.cydevex.pro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cydevex.pro.utils.DLog;
import com.cydevex.pro.utils.Utilitys;

import java.text.NumberFormat;

/**
 * What the app's screens share: number formats, the network state, the app's addresses, mail,
 * and handing a search back to the main screen.
 */
public class BaseActivity extends AppCompatActivity {
    protected DLog log = new DLog();

    /**
     * Default-locale formats. No fraction digits are set here; callers configure them.
     */
    protected NumberFormat formatter_two_dec = NumberFormat.getInstance();
    protected NumberFormat formatter_four_dec = NumberFormat.getInstance();
    protected NumberFormat formatter_seven_dec = NumberFormat.getInstance();
    protected NumberFormat formatter_eight_dec = NumberFormat.getInstance();

    // Set by the main screen's connectivity receiver.
    protected boolean isNetWorkConnected = false;

    protected String email = "feedback@example.com";
    protected String defaultStr = "";
    protected String appPackage = "com.cydevex.pro";
    // The add-on app that measures on the map; the version file may name another.
    protected String measure_distance_app_package = "com.example.mapmeasure";
    protected String checkVersionUrl = Utilitys.apiUrl("https://version.example.com/gpsmapcompass/version.json");

    public void sendEmail(Context context, String address, String subject, String body) {
        // The mailto: data and SENDTO restrict the chooser to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)));
        } catch (ActivityNotFoundException e) {
            Utilitys.showToast(context, getString(R.string.no_email_app));
        }
    }

    /**
     * Hands a found point back to the main screen, which drops the target there.
     */
    public void search(double lat, double lng) {
        Intent intent = new Intent();
        // Sent as strings under these keys, so the main screen must read and parse them under the
        // same names.
        intent.putExtra("LAT_Input", String.valueOf(lat));
        intent.putExtra("LONG_Input", String.valueOf(lng));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks the main screen for the other search screen: true the place search, false the
     * coordinates search.
     */
    public void switchSearch(boolean isSearchSimple) {
        Intent intent = new Intent();
        // The only extra in this result, so the main screen can tell it apart from a search
        // result.
        intent.putExtra("Switch_Search", isSearchSimple);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void backMainActivity() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backMainActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class MyProgressDialog extends Dialog {
        public MyProgressDialog(Context context) {
            super(context);
            // Must come before setContentView, as Android requires window features to be requested
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(new ProgressBar(context));
            // The user cannot dismiss it; only code can.
            setCancelable(false);
        }
    }
}
