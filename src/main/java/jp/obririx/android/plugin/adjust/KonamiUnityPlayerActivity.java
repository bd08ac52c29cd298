/*
 * Forwards deep links that open this Unity player activity to Adjust. Links come from the
 * launching intent in onCreate and from later intents in onNewIntent. Each non-null URI is logged.
 * A URI is passed on only when its text starts with the scheme constant, and the send waits on
 * background threads until Adjust is enabled.
 */
package jp.obririx.android.plugin.adjust;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.unity3d.player.UnityPlayerActivity;

public class KonamiUnityPlayerActivity extends UnityPlayerActivity {
    public static final String TAG = KonamiUnityPlayerActivity.class.getSimpleName();

    static final String URL_SCHEME_ADJUST = "jp.obririx.hypercasual08.adjust";

    /**
     * Adjustへディープリンクを通知する（Adjustが無効の間は3秒ごとに再試行）
     */
    private void trySendingTheDeeplink(final Uri deeplink) {
        if (Adjust.isEnabled()) {
            Adjust.appWillOpenUrl(deeplink, this.getApplicationContext());
        } else {
            // Adjust is not enabled yet, so a thread of its own waits three seconds and calls this
            // method again. This repeats with no limit until Adjust is enabled. An interrupt ends
            // the retries silently.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        trySendingTheDeeplink(deeplink);
                    } catch (InterruptedException e) {}
                }
            }).start();
        }
    }

    private void reportReengagement(Uri uri) {
        if (uri != null) {
            Log.d(TAG, "deep_link=" + uri.toString());

            // This is a plain prefix test on the full URI text, so any URI beginning with the
            // constant's characters matches. Other URIs are only logged.
            if (uri.toString().startsWith(URL_SCHEME_ADJUST)) {
                // Adjustの場合
                Log.d(TAG, "THIS SCHEME is ADJUST");
                // The catch only sees exceptions from the first attempt. Retries run on other
                // threads, and "CALLED" is logged even when sending was deferred.
                try {
                    trySendingTheDeeplink(uri);
                    Log.d(TAG, "Adjust.appWillOpenUrl CALLED");
                } catch (Exception e) {
                    Log.d(TAG, "Adjust.appWillOpenUrl ERROR:" + e.toString());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called!");
        Intent intent = getIntent();
        // This is null when the activity starts without a URI, and reportReengagement then does
        // nothing.
        Uri uri = intent.getData();
        reportReengagement(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent called!");
        // The URI is read from the argument because getIntent() still returns the launching
        // intent, as setIntent is not called here.
        Uri uri = intent.getData();
        reportReengagement(uri);
    }

}
