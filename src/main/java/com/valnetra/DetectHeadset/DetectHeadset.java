/*
 * Reports whether any audio output device is a wired headset, wired headphones or a Bluetooth SCO
 * device.
 */
package com.valnetra.DetectHeadset;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public class DetectHeadset {
    /**
     * Static, so each new instance replaces the manager that every instance uses.
     */
    static AudioManager myAudioManager;

    public DetectHeadset(Context context) {
        myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean _Detect() {
        boolean headset = false;
        final AudioDeviceInfo[] devices = myAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

        for (final AudioDeviceInfo device : devices) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    // Other device types leave the flag false, as does an empty device list.
                    headset = true;
            }
        }
        return headset;
    }
}
