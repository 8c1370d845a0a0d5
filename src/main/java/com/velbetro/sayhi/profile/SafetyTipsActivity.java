/*
 * Shows a help page in a JavaScript-enabled WebView and matches the status bar style to night
 * mode. The URL comes from the dt extra when that parses as http or https, with the dt2 extra as
 * the action bar title; otherwise a fixed help address is used. In both cases the device language
 * is appended as a lan query parameter.
 */
package com.velbetro.sayhi.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import view.ViewInflater;

public class SafetyTipsActivity extends SwipeActionBarActivity {

    @SuppressLint("NewApi")
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night bits of uiMode choose the status bar style; an undefined night mode leaves the
        // style as it is.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES: {
                AppUtils.setStatusBarStyle(this, false);
                break;
            }
            case Configuration.UI_MODE_NIGHT_NO: {
                AppUtils.setStatusBarStyle(this, true);
                break;
            }
        }

        View root = ViewInflater.inflate(this, R.layout.safety_tips, true);

        WebView web = root.findViewById(R.id.webview);
        int sdk;
        try {
            sdk = Build.VERSION.SDK_INT;
        } catch (final NumberFormatException e) {
            sdk = 3;
        }
        // Mixed content and third-party cookies are set only from Lollipop onward, where these
        // calls exist.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings()
                    .setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
        }

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String lan;
        String m = java.util.Locale.getDefault().getLanguage();
        // Only the text before the first underscore is kept, so a value like en_US would become
        // en.
        int p = m.indexOf("_");
        if (p != -1) {
            m = m.substring(0, p);
        }
        lan = m;

        final String url;

        Intent intent = getIntent();
        // The extra is used only when isWebUrl accepts it; any other scheme, or a missing extra,
        // falls back to the default page, which keeps the action bar title unchanged.
        if (intent.hasExtra("app.torvavik.dt") && isWebUrl(intent.getStringExtra("app.torvavik.dt"))) {
            url = intent.getStringExtra("app.torvavik.dt") + "?lan=" + lan;
            getSupportActionBar().setTitle(intent.getStringExtra("app.torvavik.dt2"));
        } else {
            url = "http://www.tips.example/help.html?lan=" + lan;
        }

        web.loadUrl(url);
    }

    /**
     * Accepts a value only if its parsed scheme is http or https in any letter case; null, and
     * strings with no scheme, give false.
     */
    private static boolean isWebUrl(String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.closeActivity(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
