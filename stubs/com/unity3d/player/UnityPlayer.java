package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player (not the engine): a plain view for the activity to show,
 * and UnitySendMessage, which prints each message as "UNITY NAME,payload" and keeps it for tests.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message sent, "NAME,payload", in order. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(message);
        System.out.println("UNITY " + message);
    }
}
