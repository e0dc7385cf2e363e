package dallavan.com.lockscreen_newfree.screen.photo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import dallavan.com.lockscreen_newfree.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a front-camera photo of whoever enters a wrong password.
 */
public class PhotoCaptureTask {

    /**
     * Saves a JPEG in the app's files, named from the label and the time. A camera failure is
     * logged and nothing is saved.
     */
    public static void takePhoto(final String label, final Context context) {
        try {
            final Camera camera = Camera.open(getFrontCameraId());
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    File photo = new File(context.getFilesDir(), label.replace(' ', '_') + "_" + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(photo);
                        out.write(data);
                        out.close();
                    } catch (IOException e) {
                        DebugLog.log("photo not saved: " + e);
                    } finally {
                        camera.release();
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.log("photo not taken: " + e);
        }
    }

    private static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }
}
