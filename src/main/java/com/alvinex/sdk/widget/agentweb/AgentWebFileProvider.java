/*
 * Subclasses the AndroidX FileProvider with no changes, giving the library its own provider class.
 * attachInfo only delegates to the parent.
 */
package com.alvinex.sdk.widget.agentweb;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

public class AgentWebFileProvider extends FileProvider {
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }
}
