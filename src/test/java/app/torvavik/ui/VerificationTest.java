package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.velbetro.sayhi.VerificationPhotoActivityNew;
import com.velbetro.sayhi.VerificationPhotoInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Photo verification: the info screen from the edit screen, the camera with the blink check, the upload. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {testsupport.ShadowFaceDetector.class, testsupport.ShadowYuvImage.class})
public class VerificationTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void reset() throws InterruptedException {
        com.google.android.gms.vision.face.FaceDetector.setTestEyeOpenProbabilities(null);
        testsupport.ShadowFaceDetector.facesInPictures = 1;
        ShadowCamera.clearCameraInfo();
        Users.signOut();
    }

    private static <T extends Activity> T followForResult(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The phone's front camera, and the camera permission as given or refused. */
    private static void frontCamera(boolean permitted) {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    }

    /** A 640x480 camera frame (NV21) of one colour. */
    private static byte[] frame(int rgb) {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        byte y = (byte) (0.299 * r + 0.587 * g + 0.114 * b);
        byte u = (byte) (-0.169 * r - 0.331 * g + 0.5 * b + 128);
        byte v = (byte) (0.5 * r - 0.419 * g - 0.081 * b + 128);
        byte[] data = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(data, 0, 640 * 480, y);
        for (int i = 640 * 480; i < data.length; i += 2) {
            data[i] = v;
            data[i + 1] = u;
        }
        return data;
    }

    /** Frames of one colour reach the capture screen with the eyes open, then closed, as one blinks. */
    private static void blink(VerificationPhotoActivityNew capture, int rgb) throws InterruptedException {
        androidx.fragment.app.Fragment detector = capture.getSupportFragmentManager().findFragmentByTag("EyeBlinkDetector");
        Camera camera = ReflectionHelpers.getField(detector, "camera");
        for (float open : new float[]{0.95f, 0.95f, 0.2f}) {
            com.google.android.gms.vision.face.FaceDetector.setTestEyeOpenProbabilities(new float[]{open, open});
            shadowOf(camera).invokePreviewCallback(frame(rgb));
            Waits.until(() -> false, 2, 20);
        }
    }

    private static String captured(int rgb) throws InterruptedException {
        VerificationPhotoActivityNew capture = Robolectric.buildActivity(VerificationPhotoActivityNew.class).setup().get();
        blink(capture, rgb);
        assertTrue(Waits.until(capture::isFinishing, 200, 50));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent().getStringExtra("app.torvavik.dt");
    }

    @Test
    public void theVerifyEntryChecksTheAvatarForAFaceAndOpensTheCamera() throws Exception {
        Users.person("2:ver-me-1", "Mo", 0, BORN_1993, 0x3366cc);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn("ver-me-1", "Mo");
        View profile = main.findViewById(R.id.self_info);
        assertTrue(Waits.until(profile::isShown, 400, 50));
        profile.performClick();
        MyProfileActivity me = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        me.findViewById(R.id.edit_button).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.verify_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        VerificationPhotoInfoActivity info = followForResult(edit, VerificationPhotoInfoActivity.class);
        // the avatar has a face: the camera's instructions, whose OK opens the capture screen
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_action) != null, 200, 50));
        Dialog instructions = ShadowDialog.getLatestDialog();
        instructions.findViewById(R.id.bt_action).performClick();
        followForResult(info, VerificationPhotoActivityNew.class);
    }

    @Test
    public void aCapturedPhotoIsVerifiedHeldForReviewOrRefused() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:ver-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        Users.signIn("ver-me-2", "Mo");
        frontCamera(true);

        // the face of the avatar: verified, and the badge's bit is set
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.avatar_verified), captured(0x3366cc));
        assertTrue(app.ads.ChatMessageUtils.hasBit4(app.ads.ChatStore.lastUpdate));
        assertEquals(16, server.account(me).ut & 16);

        // another face waits for a person's review
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.take_photo_finish), captured(0xcc9933));
        assertTrue(server.verificationsToReview.containsKey(me));

        // without an avatar to compare with, it fails
        server.account(me).photos.clear();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid), captured(0x3366cc));
    }

    @Test
    public void aRefusedCameraOffersTheAppSettingsAndCloses() throws Exception {
        Users.person("2:ver-me-3", "Mo", 0, BORN_1993, 0x3366cc);
        Users.signIn("ver-me-3", "Mo");
        frontCamera(false);
        VerificationPhotoActivityNew capture = Robolectric.buildActivity(VerificationPhotoActivityNew.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.bt_action).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(capture).getNextStartedActivity().getAction());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void framesWithoutAFaceKeepTheCameraAsking() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:ver-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        Users.signIn("ver-me-4", "Mo");
        frontCamera(true);
        testsupport.ShadowFaceDetector.facesInPictures = 0;
        VerificationPhotoActivityNew capture = Robolectric.buildActivity(VerificationPhotoActivityNew.class).setup().get();
        blink(capture, 0x3366cc);
        Waits.until(() -> false, 20, 50);
        assertFalse(capture.isFinishing());
        assertEquals(0, server.account(me).ut & 16);
        assertTrue((Boolean) ReflectionHelpers.getField(
                capture.getSupportFragmentManager().findFragmentByTag("EyeBlinkDetector"), "isDetecting"));
    }
}
