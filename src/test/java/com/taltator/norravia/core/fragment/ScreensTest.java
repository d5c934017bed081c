/*
 * Robolectric tests that open the SDK's screens over a plain activity registered as the current
 * one, then check their texts and controls and tap them. Each request (an error tip, a fragment
 * passed to showFragment, the login screen) makes that activity start BackgroundAct or
 * LoginActivity. The test takes the recorded intent and builds the activity from it, because
 * Robolectric only records the start. The main looper is idled after each step so that posted work
 * and fragment transactions run. The game activity is rebuilt before every test, and a user saved
 * with saveUser stays in place for the rest of that test.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.utils.TipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TaltaTor screens as the game sees them: opened over its own activity through BackgroundAct,
 * showing their texts and controls and handling a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Activity the SDK screens open over; it is also what the activity manager reports as current,
     * and it is rebuilt before each test.
     */
    private Activity game;

    @Before
    public void openTheGame() {
        // The application and the English language are set before any screen is built, so texts
        // such as "Notice" and "Confirm" come out in English.
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
        SdkConfig.setSdkLang("en");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the activity as current lets TipUtil and showFragment find the activity to
        // start their screens from.
        MyActivityManager.getInstance().setCurrentActivity(game);
    }

    /** Builds the SDK screen the game's activity was asked to start. */
    private BackgroundAct openStartedScreen() {
        // The start is posted, so the looper must run before the intent can be read.
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Fails if the next started activity is anything other than BackgroundAct.
        assertEquals(BackgroundAct.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent so that the extras naming its content reach
        // it.
        BackgroundAct act = Robolectric.buildActivity(BackgroundAct.class, intent).setup().get();
        // A second idle lets the screen's fragment transactions finish before the test reads its
        // views.
        idle();
        return act;
    }

    @Test
    public void errorTipOverTheGameClosesWithItsButton() {
        // The tip text joins code and message with a colon, which gives "100401:Session expired"
        // below.
        TipUtil.getInstance().showError(100401, "Session expired");
        BackgroundAct act = openStartedScreen();

        TipErrorDialog tip = null;
        // Keeps the last TipErrorDialog among the screen's fragments; if there is none, tip stays
        // null and the next line throws.
        for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TipErrorDialog) tip = (TipErrorDialog) fragment;
        }
        Dialog dialog = tip.getDialog();
        assertEquals("Notice", text(dialog.findViewById(R.id.tv_title)));
        assertEquals("100401:Session expired", text(dialog.findViewById(R.id.tv_text)));
        assertEquals("OK", text(dialog.findViewById(R.id.btn_right)));
        // This tip has a single button, so the left one is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());

        // Tapping OK closes the whole screen, not only the dialog.
        dialog.findViewById(R.id.btn_right).performClick();
        idle();
        assertTrue(act.isFinishing());
        // The game is in front again for the next screen or tip.
        assertSame(game, MyActivityManager.getInstance().getCurrentActivity());
    }

    @Test
    public void errorTipRebuiltWithItsScreenClosesInsteadOfCrashing() {
        TipUtil.getInstance().showError(100401, "Session expired");
        idle();
        // The controller is kept here, unlike openStartedScreen, so that the screen can be
        // recreated.
        ActivityController<BackgroundAct> screen = Robolectric.buildActivity(BackgroundAct.class,
                shadowOf(game).getNextStartedActivity()).setup();
        idle();
        // Recreation destroys the screen and builds it again, restoring its fragments on the way.
        screen.recreate();
        idle();
        // only the tip shown again over the rebuilt screen is left, with its text
        int tips = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TipErrorDialog) {
                tips++;
                assertEquals("100401:Session expired", text(((TipErrorDialog) fragment).getDialog().findViewById(R.id.tv_text)));
            }
        }
        // Exactly one tip counts: a restored tip that was also shown a second time would give two.
        assertEquals(1, tips);
    }

    @Test
    public void birthdayIsPickedAndConfirmed() {
        // The array lets the anonymous callback hand the two values back, since it can only
        // capture final locals.
        final String[] picked = new String[2];
        BirthdayFragment birthday = new BirthdayFragment();
        // The callback receives the stored form and the displayed form once Confirm is tapped.
        birthday.setOnNextCallBack(BirthdayFragment.BIRTHDAY_TYPE_USER_CENTER, "", new BirthdayFragment.OnNextCallBack() {
            @Override
            public void onNext(String data, String dataShow) {
                picked[0] = data;
                picked[1] = dataShow;
            }
        });
        // showFragment hands the fragment to the BackgroundAct that it asks the game to start.
        BackgroundAct.showFragment(game, birthday);
        BackgroundAct act = openStartedScreen();
        TextView tvBirthday = act.findViewById(R.id.tv_birthday);
        assertEquals("Select your date of birth", tvBirthday.getHint().toString());
        assertEquals("Confirm", text(act.findViewById(R.id.btn_confirm)));

        // Tapping the birthday field opens the picker as a separate dialog, fetched as the latest
        // one shown.
        tvBirthday.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker year = picker.findViewById(R.id.np_year);
        // The year wheel starts at 1900.
        assertEquals(1900, year.getMinValue());
        year.setValue(2000);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(1);
        picker.findViewById(R.id.btn_picker_submit).performClick();
        idle();
        assertFalse(picker.isShowing());
        // After submit the field shows the slashed form, while the callback later gets the
        // year-first digits "20000101".
        assertEquals("01/01/2000", tvBirthday.getText().toString());

        act.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("20000101", picked[0]);
        assertEquals("01/01/2000", picked[1]);

        // a language without a form of its own shows the English one
        SdkConfig.setSdkLang("zh");
        // The same picker is opened again with the language switched, to check the form that is
        // shown.
        tvBirthday.performClick();
        picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2000);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(1);
        picker.findViewById(R.id.btn_picker_submit).performClick();
        idle();
        // Under "zh" the field shows the same slashed form as under English.
        assertEquals("01/01/2000", tvBirthday.getText().toString());
    }

    @Test
    public void pageWithoutContentOfItsOwnShowsItsTopBar() {
        // The base agreement fragment adds no content of its own, yet the top bar with its close
        // icon still shows.
        BackgroundAct.showFragment(game, new AgreementBaseFragment());
        BackgroundAct act = openStartedScreen();
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void changedAgreementsAreAcceptedOnceAllAreTicked() {
        // A saved user is put in place before the agreement screen opens.
        saveUser("2001");
        AgreementVersion version = new AgreementVersion();
        version.setUser("en3");
        version.setPri("en5");
        final boolean[] accepted = new boolean[1];
        AgreementSelectFragment select = new AgreementSelectFragment();
        Bundle args = new Bundle();
        // The version reaches the fragment through its arguments under the key
        // "agreement_version".
        args.putSerializable("agreement_version", version);
        select.setArguments(args);
        select.setOnLRClickCallBack(new OnLRClickCallBack() {
            @Override
            public void onLeftClick(AbsFragment absFragment) {
            }

            @Override
            public void onRightClick(AbsFragment absFragment) {
                accepted[0] = true;
            }
        });
        BackgroundAct.showFragment(game, select);
        BackgroundAct act = openStartedScreen();
        assertEquals("Terms of service", text(act.findViewById(R.id.cb_agreement_user)));
        assertEquals("Privacy policy", text(act.findViewById(R.id.cb_agreement_second)));
        // Only the two changed agreements are listed; the age row is hidden.
        assertEquals(View.GONE, act.findViewById(R.id.ll_agreement_age).getVisibility());
        View agree = act.findViewById(R.id.btn_right);
        // Agree stays disabled until every box is ticked.
        assertFalse(agree.isEnabled());

        act.findViewById(R.id.cb_agreement_user).performClick();
        // Ticking one agreement is not enough.
        assertFalse(agree.isEnabled());
        // The "all" box ticks the rest and enables Agree.
        act.findViewById(R.id.cb_agreement_all).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        idle();

        assertTrue(accepted[0]);
        // Once accepted, the same version no longer counts as an update for either agreement.
        assertFalse(SdkConfig.isUserAgreementUpdate(version));
        assertFalse(SdkConfig.isPrivacyAgreementUpdate(version));
    }

    @Test
    public void savedAccountIsOfferedForQuickLogin() {
        saveUser("3001");
        // The quick login fragment goes through LoginActivity's own showFragment, so that activity
        // is built here instead of BackgroundAct.
        LoginActivity.showFragment(game, new LoginQuickFragment());
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        // The guest's name is "Guest " followed by the saved ID.
        assertEquals("Guest 3001", text(login.findViewById(R.id.tv_quick_name)));
        assertEquals("Log in with this account", text(login.findViewById(R.id.btn_quick_login)));

        // Tapping the account row opens the list of saved accounts, which holds just the one saved
        // above.
        login.findViewById(R.id.ll_quick_account).performClick();
        RecyclerView saved = login.findViewById(R.id.rv_quick);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    /**
     * Saves a user with this ID and a token made from it, so that later screens find a saved
     * account.
     */
    private static void saveUser(String uid) {
        UserDetailEntity.UserInfoBean info = new UserDetailEntity.UserInfoBean();
        info.setID(uid);
        info.setToken("tok-" + uid);
        new UserDetailEntity().saveUser(0, info, null, false);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper up to now; posted work does not run by itself
        // in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
