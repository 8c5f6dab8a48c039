package com.pridarel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player. The bridges reach the running activity through
 * {@link #activity}.
 */
public class MainActivity extends Activity {
    public static MainActivity activity;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mUnityPlayer = new UnityPlayer(this);
        SetUnityPlayerView();
    }

    /**
     * Puts the Unity player's view back as the content, on the UI thread.
     */
    public void SetUnityPlayerView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(mUnityPlayer);
                mUnityPlayer.requestFocus();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogSDKHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogSDKHelper.onPause(this);
    }
}
