package com.iflytek.ui;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

import java.io.IOException;

/**
 * Robolectric's FileObserver throws for a folder that does not exist; on a device watching such a
 * folder simply reports nothing. The app watches fixed folders of the phone's storage
 * (KuRingManagerService), which this machine lacks.
 */
@Implements(FileObserver.class)
public class DeviceFileObserverShadow extends ShadowFileObserver {
    @Implementation
    @Override
    protected synchronized void startWatching() throws IOException {
        try {
            super.startWatching();
        } catch (IOException e) {
            // not watched, as on a device
        }
    }
}
