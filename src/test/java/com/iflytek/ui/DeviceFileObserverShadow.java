package com.iflytek.ui;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.List;

/**
 * The app watches fixed folders of the phone's storage (KuRingManagerService) for new music.
 * Robolectric's FileObserver opens an inotify watch per observer and throws for a folder that does
 * not exist (on a device such a folder just reports nothing), so the runs here would hit the
 * machine's inotify limit or fail; in these runs the folders report no changes.
 */
@Implements(FileObserver.class)
public class DeviceFileObserverShadow {
    /**
     * Both constructors do nothing, so no inotify watch is opened and a missing folder is not
     * checked.
     */
    @Implementation
    protected void __constructor__(String path, int mask) {
    }

    @Implementation
    protected void __constructor__(List<File> files, int mask) {
    }

    /**
     * Watching never starts, so no change event is ever delivered.
     */
    @Implementation
    protected void startWatching() {
    }

    @Implementation
    protected void stopWatching() {
    }
}
