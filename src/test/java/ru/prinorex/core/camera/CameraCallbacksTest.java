/*
 * Drives Robolectric's camera shadow to check that CameraStateCallback and
 * CameraCaptureSessionStateCallback pass each state change to their listener with the same device
 * or session object. It also checks that CameraCaptureSessionCaptureCallback forwards capture
 * events only after a listener is set. Opening, configuring and closing go through CameraManager
 * with a main-looper Handler, so every step idles the looper before it verifies. Failure, loss and
 * capture events, which the shadow never sends, are invoked on the callbacks directly.
 */
package ru.prinorex.core.camera;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraCallbacksTest {

    @Test
    public void deviceAndSessionStatesReachTheirListeners() throws Exception {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        // Registers camera id "0" with default characteristics, so openCamera has a device to
        // open.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Callbacks are posted to this main-looper handler and run only when idle() drains it.
        Handler handler = new Handler(Looper.getMainLooper());

        CameraStateListener deviceListener = mock(CameraStateListener.class);
        CameraStateCallback deviceCallback = new CameraStateCallback();
        deviceCallback.setListener(deviceListener);
        manager.openCamera("0", deviceCallback, handler);
        idle();
        // The captor keeps the opened device, both to create the session and to check that later
        // callbacks get the same instance.
        ArgumentCaptor<CameraDevice> device = ArgumentCaptor.forClass(CameraDevice.class);
        verify(deviceListener).onOpened(device.capture());

        CameraCaptureSessionStateListener sessionListener = mock(CameraCaptureSessionStateListener.class);
        CameraCaptureSessionStateCallback sessionCallback = new CameraCaptureSessionStateCallback();
        sessionCallback.setListener(sessionListener);
        // A Surface over a SurfaceTexture serves as the session's only output. It is released once
        // the device is closed.
        Surface surface = new Surface(new SurfaceTexture(0));
        device.getValue().createCaptureSession(Collections.singletonList(surface), sessionCallback, handler);
        idle();
        ArgumentCaptor<CameraCaptureSession> session = ArgumentCaptor.forClass(CameraCaptureSession.class);
        verify(sessionListener).onConfigured(session.capture());
        // Closing the session queues onClosed, which idle() then runs.
        session.getValue().close();
        idle();
        verify(sessionListener).onClosed(session.getValue());

        device.getValue().close();
        idle();
        // Closing the device delivers onClosed with the same CameraDevice object the open
        // reported.
        verify(deviceListener).onClosed(device.getValue());
        surface.release();

        // Robolectric's camera sends no failure or loss: played as the camera would.
        sessionCallback.onConfigureFailed(session.getValue());
        verify(sessionListener).onConfigureFailed(session.getValue());
        deviceCallback.onDisconnected(device.getValue());
        // ERROR_CAMERA_DEVICE must reach the listener unchanged.
        deviceCallback.onError(device.getValue(), CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        verify(deviceListener).onDisconnected(device.getValue());
        verify(deviceListener).onError(device.getValue(), CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
    }

    @Test
    public void captureEventsReachTheListenerAndAreLostWithoutOne() {
        // Robolectric's capture calls no capture callback, so the test plays the camera.
        CameraCaptureSession session = mock(CameraCaptureSession.class);
        CaptureRequest request = mock(CaptureRequest.class);
        CaptureResult partial = mock(CaptureResult.class);
        TotalCaptureResult total = mock(TotalCaptureResult.class);
        CaptureFailure failure = mock(CaptureFailure.class);
        CameraCaptureSessionCaptureCallback callback = new CameraCaptureSessionCaptureCallback();
        OnCameraCaptureSessionCaptureListener listener = mock(OnCameraCaptureSessionCaptureListener.class);

        // No listener is set yet. The callback must drop this event without throwing.
        callback.onCaptureStarted(session, request, 1L, 2L);

        callback.setListener(listener);
        callback.onCaptureStarted(session, request, 10L, 20L);
        callback.onCaptureProgressed(session, request, partial);
        callback.onCaptureCompleted(session, request, total);
        callback.onCaptureFailed(session, request, failure);

        // Each verify means exactly one call by default. The final check below, with any
        // arguments, therefore fails if the 1L, 2L start was delivered later.
        verify(listener).onCaptureStarted(session, request, 10L, 20L);
        verify(listener).onCaptureProgressed(session, request, partial);
        verify(listener).onCaptureCompleted(session, request, total);
        verify(listener).onCaptureFailed(session, request, failure);
        // The event sent before the listener was set is not queued.
        verify(listener).onCaptureStarted(any(), any(), any(Long.class), any(Long.class));
    }

    /**
     * Runs every task queued on the main looper, including posted camera callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
