/*
 * Shows a news article in a WebView under a title header, with a back button and a share button.
 * onCreate reads the article id, title, cover and url from the launching intent, builds the page
 * address, shortens the title and loads the page. The WebViewClient hides the share button while a
 * page loads and shows it once loading finishes. Tapping share passes the same url, title and
 * cover to ShareActivity, and both the back key and the back button close the screen with a
 * push-right-out animation.
 */
package com.weldevia.android.activity.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are intent values read in onCreate. url, title and cover are forwarded when sharing
     * and are cleared in onDestroy.
     */
    private int id;
    private String title;
    private String cover;
    private String url;

    @ID(id=R.id.news_title)
    private TextView mTitle;

    @ID(click=true, id=R.id.button_share)
    RelativeLayout shareButton;

    @Override
    public void onBackPressed(){
        // This uses no enter animation and a push-right-out exit, the same as the back button
        // listener set up in onCreate.
        this.finish();
        this.overridePendingTransition(0, R.anim.push_right_out);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_share:
                MobclickAgent.onEvent(this, "E046");
                // The extras forward this page's url, the title as already shortened in onCreate,
                // and the cover. category is always the fixed value 4.
                Intent intent = new Intent(NewsActivity.this, ShareActivity.class);
                intent.putExtra("category", 4);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("cover", cover);
                startActivity(intent);

                NewsActivity.this.overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news);

        // This fills mTitle and shareButton from their @ID annotations. It runs after
        // setContentView and before either field is used below.
        ViewHelper.inject(this);

        // A newsId of 0, which is also the default when the extra is absent, means the caller
        // passed a full url instead of an article id.
        id = getIntent().getIntExtra("newsId", 0);
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        if(id==0){
            url = getIntent().getStringExtra("url");
        } else {
            // For example, newsId 123 gives the article page ending in /article/123.html.
            url = String.format("http://www.newsapp.example/article/%s.html", id);
        }
        if(title == null){
            title = "";
        }
        // Shorten long titles for the header
        if(title.trim().length() > 16){
            // The result is always 16 characters: a 20-character title keeps its first 13
            // characters and gains three dots. The length test trims the title but the cut does
            // not, so leading spaces count toward the 13.
            title = title.substring(0, 13) + "...";
        }
        Logger.get().debug("");
        mTitle.setText(title);
        // Share stays hidden until onPageFinished reveals it, so it cannot be tapped before a page
        // has loaded.
        shareButton.setVisibility(View.INVISIBLE);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsActivity.this.finish();
                NewsActivity.this.overridePendingTransition(0, R.anim.push_right_out);
            }
        });

        final View progressBar = findViewById(R.id.progressBar);
        WebView wv = (WebView)findViewById(R.id.web_view);
        // JavaScript and the app cache (8 MB, default cache mode) are switched on before the
        // client is attached and the url is loaded.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv.getSettings().setAppCacheMaxSize(8*1024*1024);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every page start shows the progress bar and hides share, and every finish
                // reverses this, so each new navigation inside the WebView hides share again until
                // it loads.
                progressBar.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        wv.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        title = null;
        cover = null;
        url = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with the onPause analytics call, and it logs a page-view event each time
        // the activity resumes.
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "E045");
    }
}
