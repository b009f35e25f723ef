/*
 * Stand-in for the Unity engine's message entry, which is not rebuilt here: each message that
 * Android sends to a Unity object is printed as one line on standard output, naming the object,
 * the method and the message, so the replies Unity would receive can be read.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage object=" + gameObject + " method=" + method + " message=" + message);
    }
}
