/*
 * Drives the profile part of MainActivity and the editors it opens, under Robolectric against a
 * backend started for each test. It covers binding a recovery e-mail, changing the phone number
 * with a texted code, showing the profile, full and quick edits, uploading and removing a photo,
 * and the messages each editor shows for mistakes. Tests first register or sign in through the
 * asynchronous PassportManager using call, which hands a Reply listener to the request and waits
 * for its code. The main screen is kept in mainScreen so its lifecycle can be stepped while child
 * screens, built by hand from its started intents, run and return results through receiveResult.
 */
package com.velnovel.singular.mobile.module.passport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.TestBackend;
import com.velnovel.singular.mobile.common.view.CommonAlertDialog;
import com.velnovel.singular.mobile.common.view.EditEmailDialog;
import com.velnovel.singular.mobile.common.view.EditWeightDialog;
import com.velnovel.singular.mobile.module.main.MainActivity;
import com.velnovel.singular.mobile.module.passport.phone.BindEmailDialog;
import com.velnovel.singular.mobile.module.passport.phone.ForgotPhoneActivity;
import com.velnovel.singular.mobile.module.passport.phone.PhoneCodeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    /**
     * The number of the phone account that registerPhoneAccount creates, always with area code 39.
     */
    private static final String MOBILE = "3331234567";
    private Backend backend;
    private Application app;
    /**
     * Controller of the MainActivity from the latest startMain. Stepping its lifecycle mirrors
     * leaving the main screen for a child screen and coming back.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void phoneAccountAddsARecoveryEmailWhenAskedAtStart() throws Exception {
        // For this phone account, MainActivity is expected to show BindEmailDialog at start.
        registerPhoneAccount();
        login(MOBILE, "Secret123", "Mobile", "39");
        MainActivity main = startMain();
        BindEmailDialog dialog = shown(BindEmailDialog.class);

        TextInputLayout field = dialog.findViewById(R.id.bind_email_et);
        field.getEditText().setText("me@home.test");
        dialog.findViewById(R.id.bind_email_add).performClick();
        // The dialog closes once the server accepts, and only then are the confirmation and the
        // stored e-mail checked.
        TestBackend.await(() -> !dialog.isShowing());
        assertTrue(shows(main.getString(R.string.recovery_updated)));
        assertEquals("me@home.test", backend.profileOf(MOBILE).getString("email"));
    }

    @Test
    public void phoneAccountChangesItsNumberWithATextedCode() throws Exception {
        MainActivity main = startAsPhoneAccount();
        openProfile(main);
        main.findViewById(R.id.profile_edit_phone).performClick();
        // The main screen is paused and stopped as it would be when the number-change screen
        // covers it.
        mainScreen.pause().stop();

        // This intent builds ForgotPhoneActivity and later routes its result back to MainActivity.
        Intent toForgot = shadowOf(main).getNextStartedActivity();
        ForgotPhoneActivity forgot = Robolectric.buildActivity(ForgotPhoneActivity.class, toForgot).setup().get();
        TextView area = forgot.findViewById(R.id.forgot_phone_area);
        TestBackend.await(() -> area.getText().toString().equals("IT(+39)"));
        ((EditText) forgot.findViewById(R.id.forgot_phone_phone)).setText("3339876543");
        // Next sends a code to the new number and starts PhoneCodeActivity.
        forgot.findViewById(R.id.forgot_phone_code_next).performClick();
        Intent toCode = TestBackend.nextStarted(forgot);
        PhoneCodeActivity code = Robolectric.buildActivity(PhoneCodeActivity.class, toCode).setup().get();
        ((TextInputLayout) code.findViewById(R.id.activate_code_layout)).getEditText()
                .setText(backend.lastMessageTo("39 3339876543").replace("Verification code: ", ""));
        // The code typed in comes from the backend's last text to the new number, minus its fixed
        // prefix.
        code.findViewById(R.id.activate_submit).performClick();
        TestBackend.await(code::isFinishing);

        // Results are chained back by hand: first from PhoneCodeActivity to ForgotPhoneActivity,
        // which then finishes, then from ForgotPhoneActivity to MainActivity.
        shadowOf(forgot).receiveResult(toCode, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        TestBackend.await(forgot::isFinishing);
        // MainActivity is restarted and started before it gets the result and resumed after, the
        // order Android uses on return.
        mainScreen.restart().start();
        shadowOf(main).receiveResult(toForgot, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
        mainScreen.resume();
        // A confirmation dialog follows the change, and it is dismissed with OK before the number
        // is read.
        shown(CommonAlertDialog.class).findViewById(R.id.dialog_alert_ok).performClick();
        TextView mobile = main.findViewById(R.id.profile_extended_mobile);
        assertEquals("3339876543", mobile.getText().toString());
        // and still after the user comes back to the profile from another screen
        mainScreen.pause().resume();
        assertEquals("3339876543", mobile.getText().toString());
        // On the backend the profile now sits under the new number, keeps area code 39, and the
        // old number has none.
        assertEquals("39", backend.profileOf("3339876543").getString("countryCode"));
        assertNull(backend.profileOf(MOBILE));
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        login("doctor.rossi@clinic.test", "Doctor123", "Email", null);
        MainActivity main = startMain();
        openProfile(main);
        // Once the profile is open, the title bar shows the user-info heading.
        assertEquals(main.getString(R.string.user_info), text(main, R.id.title_top_text));
        assertEquals("Anna", text(main, R.id.profile_basic_first));
        assertEquals("Rossi", text(main, R.id.profile_basic_last));
        assertEquals("doctor.rossi@clinic.test", text(main, R.id.profile_basic_email));
        assertEquals(main.getString(R.string.female), text(main, R.id.profile_basic_gender));
        assertEquals("Italy", text(main, R.id.profile_basic_country));
        // The user code on screen is the backend's userId for the account.
        assertEquals(backend.profileOf("doctor.rossi@clinic.test").getString("userId"),
                text(main, R.id.profile_basic_user_code));
        // Value and unit live in separate views; joined with a space they read 60.0 kg and 168.0
        // cm.
        assertEquals("60.0 kg", text(main, R.id.profile_basic_weight) + " " + text(main, R.id.profile_basic_weight_unit));
        assertEquals("168.0 cm", text(main, R.id.profile_basic_height) + " " + text(main, R.id.profile_basic_height_unit));
    }

    @Test
    public void editedProfileAndItsNewPhotoReachTheBackend() throws Exception {
        login("doctor.rossi@clinic.test", "Doctor123", "Email", null);
        MainActivity main = startMain();
        openProfile(main);
        View edit = main.findViewById(R.id.title_right_icon_second);
        // The edit icon is waited for because the click must not happen before it is visible.
        TestBackend.await(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        // The main screen is paused and stopped while the editor covers it.
        mainScreen.pause().stop();

        // The editor is built from the intent MainActivity started.
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextInputLayout) editor.findViewById(R.id.profile_basic_edit_first)).getEditText().setText("Annalisa");
        // The photo is chosen from the editor, so the pick and crop intents go to the editor, not
        // to MainActivity.
        File photo = choosePhoto(editor, editor.findViewById(R.id.e_profile_icon));
        // The right title text saves, and the editor finishes when the save is done.
        editor.findViewById(R.id.title_right_text).performClick();
        TestBackend.await(editor::isFinishing);

        JSONObject profile = backend.profileOf("doctor.rossi@clinic.test");
        assertEquals("Annalisa", profile.getString("firstName"));
        // The picture field holds a key into the backend's public blobs, and the stored bytes must
        // equal the cropped file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.blob("public", profile.getString("picture")));
        // Bringing MainActivity back to the front shows the edited name.
        mainScreen.restart().start().resume();
        assertEquals("Annalisa", text(main, R.id.profile_basic_first));
    }

    @Test
    public void profilePictureIsChangedThenDeleted() throws Exception {
        login("doctor.rossi@clinic.test", "Doctor123", "Email", null);
        MainActivity main = startMain();
        openProfile(main);
        ImageView icon = main.findViewById(R.id.profile_icon);
        // A photo chosen straight from the profile is uploaded without going through the editor.
        File photo = choosePhoto(main, icon);
        // The icon stops showing the default add-photo image once the upload has landed.
        TestBackend.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.mipmap.icon_user_default_add);
        String picture = backend.profileOf("doctor.rossi@clinic.test").getString("picture");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.blob("public", picture));

        icon.performClick();
        // Deleting through the same dialog restores the default icon, and the backend stores an
        // empty picture string.
        clickText(app.getString(R.string.profile_dialog_delete_photo));
        TestBackend.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_user_default_add);
        assertEquals("", backend.profileOf("doctor.rossi@clinic.test").getString("picture"));
    }

    @Test
    public void quickWeightEditIsSaved() throws Exception {
        login("doctor.rossi@clinic.test", "Doctor123", "Email", null);
        MainActivity main = startMain();
        openProfile(main);
        main.findViewById(R.id.profile_edit_weight).performClick();
        // The quick weight editor is a dialog over the profile, not a separate screen.
        EditWeightDialog dialog = shown(EditWeightDialog.class);
        ((TextInputLayout) dialog.findViewById(R.id.profile_basic_edit_weight)).getEditText().setText("61.5");
        dialog.findViewById(R.id.dialog_edit_weight_ok).performClick();
        TextView weight = main.findViewById(R.id.profile_basic_weight);
        // The new value shows on the profile and is then checked on the backend as a string.
        TestBackend.await(() -> weight.getText().toString().equals("61.5"));
        assertEquals("61.5", backend.profileOf("doctor.rossi@clinic.test").getString("weight"));
    }

    @Test
    public void recoveryEmailMistakesShowTheDialogsOwnMessages() throws Exception {
        registerPhoneAccount();
        login(MOBILE, "Secret123", "Mobile", "39");
        MainActivity main = startMain();
        BindEmailDialog atStart = shown(BindEmailDialog.class);
        TextInputLayout field = atStart.findViewById(R.id.bind_email_et);
        // An empty field fails locally with the null-email message.
        atStart.findViewById(R.id.bind_email_add).performClick();
        assertEquals(main.getString(R.string.error_null_email), field.getError().toString());
        field.getEditText().setText("me@home");
        // An address with no dot part fails locally with the format message.
        atStart.findViewById(R.id.bind_email_add).performClick();
        assertEquals(main.getString(R.string.error_email_format), field.getError().toString());
        // Skip closes the start prompt so the profile can be opened.
        atStart.findViewById(R.id.bind_email_skip).performClick();

        // from the profile, an address that another account uses: 220
        openProfile(main);
        main.findViewById(R.id.profile_edit_email).performClick();
        EditEmailDialog inProfile = shown(EditEmailDialog.class);
        TextInputLayout address = inProfile.findViewById(R.id.profile_basic_edit_email);
        address.getEditText().setText("doctor.rossi@clinic.test");
        // The server refuses the address, and the refusal appears as the field's error while the
        // profile stays without an e-mail.
        inProfile.findViewById(R.id.dialog_edit_email_ok).performClick();
        TestBackend.await(() -> address.getError() != null);
        assertEquals(main.getString(R.string.bind_email_exist), address.getError().toString());
        assertFalse(backend.profileOf(MOBILE).has("email"));

        // a top-level domain of more than four letters is taken
        address.getEditText().setText("lucia@clinic.health");
        inProfile.findViewById(R.id.dialog_edit_email_ok).performClick();
        // The dialog closes only when the save succeeds, so closing is the cue to check the
        // backend.
        TestBackend.await(() -> !inProfile.isShowing());
        assertEquals("lucia@clinic.health", backend.profileOf(MOBILE).getString("email"));
    }

    @Test
    public void numberChangeMistakesShowTheScreensOwnMessages() throws Exception {
        MainActivity main = startAsPhoneAccount();
        openProfile(main);
        main.findViewById(R.id.profile_edit_phone).performClick();
        ForgotPhoneActivity forgot = Robolectric.buildActivity(ForgotPhoneActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView area = forgot.findViewById(R.id.forgot_phone_area);
        TestBackend.await(() -> area.getText().toString().equals("IT(+39)"));
        TextView error = forgot.findViewById(R.id.forgot_enter_phone);
        // Next with no number shows the inline error view with the null-phone message.
        forgot.findViewById(R.id.forgot_phone_code_next).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(forgot.getString(R.string.error_null_phone), error.getText().toString());

        // the number the account already has: 205
        ((EditText) forgot.findViewById(R.id.forgot_phone_phone)).setText(MOBILE);
        // The server refuses the account's current number, and the same view then shows the
        // number-exists message.
        forgot.findViewById(R.id.forgot_phone_code_next).performClick();
        TestBackend.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(forgot.getString(R.string.profile_phone_exists), error.getText().toString());

        ((EditText) forgot.findViewById(R.id.forgot_phone_phone)).setText("3339876543");
        // A new number passes, so Next starts PhoneCodeActivity.
        forgot.findViewById(R.id.forgot_phone_code_next).performClick();
        PhoneCodeActivity code = Robolectric.buildActivity(PhoneCodeActivity.class,
                TestBackend.nextStarted(forgot)).setup().get();
        TextInputLayout codeField = code.findViewById(R.id.activate_code_layout);
        // An empty code is refused locally with the mandatory-code error.
        code.findViewById(R.id.activate_submit).performClick();
        assertEquals(code.getString(R.string.phone_code_mandatory), codeField.getError().toString());
        codeField.getEditText().setText("000000");
        // A wrong code keeps the screen open and changes its title to the failure text, and the
        // account keeps its old number.
        code.findViewById(R.id.activate_submit).performClick();
        TextView title = code.findViewById(R.id.activate_title);
        TestBackend.await(() -> title.getText().toString().equals(code.getString(R.string.activate_phone_failed)));
        assertFalse(code.isFinishing());
        assertEquals(MOBILE, backend.profileOf(MOBILE).getString("mobile"));
    }

    @Test
    public void profileEditMistakesShowTheScreensOwnMessages() throws Exception {
        login("doctor.rossi@clinic.test", "Doctor123", "Email", null);
        // The editor is opened directly, not through MainActivity, after a sign-in.
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TextInputLayout first = editor.findViewById(R.id.profile_basic_edit_first);
        TextInputLayout weight = editor.findViewById(R.id.profile_bio_edit_weight);
        first.getEditText().setText("");
        weight.getEditText().setText("1200");
        // An empty first name and a weight of 1200 fail locally in the same submit, each on its
        // own field.
        editor.findViewById(R.id.title_right_text).performClick();
        assertEquals(editor.getString(R.string.error_null_first_name), first.getError().toString());
        assertEquals(editor.getString(R.string.weight_range), weight.getError().toString());

        // an ID number that another account uses: 211
        first.getEditText().setText("Anna");
        weight.getEditText().setText("60");
        ((TextInputLayout) editor.findViewById(R.id.profile_extended_edit_id)).getEditText().setText("PT-1970-0915");
        // The ID number belongs to another account, so the server refuses it. The editor stays
        // open, shows the exit-warning toast and stores no ID.
        editor.findViewById(R.id.title_right_text).performClick();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(editor.getString(R.string.edit_profile_exit_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertFalse(backend.profileOf("doctor.rossi@clinic.test").has("idNum"));
    }

    @Test
    public void weightMistakesShowTheDialogsOwnMessages() throws Exception {
        login("doctor.rossi@clinic.test", "Doctor123", "Email", null);
        MainActivity main = startMain();
        openProfile(main);
        main.findViewById(R.id.profile_edit_weight).performClick();
        EditWeightDialog dialog = shown(EditWeightDialog.class);
        TextInputLayout field = dialog.findViewById(R.id.profile_basic_edit_weight);
        // Each pair is an input and the message the dialog must show for it: empty, not a number,
        // out of range.
        String[][] mistakes = {{"", main.getString(R.string.error_null_weight)},
                {"sixty", main.getString(R.string.weight_digits)}, {"999", main.getString(R.string.weight_range)}};
        for (String[] mistake : mistakes) {
            field.getEditText().setText(mistake[0]);
            dialog.findViewById(R.id.dialog_edit_weight_ok).performClick();
            // Each mistake is rejected by the dialog before anything is sent.
            assertEquals(mistake[1], field.getError().toString());
        }
        // The dialog stays open after every mistake, and the stored weight keeps its original
        // value.
        assertTrue(dialog.isShowing());
        assertEquals("60", backend.profileOf("doctor.rossi@clinic.test").getString("weight"));
    }

    /** Opens the main screen as the app does after a login. */
    private MainActivity startMain() {
        // setup runs create, start and resume, and the controller is kept for later lifecycle
        // steps.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /** Opens the profile from the main screen's drawer. */
    private static void openProfile(MainActivity main) throws Exception {
        // The left title icon opens the drawer, and its info entry opens the profile.
        main.findViewById(R.id.title_left_icon).performClick();
        main.findViewById(R.id.menu_info).performClick();
        TestBackend.await(() -> true);
    }

    /** Registers a phone account, logs in with it and, on the main screen, skips the prompt for a recovery e-mail. */
    private MainActivity startAsPhoneAccount() throws Exception {
        registerPhoneAccount();
        login(MOBILE, "Secret123", "Mobile", "39");
        MainActivity main = startMain();
        // A phone account gets the recovery-e-mail prompt at start, and skipping it leaves the
        // main screen ready.
        shown(BindEmailDialog.class).findViewById(R.id.bind_email_skip).performClick();
        return main;
    }

    /** Registers a phone account and activates it with the texted code, as RegisterPhoneActivity and PhoneCodeActivity do. */
    private void registerPhoneAccount() throws Exception {
        // All profile fields are sent, not only the login ones, so the profile has values to show
        // and edit later.
        HashMap<String, String> details = new HashMap<>();
        details.put("mobile", MOBILE);
        details.put("password", "Secret123");
        details.put("firstName", "Paolo");
        details.put("lastName", "Bianchi");
        details.put("gender", "1");
        details.put("dateBirth", "1990-05-20");
        details.put("weight", "72.5");
        details.put("height", "180.0");
        details.put("weightUnit", "kg");
        details.put("heightUnit", "cm");
        details.put("displayName", "Paolo Bianchi");
        details.put("language", "en_US");
        details.put("countryCode", "39");
        details.put("country", "Italy");
        PassportManager passport = PassportManager.getInstance(app);
        // Each step must report 200 before the next one starts, because call waits for the reply
        // and asserts on it.
        call(reply -> passport.register(details, null, "EU", reply));
        call(reply -> passport.sendVerificationCode("EU", MOBILE, "39", "en", false, reply));
        // The code is cut out of the text by removing its fixed prefix.
        String code = backend.lastMessageTo("39 " + MOBILE).replace("Verification code: ", "");
        call(reply -> passport.checkVerificationCode("EU", MOBILE, "39", code, false, reply));
    }

    private void login(String account, String pwd, String mode, String countryCode) throws Exception {
        // Signs in with remember-me on in the EU region. mode is Email or Mobile, and countryCode
        // is null for e-mail accounts.
        call(reply -> PassportManager.getInstance(app).login(account, pwd, "EU", mode, countryCode, true, "Italy",
                "Europe", "Italy", reply));
    }

    /**
     * Hands a fresh Reply to the request, waits until the listener has set its code, then requires
     * 200, so an error fails with the received code shown.
     */
    private static void call(java.util.function.Consumer<Reply> request) throws Exception {
        Reply reply = new Reply();
        request.accept(reply);
        TestBackend.await(() -> reply.code != null);
        assertEquals(200, (int) reply.code);
    }

    private static String text(Activity screen, int id) {
        // Reads a view's text as a String for comparison.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Picks a photo in the gallery and crops it, answering the screen's intents as those two apps would;
     * returns the cropped file the screen asked for.
     */
    private File choosePhoto(Activity screen, View icon) throws Exception {
        // a phone with its shared storage mounted, on which the user lets the app read and write
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting both storage permissions means the pick flow does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the icon opens a dialog, and its choose-photo entry starts the gallery pick.
        icon.performClick();
        clickText(app.getString(R.string.profile_dialog_choose_photo));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery is answered with a media content URI, and the screen then asks for a crop.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop intent names its output file in EXTRA_OUTPUT, and the test writes the image
        // there itself.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 512 by 512 PNG with one red pixel gives the file real content to compare byte for byte
        // later.
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        image.setRGB(7, 7, 0xff0000);
        ImageIO.write(image, "png", cropped);
        // An empty OK result stands for the crop app finishing, and the screen then reads the
        // file.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return cropped;
    }

    /** Clicks the view showing the text in the dialog on top. */
    private static void clickText(String text) {
        // Searches the whole window of the latest dialog; if the text is missing, it becomes the
        // assertion message.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Goes through every dialog shown so far and returns the first one of the type that is
        // still showing, passing over dismissed ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        // Fails the test when no dialog of that type is on screen.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Whether a dialog on screen shows the text. */
    private static boolean shows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped, so old text does not count.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search: returns the view itself when it is a TextView whose text equals the
     * given text, else the first match among its children, else null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The type check is part of the loop condition, so a view that is not a ViewGroup skips
        // the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a manager reported to its listener. */
    static class Reply implements IResponseUIListener {
        /**
         * Null until the manager answers; volatile because the listener may run on a thread other
         * than the one polling the field.
         */
        volatile Integer code;

        @Override
        public void onResponse(Object result, int request, int extra) {
            // Success is recorded as 200, whatever the response object holds.
            code = 200;
        }

        @Override
        public void onErrorResponse(int code, int request, int extra) {
            // An error reply keeps its own code, so call's assertion reports it.
            this.code = code;
        }
    }
}
