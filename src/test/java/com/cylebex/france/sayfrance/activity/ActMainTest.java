/*
 * Drives ActMain end to end under Robolectric against the servers the tests are set up with. It
 * covers the membership check, translation and history, the interstitial cadence, language
 * swapping, speech in and out, the clipboard, sharing, bookmarks, the drawer menu, the banner,
 * back handling, stored settings and results returned by other screens. Most tests begin with
 * open, which registers first so the membership check passes. Replies arrive from background
 * threads, so results are awaited with Host.waitFor. Each reply is the input prefixed by a
 * bracketed code of the target language.
 */
package com.cylebex.france.sayfrance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.data.LocaleType;
import com.cylebex.france.sayfrance.data.TextData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.PrefUtil;
import app.api.ServerUrls;
import app.database.TextDataStore;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
    /**
     * Kept so a test can drive lifecycle steps itself, such as recreate or a staged start and
     * resume after create.
     */
    ActivityController<ActMain> controller;
    ActMain activity;

    @After
    public void tearDown() {
        // Tears down Glide's singleton so image loading from one test does not carry into the
        // next.
        Glide.tearDown();
    }

    /** Opens the main screen for a registered member, as the start-up flow leaves it. */
    private ActMain open() {
        // Registration must come first, because the screen checks the stored token on start and
        // finishes when the server does not know it, as the first test shows.
        Host.register();
        controller = Robolectric.buildActivity(ActMain.class).setup();
        activity = controller.get();
        // Waiting for the stored banner value means at least the banner request has answered
        // before the test acts on the screen.
        Host.waitFor(() -> !PrefUtil.getStringPref(activity, "banner").isEmpty());
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the input, presses translate, and waits for exactly the expected result. A differing
     * reply ends in Host.waitFor's timeout.
     */
    private void translate(String input, String expected) {
        ((EditText) activity.findViewById(R.id.et_main_start)).setText(input);
        click(R.id.btn_main_translate);
        Host.waitFor(() -> text(R.id.tv_main_result).equals(expected));
    }

    private List<TextData> stored(String table) {
        // A new store on the activity's context reads the same database the screen wrote to.
        return new TextDataStore(activity).getAll(table);
    }

    private void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast that is later replaced by another
        // is missed.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private ShadowActivity.IntentForResult nextForResult() {
        // Idles first so an activity started from a posted callback, such as an ad closing, is
        // recorded before it is read. The read also removes it from the shadow's queue.
        Host.idle(100);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aMemberStaysAndAnUnknownTokenIsRefusedWithTheServersMessage() {
        open();
        assertFalse(activity.isFinishing());
        // A registered member's start shows no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A token the server does not know makes the next ActMain's membership check fail.
        PrefUtil.setStringPref(activity, "pref_token", "not-a-member");
        ActMain refused = Robolectric.buildActivity(ActMain.class).setup().get();
        // The expected toast is the server's own message, not a resource string.
        waitForToast("등록되지 않은 회원입니다.");
        // Gives a delayed finish one second of looper time before the check.
        Host.idle(1000);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void noMemberServerGivesTheNetworkError() {
        // The static URL is redirected for this test only. The finally block restores it so later
        // tests in the same JVM reach the server again.
        String url = ServerUrls.checkMemberUrl;
        ServerUrls.checkMemberUrl = "https://unreachable.example/Main/check_member";
        try {
            activity = Robolectric.buildActivity(ActMain.class).setup().get();
            waitForToast(activity.getString(R.string.error_network));
        } finally {
            ServerUrls.checkMemberUrl = url;
        }
    }

    @Test
    public void translationShowsTheHtmlResultAndIsSavedToHistory() {
        open();
        // The literal "<b>" must appear in the result view, so a tag in the input comes back as
        // visible text rather than markup.
        translate("c'est <b>", "[fr] c'est <b>");
        List<TextData> history = stored("_HISTORY");
        assertEquals(1, history.size());
        assertEquals("c'est <b>", history.get(0).getStartWord());
        assertEquals("[fr] c'est <b>", history.get(0).getResultWord());
        // With nothing stored, the start language defaults to MAIN.
        assertEquals(LocaleType.MAIN, history.get(0).getStartLocaleType());

        ((EditText) activity.findViewById(R.id.et_main_start)).setText("");
        // The toast is checked without waiting, so refusing an empty input happens synchronously
        // on the click.
        click(R.id.btn_main_translate);
        assertEquals(activity.getString(R.string.require_main_input), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromTheFourthClickAnInterstitialTakesTheClicksPlace() {
        open();
        // Three normal translations bring the click count to three.
        for (int i = 1; i <= 3; i++) translate("안녕 " + i, "[fr] 안녕 " + i);
        ((EditText) activity.findViewById(R.id.et_main_start)).setText("안녕 4");
        // The fourth click, here on the second translate button, shows an interstitial instead of
        // translating.
        click(R.id.btn_main_translate2);
        // The ad closes on the next main-loop turn and opens no screen.
        assertNull(nextForResult());
        // Two seconds later the third result is still shown and history still holds three rows, so
        // the ad replaced that request rather than delaying it.
        Host.idle(2000);
        assertEquals("[fr] 안녕 3", text(R.id.tv_main_result));
        assertEquals(3, stored("_HISTORY").size());
        // The fifth click translates normally again.
        translate("안녕 5", "[fr] 안녕 5");
    }

    @Test
    public void swappingSwapsLanguagesAndTranslatesTheSwappedPair() {
        open();
        // One swap stores SUB as the start language and swaps the two labels. The second swap
        // below restores the defaults.
        click(R.id.ll_main_language);
        assertEquals(LocaleType.SUB, PrefUtil.getLocaleType(activity, "pref_language_start"));
        assertEquals(activity.getString(R.string.language_sub), text(R.id.tv_main_language1));
        assertEquals(activity.getString(R.string.language_main), text(R.id.tv_main_language2));
        click(R.id.ll_main_language);

        translate("안녕", "[fr] 안녕");
        // With a result on screen, a swap also moves the result into the input and translates it
        // the other way. The new result carries the other language's tag in front of the old one.
        click(R.id.ll_main_language);
        assertEquals("[fr] 안녕", text(R.id.et_main_start));
        Host.waitFor(() -> text(R.id.tv_main_result).equals("[ko] [fr] 안녕"));
        assertEquals(LocaleType.MAIN, PrefUtil.getLocaleType(activity, "pref_language_result"));
    }

    @Test
    public void speakUsesTheStoredLocaleOfEachSide() {
        open();
        translate("안녕", "[fr] 안녕");
        // Each side speaks with its stored locale. Here the start side is MAIN, which comes out as
        // ko_KR, and the result side is SUB, which comes out as fr_FR.
        click(R.id.btn_main_start_speak);
        assertEquals("안녕", shadowOf(activity.tts).getLastSpokenText());
        assertEquals("ko_KR", shadowOf(activity.tts).getCurrentLanguage().toString());
        click(R.id.btn_main_result_speak);
        assertEquals("[fr] 안녕", shadowOf(activity.tts).getLastSpokenText());
        assertEquals("fr_FR", shadowOf(activity.tts).getCurrentLanguage().toString());
    }

    @Test
    public void voiceInputTranslatesTheFirstCandidateAndErrorsGiveToasts() {
        open();
        click(R.id.btn_main_start_recognizer);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer is asked for the start side's language, ko-KR for MAIN.
        assertEquals("ko-KR", recognizer.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        Bundle results = new Bundle();
        // Only the first candidate is put in the input and translated. The second is ignored.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("감사", "감자")));
        recognizer.triggerOnResults(results);
        assertEquals("감사", text(R.id.et_main_start));
        Host.waitFor(() -> text(R.id.tv_main_result).equals("[fr] 감사"));

        // Each known error code has its own toast text. An unknown code such as 999 falls to a
        // generic message.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("네트워크 에러", ShadowToast.getTextOfLatestToast());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("찾을수 없음", ShadowToast.getTextOfLatestToast());
        recognizer.triggerOnError(999);
        assertEquals("알수없음", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasteClearCopyAndShare() {
        open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        View paste = activity.findViewById(R.id.btn_main_start_paste);
        // A clip with HTML content leaves the input empty. The plain-text clip below is pasted.
        clipboard.setPrimaryClip(ClipData.newHtmlText("html", "bold", "<b>bold</b>"));
        click(R.id.btn_main_start_paste);
        assertEquals("", text(R.id.et_main_start));
        clipboard.setPrimaryClip(ClipData.newPlainText("plain", "bonjour"));
        click(R.id.btn_main_start_paste);
        assertEquals("bonjour", text(R.id.et_main_start));
        // The paste button hides while the input holds text, and clearing the input shows it
        // again.
        assertEquals(View.GONE, paste.getVisibility());
        click(R.id.btn_main_start_clear);
        assertEquals("", text(R.id.et_main_start));
        assertEquals(View.VISIBLE, paste.getVisibility());

        translate("안녕", "[fr] 안녕");
        click(R.id.btn_main_result_copy);
        // Copy puts the result text on the clipboard as the first item.
        assertEquals("[fr] 안녕", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.alert_copy), ShadowToast.getTextOfLatestToast());
        // Share wraps a plain send intent in a chooser and puts the result text in EXTRA_TEXT.
        click(R.id.btn_main_result_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[fr] 안녕", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkSavesTheCurrentPair() {
        open();
        translate("안녕", "[fr] 안녕");
        // Bookmarking stores the pair currently on screen in the bookmark table, with a
        // confirmation toast.
        click(R.id.btn_main_result_bookmark);
        assertEquals(activity.getString(R.string.alert_add_bookmark), ShadowToast.getTextOfLatestToast());
        List<TextData> bookmarks = stored("_BOOKMARK");
        assertEquals(1, bookmarks.size());
        assertEquals("[fr] 안녕", bookmarks.get(0).getResultWord());
    }

    /**
     * DrawerLayout's slide advances only when computeScroll runs. Each poll calls it to move the
     * animation forward until the drawer reaches the wanted state.
     */
    private void settle(DrawerLayout drawer, boolean open) {
        Host.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) == open;
        });
    }

    @Test
    public void theDrawerMenuOpensEachScreenWithAdsOnAlternateTaps() {
        open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(R.id.btn_main_menu);
        settle(drawer, true);
        assertEquals(activity.getString(R.string.menu_bookmark), text(R.id.btn_menu_bookmark));

        // The menu entries open screens for result with request codes 1, 2 and 3 for bookmark,
        // history and setting. Ads come on alternate taps, and the screen behind an ad opens once
        // it closes.
        click(R.id.btn_menu_bookmark); // with an ad, opened when it closes
        settle(drawer, false);
        ShadowActivity.IntentForResult bookmark = nextForResult();
        assertEquals(ActListBookmark.class.getName(), bookmark.intent.getComponent().getClassName());
        assertEquals(1, bookmark.requestCode);
        click(R.id.btn_menu_history); // without an ad
        assertEquals(2, nextForResult().requestCode);
        click(R.id.btn_menu_setting); // with an ad again
        ShadowActivity.IntentForResult setting = nextForResult();
        assertEquals(ActSetting.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals(3, setting.requestCode);

        click(R.id.btn_menu_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store page id of this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.cylebex.france.sayfrance"));
        click(R.id.btn_menu_rate);
        // Rate opens the market URI for this package directly, not through a chooser.
        assertEquals("market://details?id=com.cylebex.france.sayfrance", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.btn_privacy);
        assertEquals("https://terms.example/term.php?an=4", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBannerShowsAndOpensTheCoupangLink() {
        Host.register();
        // Only create has run, so the banner has not loaded yet and a click shows the guide toast
        // instead of opening anything.
        controller = Robolectric.buildActivity(ActMain.class).create();
        activity = controller.get();
        click(R.id.core_adview);
        assertEquals(activity.getString(R.string.ad_guide_msg), ShadowToast.getTextOfLatestToast());

        // Resuming lets the banner load. Once its image is set, a click opens the stored link with
        // a view intent.
        controller.start().resume().visible();
        ImageView banner = activity.findViewById(R.id.core_adview);
        Host.waitFor(() -> banner.getDrawable() != null);
        click(R.id.core_adview);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://banner.example/coupang", link.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinOneAndAHalfSeconds() {
        open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(R.id.btn_main_menu);
        settle(drawer, true);
        // With the drawer open, back only closes it and shows no toast.
        activity.onBackPressed();
        settle(drawer, false);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // The first press on the plain screen shows the close hint.
        assertEquals(activity.getString(R.string.alert_main_close), ShadowToast.getTextOfLatestToast());
        // 1.6 s is past the 1.5 s window, so the next press counts as a first press again. Only
        // the press right after it finishes the screen.
        Host.idle(1600);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedStateIsAppliedAndTextsSurviveRecreation() {
        // These preferences are set before open, so the screen applies them when it is created.
        PrefUtil.setTextSize(Host.context(), 20);
        PrefUtil.setLocaleType(Host.context(), "pref_language_start", LocaleType.SUB);
        PrefUtil.setLocaleType(Host.context(), "pref_language_result", LocaleType.MAIN);
        PrefUtil.setShowKeyboard(Host.context(), true);
        open();
        // The expected size is 20 dp converted to pixels for the display density.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        assertEquals(px, ((EditText) activity.findViewById(R.id.et_main_start)).getTextSize(), 0.01);
        assertEquals(activity.getString(R.string.language_sub), text(R.id.tv_main_language1));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        translate("bonjour", "[ko] bonjour");
        // recreate destroys and rebuilds the activity, and both texts must survive it.
        activity = controller.recreate().get();
        assertEquals("bonjour", text(R.id.et_main_start));
        assertEquals("[ko] bonjour", text(R.id.tv_main_result));
    }

    @Test
    public void aPairPickedInAListComesBackWithItsLanguages() {
        open();
        Intent picked = new Intent()
                .putExtra(ActMain.EXTRA_WORD1, "merci").putExtra(ActMain.EXTRA_WORD2, "고마워")
                .putExtra(ActMain.EXTRA_LOCALE1, "SUB").putExtra(ActMain.EXTRA_LOCALE2, "MAIN");
        // Request code 2 is the history list. Words and locale names fill both fields, and the
        // start locale is stored.
        activity.onActivityResult(2, Activity.RESULT_OK, picked);
        assertEquals("merci", text(R.id.et_main_start));
        assertEquals("고마워", text(R.id.tv_main_result));
        assertEquals(LocaleType.SUB, PrefUtil.getLocaleType(activity, "pref_language_start"));

        // A locale name that LocaleType does not know makes the whole result rejected with a
        // loading-error toast, and the fields stay as they were.
        activity.onActivityResult(1, Activity.RESULT_OK, picked.putExtra(ActMain.EXTRA_LOCALE1, "GERMAN").putExtra(ActMain.EXTRA_WORD1, "x"));
        assertEquals(activity.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
        assertEquals("merci", text(R.id.et_main_start));

        PrefUtil.setTextSize(activity, 24);
        // A canceled result for code 3, the settings screen, still reapplies the stored text size,
        // here 24, to the result view.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, null);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) activity.findViewById(R.id.tv_main_result)).getTextSize(), 0.01);
    }
}
