/*
 * Receives a camera device's opened, closed, disconnected and error events. The error event
 * carries the CameraDevice.StateCallback error code unchanged.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraDevice;

public interface CameraStateListener {
    void onOpened(CameraDevice camera);

    void onClosed(CameraDevice camera);

    void onDisconnected(CameraDevice camera);

    void onError(CameraDevice camera, int error);
}
