/*
 * Relays a camera device's lifecycle events (opened, disconnected, error and closed) to a listener
 * set through setListener, discarding them when it is null. Only onClosed has a framework default
 * to call, and the integer error code is passed through unchanged.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraDevice;

public class CameraStateCallback extends CameraDevice.StateCallback {
    private CameraStateListener listener;

    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClosed(CameraDevice camera) {
        super.onClosed(camera);
        if (listener != null) listener.onClosed(camera);
    }

    @Override
    public void onOpened(CameraDevice camera) {
        if (listener != null) listener.onOpened(camera);
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        if (listener != null) listener.onDisconnected(camera);
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        if (listener != null) listener.onError(camera, error);
    }
}
