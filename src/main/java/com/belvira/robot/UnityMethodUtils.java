/*
 * Unity method names, plus the Extra field name shared by both reply layers.
 */
package com.belvira.robot;

public final class UnityMethodUtils {
    public static final String MsgInfo = "InfoPopWindow";

    public static final String OptCode = "OptCode";

    public static final String Extra = "Extra";
}
