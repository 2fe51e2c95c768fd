/*
 * Builds a WebView in code as the whole content and loads the intent's url extra once, when
 * created, as sent by HomeActivity's banner clicks.
 */
package cc.norsavio.document.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the web page of its "url" extra.
 */
public class MyWebBrowseActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
