/*
 * Records an mp4 with the back camera and returns it to the caller. Startup asks for camera and
 * microphone permission. The camera opens once both the permissions and the preview surface exist,
 * whichever comes last, through openCamera called from surfaceCreated or from the permission
 * result. The record button toggles between startRecording, which unlocks the camera and hands it
 * to a MediaRecorder, and stopRecording, which releases the recorder and relocks the camera;
 * returnVideo then scans the file and finishes. Cancelling, or losing the surface mid-recording,
 * stops the recording and deletes the file.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

import java.io.File;

/**
 * Records a video with the back camera; when recording stops the file is added to the media
 * store and its content Uri is returned as the Parcelable extra "uri" with RESULT_OK.
 */
public class RecorderVideoActivity extends SXYBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Both are required: CAMERA for the picture, and RECORD_AUDIO because the recorder also takes
     * sound from the camcorder source.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private SurfaceView surfaceView;
    private Chronometer chronometer;
    private TextView recordText;
    private TextView cancelText;
    private Camera camera;
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * True only between surfaceCreated and surfaceDestroyed, so the permission callback knows
     * whether the preview can start now or must wait for surfaceCreated.
     */
    private boolean surfaceReady;
    /**
     * True only while a MediaRecorder is started. It decides whether the record button stops or
     * starts, and whether cancel or surface loss must discard a file.
     */
    private boolean recording;

    @Override
    public int setRootView() {
        return R.layout.activity_recorder_video;
    }

    @Override
    public void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_recorder_video);
        chronometer = (Chronometer) findViewById(R.id.chronometer_recorder_video);
        recordText = (TextView) findViewById(R.id.tv_record_recorder_video);
        cancelText = (TextView) findViewById(R.id.tv_cancel_recorder_video);
        surfaceView.getHolder().addCallback(this);
        recordText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // When permissions are already granted nothing is asked, and surfaceCreated opens the
        // camera on its own.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            if (hasPermissions()) {
                // If the surface does not exist yet, surfaceCreated opens the camera later, so
                // nothing else is needed here.
                if (surfaceReady) {
                    openCamera();
                }
            } else {
                // Without both permissions nothing can be recorded, so the screen closes.
                Toast.makeText(activity, "相机或录音权限未打开", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void openCamera() {
        // Prevents a second open, since surfaceCreated and the permission result can both call
        // this, and prevents opening before permission is given.
        if (camera != null || !hasPermissions()) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates the preview 90 degrees for portrait. The recorder's orientation hint uses
            // the same value so the saved file plays upright.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(activity, "打开相机失败,请稍后重试!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The surface is going away mid-recording, so the recording is stopped and its file
        // dropped before the camera is released. delete() just returns false if stopRecording
        // already removed the file.
        if (recording) {
            stopRecording();
            videoFile.delete();
        }
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record_recorder_video:
                if (!recording) {
                    startRecording();
                } else {
                    // A second press stops the recording and hands the file back. returnVideo
                    // checks that the file still exists.
                    stopRecording();
                    returnVideo();
                }
                break;
            case R.id.tv_cancel_recorder_video:
                if (recording) {
                    stopRecording();
                    videoFile.delete();
                }
                finish();
                break;
        }
    }

    private void startRecording() {
        // A null camera means permission or the surface is still missing, so the press does
        // nothing.
        if (camera == null) {
            return;
        }
        // Uses the app-specific movies folder, falling back to internal files when
        // getExternalFilesDir returns null because external storage is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder can take the camera only after it is unlocked; releaseRecorder locks
            // it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder requires the sources before the output format, and the encoders, size
            // and bitrate after it, all before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(640, 480);
            // 384 * 1024 = 393,216 bits per second for the video stream.
            recorder.setVideoEncodingBitRate(384 * 1024);
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any failure the partly set-up recorder is released and the camera relocked.
            // recording stays false, so the next press tries to start again.
            releaseRecorder();
            Toast.makeText(activity, "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after start() has succeeded, so a failed start never enters the recording
        // state.
        recording = true;
        recordText.setText("停止录制");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    private void stopRecording() {
        // Cleared first so later checks see the stopped state even if stop() throws.
        recording = false;
        chronometer.stop();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to write; the file is then unusable.
            videoFile.delete();
        }
        // Releases the recorder and relocks the camera so the preview and the next startRecording
        // can use it.
        releaseRecorder();
        recordText.setText("开始录制");
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * Adds the recorded file to the media store and hands its content Uri back.
     */
    private void returnVideo() {
        // If stop() failed, the file was deleted; the user gets a toast and can record again
        // instead of the screen closing.
        if (!videoFile.exists()) {
            Toast.makeText(activity, "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Adds the file to the media store. The completion callback receives the content Uri,
        // which is null if the scan fails and is then returned as is.
        MediaScannerConnection.scanFile(this, new String[]{videoFile.getAbsolutePath()}, new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        // The scan callback does not run on the UI thread, so setResult and finish
                        // are posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK, new Intent().putExtra("uri", uri));
                                finish();
                            }
                        });
                    }
                });
    }
}
