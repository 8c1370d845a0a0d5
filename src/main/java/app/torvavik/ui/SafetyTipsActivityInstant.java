/*
 * Shows a web page in a WebView with JavaScript enabled; on API 21 and up it also allows mixed
 * content and third-party cookies. The URL carries the device language as a lan query parameter.
 * It comes from the "app.torvavik.dt" extra when present and is otherwise a fixed help page. The
 * status bar style follows the current night mode.
 */
package app.torvavik.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import com.velbetro.sayhi.SwipeActionBarActivity;
import view.ViewInflater;

import java.util.Locale;

/**
 * Shows the safety tips web page.
 */
public class SafetyTipsActivityInstant extends SwipeActionBarActivity {

    @SuppressLint("NewApi")
    @Override
    protected final void onCreate(Bundle b) {
        super.onCreate(b);
        // Night mode gets the false style and day mode the true one; an undefined night mode
        // leaves the status bar as it is.
        final int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_YES -> AppUtils.setStatusBarStyle(this, false);
            case Configuration.UI_MODE_NIGHT_NO -> AppUtils.setStatusBarStyle(this, true);
        }
        final View contentView = ViewInflater.inflate(this, R.layout.safety_tips, true);

        WebView wv = contentView.findViewById(R.id.webview);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
            }
        } catch (NumberFormatException e) {
            // ignored
        }
        wv.getSettings().setJavaScriptEnabled(true);
        // Anything from an underscore on is cut off, so a value such as "pt_BR" would become "pt"
        // before it goes into the query.
        String lan = Locale.getDefault().getLanguage();
        int p = lan.indexOf("_");
        if (p != -1) {
            lan = lan.substring(0, p);
        }

        Intent it = getIntent();
        String url;
        // A caller-given URL gets "?lan=" appended, so it must not already carry a query. The
        // title comes from "app.torvavik.dt2". Without the extra, the built-in help page is used.
        if (it.hasExtra("app.torvavik.dt")) {
            url = it.getStringExtra("app.torvavik.dt") + "?lan=" + lan;
            getSupportActionBar().setTitle(it.getStringExtra("app.torvavik.dt2"));
        } else {
            url = "http://www.help-pages.example/help.html?lan=" + lan;
        }
        wv.loadUrl(url);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up closes the screen through ActivityNavigator.closeActivity and is consumed.
        if (id == android.R.id.home) {
            ActivityNavigator.closeActivity(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
