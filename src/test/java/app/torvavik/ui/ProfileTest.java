package app.torvavik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Users;
import testsupport.Waits;

/** Profiles: mine, its editing, and other people's, against the server stand-in. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = testsupport.ShadowFaceDetector.class)
public class ProfileTest {
    private static final long BORN_1993 = 725846400000L;

    @After
    public void signOut() throws InterruptedException {
        Users.signOut();
    }

    /** Signs in and opens my profile from the main screen's profile button, once the deck knows where I am. */
    private static MyProfileActivity openMyProfile(String fbUser) throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Users.signIn(fbUser, "Mo");
        View profile = main.findViewById(R.id.self_info);
        assertTrue(Waits.until(profile::isShown, 400, 50));
        profile.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyProfileActivity.class, open).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void myProfileShowsMeAndOpensEditSettingsBillingAndMyPhotos() throws Exception {
        Users.person("2:prof-me-1", "Mo", 0, BORN_1993, 0x3366cc, 0x6633cc);
        MyProfileActivity me = openMyProfile("prof-me-1");
        assertEquals("Mo", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        android.widget.ImageView photo = me.findViewById(android.R.id.icon);
        assertTrue(Waits.until(() -> photo.getDrawable() != null, 100, 50));
        app.torvavik.start.StartRun.picture(me, "my-profile");

        me.findViewById(R.id.edit_button).performClick();
        EditActivity edit = follow(me, EditActivity.class);
        app.torvavik.start.StartRun.picture(edit, "edit-profile");
        me.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        int[] tiles = {R.id.vip1, R.id.vip2, R.id.super_like};
        for (int t = 0; t < 3; t++) {
            me.findViewById(tiles[t]).performClick();
            Intent billing = shadowOf(me).getNextStartedActivity();
            assertEquals(BillingNewActivity.class.getName(), billing.getComponent().getClassName());
            assertEquals(t + 1, billing.getIntExtra("t", 0));
        }
        photo.performClick();
        SelfPhotoViewActivity photos = follow(me, SelfPhotoViewActivity.class);
        RecyclerView strip = photos.findViewById(android.R.id.list);
        assertEquals(2, strip.getAdapter().getItemCount());
        app.torvavik.start.StartRun.picture(photos, "my-photos");
    }

    /** A finger on the photo grid: down on one slot, up on another (the same one for a tap). */
    private static void touchGrid(View grid, int fromSlot, int toSlot) {
        View from = ((android.view.ViewGroup) grid).getChildAt(fromSlot);
        View to = ((android.view.ViewGroup) grid).getChildAt(toSlot);
        float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
        float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The edit screen with its first-use guides out of the way. */
    private static EditActivity openEdit(MyProfileActivity me) throws InterruptedException {
        me.findViewById(R.id.edit_button).performClick();
        EditActivity edit = follow(me, EditActivity.class);
        Waits.until(() -> false, 10, 50);
        for (int id : new int[]{R.id.gotit_btn, R.id.gotit_btn_hobby, R.id.gotit_btn_photo}) {
            View b = edit.findViewById(id);
            if (b.isShown()) b.performClick();
        }
        return edit;
    }

    @Test
    public void aPhotoAddedFromTheGalleryUploadsAndReorderingAndDeletingReachTheServer() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:prof-me-2", "Mo", 0, BORN_1993, 0x3366cc);
        String first = server.account(me).photos.get(0);
        EditActivity edit = openEdit(openMyProfile("prof-me-2"));
        View grid = edit.findViewById(R.id.drag_square);

        // an empty slot adds a photo: the gallery, the crop screen, the upload
        touchGrid(grid, 1, 1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        testsupport.Dialogs.pick(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        java.io.File picture = new java.io.File(edit.getCacheDir(), "new.png");
        java.nio.file.Files.write(picture.toPath(), Users.picture(0x33aa55));
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent[] crop = new Intent[1];
        assertTrue(Waits.until(() -> (crop[0] = shadowOf(edit).getNextStartedActivity()) != null, 100, 50));
        com.velbetro.sayhi.crop.CropImageActivityNew cropper = Robolectric.buildActivity(com.velbetro.sayhi.crop.CropImageActivityNew.class, crop[0]).setup().get();
        Waits.until(() -> false, 20, 50);
        shadowOf(cropper).clickMenuItem(R.id.action_save);
        assertTrue(Waits.until(cropper::isFinishing, 100, 100));
        shadowOf(edit).receiveResult(crop[0], shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(Waits.until(() -> server.account(me).photos.size() == 2, 200, 50));
        String added = server.account(me).photos.get(1);
        assertTrue(Waits.until(() -> edit.findViewById(R.id.drag_square) != null
                && ((common.customview.dragsquareimage.DraggableSquareView) grid).getImageUrls().size() == 2, 200, 50));

        // dragged first, it becomes the avatar once saved
        touchGrid(grid, 1, 0);
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertTrue(Waits.until(() -> server.account(me).photos.get(0).equals(added), 200, 50));
        assertEquals(first, server.account(me).photos.get(1));

        // a photo's own menu deletes it
        touchGrid(grid, 1, 1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertTrue(Waits.until(() -> server.account(me).photos.size() == 1, 200, 50));
        assertEquals(added, server.account(me).photos.get(0));
        // the screen hears back on each of the three saves, the deletion's too, with the photo score
        assertTrue(Waits.until(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MyProfileActivity.PhotoScoreDialog).count() == 3, 200, 50));
    }

    private static View dialogView(EditActivity edit, String tag) throws InterruptedException {
        Waits.until(() -> edit.getSupportFragmentManager().findFragmentByTag(tag) != null, 20, 50);
        return ((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    @Test
    public void nameBirthdayAndPreferenceAreSavedAnEmptyNameIsNotAndUnsavedPhotosAsk() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:prof-me-3", "Mo", 0, BORN_1993, 0x3366cc, 0x6633cc);
        EditActivity edit = openEdit(openMyProfile("prof-me-3"));

        edit.findViewById(R.id.name_rl).performClick();
        View name = dialogView(edit, "SetNameDialogFragment");
        ((android.widget.EditText) name.findViewById(R.id.et)).setText("  ");
        name.findViewById(R.id.bt_action).performClick();
        Thread.sleep(300);
        assertEquals("Mo", server.account(me).name);
        edit.findViewById(R.id.name_rl).performClick();
        name = dialogView(edit, "SetNameDialogFragment");
        ((android.widget.EditText) name.findViewById(R.id.et)).setText("Morten");
        name.findViewById(R.id.bt_action).performClick();
        assertTrue(Waits.until(() -> "Morten".equals(server.account(me).name), 200, 50));
        assertTrue(Waits.until(() -> "Morten".equals(((TextView) edit.findViewById(R.id.name_tv)).getText().toString()), 100, 50));

        edit.findViewById(R.id.age_rl).performClick();
        Waits.until(() -> false, 5, 50);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(1990, 5, 15);
        date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        java.util.Calendar born = java.util.Calendar.getInstance();
        assertTrue(Waits.until(() -> {
            born.setTimeInMillis(server.account(me).birthday);
            return born.get(java.util.Calendar.YEAR) == 1990 && born.get(java.util.Calendar.MONTH) == 5;
        }, 200, 50));

        edit.findViewById(R.id.gender_perefer_rl).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.female_tv).performClick();
        assertTrue(Waits.until(() -> server.account(me).preferredGender == 1, 200, 50));

        // photos moved and not saved: leaving asks first
        touchGrid(edit.findViewById(R.id.drag_square), 1, 0);
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void aSchoolIsFoundAsItIsTypedAndSaved() throws Exception {
        StandInServer server = StandIn.server();
        server.addSchool("University of Oslo");
        server.addSchool("Oslo Metropolitan University");
        // a name the server lists twice shows once
        server.addSchool("University of Oslo");
        String me = Users.person("2:prof-me-4", "Mo", 0, BORN_1993, 0x3366cc);
        EditActivity edit = openEdit(openMyProfile("prof-me-4"));
        edit.findViewById(R.id.school_rl).performClick();
        AddSchoolActivity school = follow(edit, AddSchoolActivity.class);
        ((android.widget.EditText) school.findViewById(R.id.input_et)).setText("oslo");
        RecyclerView found = school.findViewById(R.id.addschool_rv);
        assertTrue(Waits.until(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2, 200, 50));
        found.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 320, 400);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        school.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertTrue(school.isFinishing());
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(open, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
        assertTrue(Waits.until(() -> "University of Oslo".equals(server.account(me).school), 200, 50));
    }

    @Test
    public void hobbiesAreChosenUpToFiveWithSearchAndSaved() throws Exception {
        StandInServer server = StandIn.server();
        server.addHobbies(1, "Running", "Skiing", "Climbing", "Cycling", "Rowing", "Chess");
        String me = Users.person("2:prof-me-5", "Mo", 0, BORN_1993, 0x3366cc);
        EditActivity edit = openEdit(openMyProfile("prof-me-5"));
        edit.findViewById(R.id.likesport_rl).performClick();
        SetHobbyActivity hobbies = follow(edit, SetHobbyActivity.class);
        RecyclerView tags = hobbies.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 6, 200, 50));
        tags.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 320, 600);
        for (int i = 0; i < 6; i++) tags.findViewHolderForAdapterPosition(i).itemView.performClick();
        assertEquals(hobbies.getString(R.string.error_profile_limit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) hobbies.findViewById(android.R.id.edit)).setText("ing");
        assertTrue(Waits.until(() -> tags.getAdapter().getItemCount() < 6, 200, 50));

        hobbies.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(open, shadowOf(hobbies).getResultCode(), shadowOf(hobbies).getResultIntent());
        assertTrue(Waits.until(() -> server.account(me).hobbies.contains("Running") && server.account(me).hobbies.contains("Rowing")
                && !server.account(me).hobbies.contains("Chess"), 200, 50));
    }

    private static OthersProfileActivity openProfileOf(MainActivity from, String id, boolean addFriend) {
        Intent open = new Intent(from, OthersProfileActivity.class).putExtra("app.torvavik.dt", id);
        if (addFriend) open.putExtra("app.torvavik.dt2", true);
        return Robolectric.buildActivity(OthersProfileActivity.class, open).setup().get();
    }

    @Test
    public void anotherProfileShowsPhotosAndTagsStartsAChatLikesAndReports() throws Exception {
        StandInServer server = StandIn.server();
        String me = Users.person("2:prof-me-6", "Mo", 0, BORN_1993, 0x3366cc);
        String ava = Users.person("2:prof-a-6", "Ava", 1, BORN_1993, 0xcc3366, 0x33cc66, 0x3366ff);
        server.account(ava).hobbies = "{\"1\":[\"Running\",\"Skiing\"],\"6\":[\"Jazz\"]}";
        MainActivity main = Users.signIn("prof-me-6", "Mo");

        OthersProfileActivity profile = openProfileOf(main, ava, false);
        RecyclerView thumbnails = profile.findViewById(android.R.id.list);
        assertTrue(Waits.until(() -> thumbnails.getAdapter() != null && thumbnails.getAdapter().getItemCount() == 3, 200, 50));
        assertEquals("Ava", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        View tagsButton = profile.findViewById(R.id.iv_tag);
        assertTrue(tagsButton.isShown());
        tagsButton.performClick();
        RecyclerView tags = profile.findViewById(R.id.tag_list);
        assertTrue(Waits.until(() -> tags.isShown() && tags.getAdapter().getItemCount() > 0, 100, 50));
        app.torvavik.start.StartRun.picture(profile, "others-profile");
        profile.findViewById(R.id.bt_start_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(com.velbetro.sayhi.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ava, chat.getStringExtra("app.torvavik.dt"));

        // who liked me, in add-friend mode: the like goes with the photo shown
        OthersProfileActivity liking = openProfileOf(main, ava, true);
        View add = liking.findViewById(R.id.bt_start_chat);
        assertTrue(Waits.until(add::isShown, 200, 50));
        add.performClick();
        assertTrue(Waits.until(() -> server.account(me).liked.contains(ava), 200, 50));
        assertTrue(Waits.until(() -> shadowOf(liking).getResultCode() == Activity.RESULT_OK, 100, 50));

        liking.findViewById(R.id.bt_report).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        android.app.Dialog reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.tv_fraud).performClick();
        reasons.findViewById(R.id.bt_action).performClick();
        assertTrue(Waits.until(() -> server.reports.stream().anyMatch(r -> r.target.equals(ava) && r.from.equals(me)), 200, 50));
        assertTrue(liking.isFinishing());
    }
}
