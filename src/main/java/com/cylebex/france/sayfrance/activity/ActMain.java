/*
 * Runs the main screen of a translator: the user types, pastes or speaks text, taps translate, and
 * the text goes to TranslateTask with the result language code; the reply is parsed as HTML into
 * the result view and saved to history. The language pair is kept in the preferences
 * "pref_language_start" and "pref_language_result", and translate, speak, recognize and save all
 * read it back from there, so updateLanguageViews is the one place that changes it. Interstitial
 * ads sit in front of the bookmark, history and settings screens, and pendingAdTarget picks which
 * screen opens when an ad closes. onCreate wires the views, listeners, menu and banner, and
 * onResume sets up a fresh interstitial each time.
 */
package com.cylebex.france.sayfrance.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.data.LocaleType;
import com.cylebex.france.sayfrance.data.TextData;
import com.cylebex.france.sayfrance.util.CommonUtils;
import com.cylebex.france.sayfrance.util.HttpClient;

import app.api.DeviceRegistrar;
import app.api.PrefUtil;
import app.api.ServerUrls;
import app.api.StringUtil;
import app.api.TranslateTask;
import app.database.TextDataStore;
import network.request.ApiRequest;
import network.request.ApiResult;
import network.request.JsonResultParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RecognitionListener lets the SpeechRecognizer created on each microphone tap report
 * its results and errors straight to this activity.
 */
public class ActMain extends Activity implements RecognitionListener {
    /**
     * These keys serve two purposes: they are the Intent extras that the bookmark and history
     * screens send back, and the Bundle keys that onSaveInstanceState writes and onCreate reads.
     */
    public static String EXTRA_WORD1 = "intent_word1";
    public static String EXTRA_WORD2 = "intent_word2";
    /**
     * The locale extras carry LocaleType constant names, which onActivityResult turns back into
     * enums with valueOf.
     */
    public static String EXTRA_LOCALE1 = "intent_locale1";
    public static String EXTRA_LOCALE2 = "intent_locale2";
    // ui
    DrawerLayout drawerLayout;

    /**
     * Holds TextData records under collection names; this screen writes to "_HISTORY" after each
     * successful translation and to "_BOOKMARK" on the bookmark button.
     */
    TextDataStore historyStore;

    /**
     * The left view shows the start language and the right view shows the result language; both
     * are refreshed only through updateLanguageViews.
     */
    TextView startLanguageView, resultLanguageView;
    ImageView languageIcon;
    EditText inputText;
    TextView resultText;
    /**
     * Shows the remote banner image. Its click goes to the shared button listener until
     * loadCoupangBanner succeeds and puts its own listener in place.
     */
    ImageView adBanner;
    /**
     * The shared click listener opens this in a browser only when URLUtil accepts it as a URL;
     * otherwise it shows a guide toast.
     */
    String adUrl = "";

    /**
     * Shown only while the input is non-empty. The result group is shown only while the result is
     * non-empty, as set by updateButtonVisibility.
     */
    Group startButtonGroup;
    Group resultButtonGroup;

    // animations
    Animation changeAnimation, language1Animation, language2Animation;

    // android components
    TextToSpeech tts;
    /**
     * Only one recognizer exists at a time. It is destroyed and replaced on each microphone tap
     * and released in onDestroy.
     */
    private SpeechRecognizer speechRecognizer;

    // ads
    private InterstitialAd mInterstitialAd;


    // states
    boolean backPressedOnce = false;
    /**
     * onAdClosed reads this to pick the screen to open: 0 opens bookmarks, 1 opens history, 2
     * opens settings, and the -1 set by the translate path falls to the default case, which opens
     * nothing.
     */
    int pendingAdTarget = 0; //0: 즐겨찾기, 1: 히스토리, 2: 환경설정
    /**
     * Counts translate taps. Once the count passes 3, the fourth tap shows the ad if one is loaded
     * and resets the count. Otherwise the count keeps growing, so every later tap tries the ad
     * again.
     */
    int translateClickCount = 0;


    /**
     * View.GONE hides the soft keyboard; any other value forces it open on the input field.
     */
    private void toggleKeyboard(int visibility) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visibility == View.GONE) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        } else {
            imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * The shorter label is given the longer label's text as its hint, judged by character count.
     * For example, labels of 6 and 9 characters put the 9-character text on the shorter view.
     * Saving both locales here keeps every later preference reader on the pair now shown.
     */
    private void updateLanguageViews(LocaleType language1, LocaleType language2) {
        startLanguageView.setCompoundDrawablesWithIntrinsicBounds(language1.getIconResource(), 0, 0, 0);
        startLanguageView.setText(language1.getNameResource());
        resultLanguageView.setCompoundDrawablesWithIntrinsicBounds(language2.getIconResource(), 0, 0, 0);
        resultLanguageView.setText(language2.getNameResource());

        // 글자 길이에 따른 hint 설정
        if (startLanguageView.length() > resultLanguageView.length()) {
            resultLanguageView.setHint(startLanguageView.getText().toString());
        } else startLanguageView.setHint(resultLanguageView.getText());

        // 언어 설정 저장
        PrefUtil.setLocaleType(this, "pref_language_start", language1);
        PrefUtil.setLocaleType(this, "pref_language_result", language2);
    }

    /**
     * Builds the record from whatever the two views hold right now and from the stored locale
     * pair, stamped with the current time. It must run after the result view is filled if the
     * record is to hold the translation.
     */
    private void saveTextData(String collectionName) {
        TextData textData = new TextData();
        textData.setStartWord(inputText.getText().toString());
        textData.setResultWord(resultText.getText().toString());
        textData.setStartLocaleType(PrefUtil.getLocaleType(this, "pref_language_start"));
        textData.setResultLocaleType(PrefUtil.getLocaleType(this, "pref_language_result"));
        textData.setRegDate(new Date(System.currentTimeMillis()));
        historyStore.insert(collectionName, textData);
    }

    /**
     * Posts the app key, the device number with each "+82" replaced by "0", and the stored token.
     * A result of "N" shows the server message and closes the activity one second later. A null
     * result shows a network error. Any other result does nothing.
     */
    private void verifyMembership() {

        ApiRequest checkLogin = new JsonResultParser(ActMain.this, ServerUrls.checkMemberUrl) {
            @Override
            public void onResult(int requestId, ApiResult result) {
                System.out.println("check member : " + result.getResult() + " / " + result.getMessage());
                if (result.getResult() != null) {
                    if (result.getResult().equalsIgnoreCase("N")) {
                        Toast.makeText(ActMain.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                                    drawerLayout.closeDrawer(Gravity.START);
                                }

                                // The TextToSpeech engine is stopped and released before finish,
                                // the same way the double back press does it.
                                if (tts != null) {
                                    tts.stop();
                                    tts.shutdown();
                                }

                                finish();

                            }
                        }, 1000);
                    }
                } else {
                    Toast.makeText(ActMain.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        };
        checkLogin.addParam("app_key", getString(R.string.app_id));
        checkLogin.addParam("cell_no", DeviceRegistrar.getPhoneNumber(ActMain.this).replace("+82", "0"));
        checkLogin.addParam("regi_num", PrefUtil.getStringPref(ActMain.this, "pref_token"));
        checkLogin.execute(true, false);
    }


    /**
     * Runs on every onResume, so each resume builds a new InterstitialAd and starts loading it;
     * the listener is attached right after the load request.
     */
    private void setupAds()
    {
        MobileAds.initialize(this, getString(R.string.admob_front_appid));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_front_unitid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // The screen to open is decided only when the ad closes. The request codes 1, 2
                // and 3 match the cases in onActivityResult.
                super.onAdClosed();
                Intent it;

                switch (pendingAdTarget) {
                    //즐겨찾기 탭하면 광고 보여주고 닫을 때 즐겨찾기로 이동한다
                    case 0:
                        it=new Intent(ActMain.this, ActListBookmark.class);
                        startActivityForResult(it, 1);
                        break;
                    case 1:
                        it=new Intent(ActMain.this, ActListHistory.class);
                        startActivityForResult(it, 2);
                        break;
                    case 2:
                        startActivityForResult(new Intent(ActMain.this, ActSetting.class), 3);
                        break;
                    // Handles -1 from the translate path: closing that ad leaves the user on this
                    // screen.
                    default:
                        break;
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

    }


    /**
     * The three 150 ms linear animations built first are the ones swapLanguages plays. The
     * translate button wobble is built after them.
     */
    private void startButtonAnimations() {
        // animations
        changeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_main_change);
        language1Animation = AnimationUtils.loadAnimation(this, R.anim.anim_main_language1);
        language2Animation = AnimationUtils.loadAnimation(this, R.anim.anim_main_language2);

        changeAnimation.setDuration(150);
        language1Animation.setDuration(150);
        language2Animation.setDuration(150);

        changeAnimation.setInterpolator(new LinearInterpolator());
        language1Animation.setInterpolator(new LinearInterpolator());
        language2Animation.setInterpolator(new LinearInterpolator());


        // Tilts to -10 degrees over 1.5 s and then reverses once, because REVERSE is used with a
        // repeat count of 1, so the button is back at 0 after 3 s.
        final Animation rotateLeft = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateLeft.setInterpolator(new LinearInterpolator());
        rotateLeft.setDuration(1500);
        rotateLeft.setRepeatMode(Animation.REVERSE);
        rotateLeft.setRepeatCount(1);


        final Animation rotateRight = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateRight.setInterpolator(new LinearInterpolator());
        rotateRight.setDuration(1500);
        rotateRight.setRepeatMode(Animation.REVERSE);
        rotateRight.setRepeatCount(1);

        // One listener chains the wobble: left ends and starts right; right ends and waits 7 s
        // before starting left again. That makes a 13 s loop (3 s + 3 s + 7 s) that runs for as
        // long as the view exists.
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The two animations are told apart by comparing the finished animation with the
                // two instances captured above.
                if (animation.equals(rotateLeft)) {
                    findViewById(R.id.btn_main_translate).setAnimation(rotateRight);
                    findViewById(R.id.btn_main_translate).startAnimation(rotateRight);
                }
                else if (animation.equals(rotateRight)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.btn_main_translate).setAnimation(rotateLeft);
                            findViewById(R.id.btn_main_translate).startAnimation(rotateLeft);
                        }
                    }, 7000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        rotateLeft.setAnimationListener(animationListener);
        rotateRight.setAnimationListener(animationListener);

        // Starts the loop that the listener then keeps going.
        findViewById(R.id.btn_main_translate).setAnimation(rotateLeft);
        findViewById(R.id.btn_main_translate).startAnimation(rotateLeft);
    }

    /**
     * The paste button is the opposite of the start group: it is visible only while the input is
     * empty. The result view has no watcher, so this method must also be called after the result
     * changes.
     */
    private void updateButtonVisibility() {

        int length = inputText.length();
        startButtonGroup.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_main_start_paste).setVisibility(length > 0 ? View.GONE : View.VISIBLE);

        length = resultText.length();
        resultButtonGroup.setVisibility(length > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * One listener serves every id in the array and branches on the view id. Each id must exist in
     * the layout, or the findViewById call in the loop below fails.
     */
    private void setupClickListeners() {

        int[] buttons = new int[]{
                R.id.btn_main_start_paste, R.id.btn_main_start_clear, R.id.btn_main_start_recognizer, R.id.btn_main_start_speak,
                R.id.btn_main_result_copy, R.id.btn_main_result_share, R.id.btn_main_result_bookmark, R.id.btn_main_result_speak,
                R.id.ll_main_language,
                R.id.btn_main_translate, R.id.btn_main_translate2, R.id.core_adview};

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast toast;
                switch (view.getId()) {
                    case R.id.btn_main_start_speak:
                    case R.id.btn_main_result_speak:
                        // The input is spoken in the start language and the result in the result
                        // language.
                        speakText(view.getId() == R.id.btn_main_start_speak);
                        break;
                    case R.id.btn_main_start_recognizer:
                        // 음성입력 기능
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                        LocaleType startLocale = PrefUtil.getLocaleType(ActMain.this, "pref_language_start");
                        // The language is passed as a language tag, language code and country code
                        // joined by a hyphen, taken from the stored start locale.
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, startLocale.getLanguageCode() + "-" + startLocale.getCountryCode());
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.require_recognizer_speak));
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        // Each tap creates a new recognizer in place of the last one. Results and
                        // errors come back through this activity's RecognitionListener methods.
                        if (speechRecognizer != null) speechRecognizer.destroy();
                        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(ActMain.this);
                        speechRecognizer.setRecognitionListener(ActMain.this);
                        speechRecognizer.startListening(intent);
                        break;
                    case R.id.btn_main_result_bookmark:
                        // Saves the current pair under "_BOOKMARK" and confirms with a toast. This
                        // button belongs to the result group, which is visible only when a result
                        // exists.
                        saveTextData("_BOOKMARK");
                        toast = Toast.makeText(ActMain.this, R.string.alert_add_bookmark, Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case R.id.btn_main_start_clear:
                        // Clearing fires the TextWatcher, which hides the start group and brings
                        // the paste button back.
                        inputText.setText("");
                        break;
                    case R.id.btn_main_start_paste:
                    case R.id.btn_main_result_copy:
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (view.getId() == R.id.btn_main_start_paste) {
                            // Pastes only a plain-text primary clip, taking its first item, then
                            // moves the cursor to the end. Any other clip type is ignored without
                            // a message.
                            if (clipboardManager.hasPrimaryClip()) {
                                ClipData clipData = clipboardManager.getPrimaryClip();
                                ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
                                if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                    inputText.setText(clipData.getItemAt(0).getText().toString());
                                    inputText.setSelection(inputText.getText().length());
                                }
                            }
                        } else {
                            // The app name becomes the clip label, and only the result text is
                            // copied.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(getResources().getString(R.string.app_name), resultText.getText().toString()));
                            toast = Toast.makeText(ActMain.this, R.string.alert_copy, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                    case R.id.btn_main_result_share:
                        shareText(resultText.getText().toString());
                        break;
                    case R.id.ll_main_language:
                        swapLanguages();
                        break;
                    case R.id.btn_main_translate:
                    case R.id.btn_main_translate2:
                        // Tap counter for the ad: on taps 1 to 3 the else branch only checks that
                        // the input is non-empty before translating.
                        translateClickCount++;
                        if (translateClickCount > 3) {
                            // When the ad shows, this tap does not translate. pendingAdTarget -1
                            // makes closing the ad open no screen.
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                pendingAdTarget = -1;
                                mInterstitialAd.show();
                                translateClickCount = 0;
                                return;
                            }
                            // A new load is requested only if none is running and none is ready,
                            // so a later tap can find the ad loaded.
                            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                mInterstitialAd.loadAd(adRequest);
                            }
                            // The empty-input check comes after the ad handling, so an empty tap
                            // still triggers a load request.
                            if (StringUtil.isNullOrEmpty(inputText.getText().toString())) {
                                toast = Toast.makeText(ActMain.this, R.string.require_main_input, Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            }
                        } else {
                            if (StringUtil.isNullOrEmpty(inputText.getText().toString())) {
                                toast = Toast.makeText(ActMain.this, R.string.require_main_input, Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            }
                        }
                        translateText();
                        break;
                    case R.id.core_adview:
                        // Only runs while the banner still has this shared listener, that is,
                        // before loadCoupangBanner has put its own in place.
                        if (URLUtil.isValidUrl(adUrl)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
                        } else {
                            toast = Toast.makeText(ActMain.this, getString(R.string.ad_guide_msg), Toast.LENGTH_SHORT);
                            toast.show();
                        }


                        break;
                }
            }


            /**
             * 텍스트음성변환(TTS)
             *
             * @param isStart true : 입력글자 변환, false : 번역된 결과 변환
             */
            private void speakText(boolean isStart) {
                String text;
                LocaleType startLocale;
                if (isStart) {
                    text = inputText.getText().toString();
                    startLocale = PrefUtil.getLocaleType(ActMain.this, "pref_language_start");
                } else {
                    text = resultText.getText().toString();
                    startLocale = PrefUtil.getLocaleType(ActMain.this, "pref_language_result");
                }
                // Each call sets the language again, because the same engine speaks both sides in
                // different languages. A rate of 0.9 is slightly below the normal 1.0.
                tts.setLanguage(new Locale(startLocale.getLanguageCode(), startLocale.getCountryCode()));
                tts.setSpeechRate(0.9f);
                // From API 21 the four-argument speak is used with no params and no utterance id;
                // older versions use the three-argument form. QUEUE_FLUSH cuts off any speech
                // still playing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        };

        for (int button : buttons) {
            findViewById(button).setOnClickListener(clickListener);
        }

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, whether typed, pasted, cleared or set by code, so the
                // button groups always match the input.
                updateButtonVisibility();
            }
        });
    }

    /**
     * Called from onCreate after the views are found, because it writes to the text views and the
     * language labels.
     */
    private void restoreState() {
        // 글자 크기 설정
        applyTextSize();
        // 언어를 저장된 값으로 설정
        updateLanguageViews(PrefUtil.getLocaleType(this, "pref_language_start"),
                PrefUtil.getLocaleType(this, "pref_language_result"));
        // 키보드 자동 열기
        if (PrefUtil.isShowKeyboard(this)) {
            // The keyboard is opened through a 500 ms delayed post instead of right away, and only
            // when the preference asks for it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleKeyboard(View.VISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Both views get the same size from preferences, in dp. onActivityResult calls this again
     * after the settings screen returns (request 3).
     */
    private void applyTextSize() {
        int size = PrefUtil.getTextSize(this);
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * The three arrays are parallel and read by the same index, so each needs six entries in the
     * same order: text, icon and view id.
     */
    private void setupMenu() {

        int[] menuTextIds = new int[]{R.string.menu_bookmark, R.string.menu_history, R.string.menu_setting, R.string.menu_share, R.string.menu_rate, R.string.menu_privacy};
        int[] menuIcons = new int[]{R.drawable.img_menu_bookmark, R.drawable.img_menu_history, R.drawable.img_menu_setting, R.drawable.img_menu_share, R.drawable.img_menu_rate, R.drawable.img_menu_setting};
        int[] menuIds = new int[]{R.id.btn_menu_bookmark, R.id.btn_menu_history, R.id.btn_menu_setting, R.id.btn_menu_share, R.id.btn_menu_rate, R.id.btn_privacy};

        LinearLayout container = (LinearLayout) findViewById(R.id.ll_menu_container);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is closed before any action. For the menu button, that branch then
                // opens it again.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                switch (view.getId()) {
                    case R.id.btn_main_menu:
                        drawerLayout.openDrawer(Gravity.START);
                        break;
                    case R.id.btn_privacy:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/term.php?an=4")));
                        break;
                    case R.id.btn_menu_bookmark:
                    case R.id.btn_menu_history:
                        // onCreate sets "frontad" to true, and each bookmark, history or settings
                        // tap flips it after use. The first tap offers an ad, the second does not,
                        // the third does, and so on.
                        boolean useAd = PrefUtil.getBooleanPref(ActMain.this, "frontad", false);
                        if (useAd) {
                            if (view.getId() == R.id.btn_menu_bookmark) {
                                pendingAdTarget = 0;
                            } else {
                                pendingAdTarget = 1;
                            }
                            // With a loaded ad, the destination opens only in onAdClosed through
                            // pendingAdTarget. Without one, a load is started and the destination
                            // opens at once.
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mInterstitialAd.loadAd(adRequest);
                                }
                                if (view.getId() == R.id.btn_menu_bookmark) {
                                    startActivityForResult(new Intent(ActMain.this, ActListBookmark.class), 1);
                                } else {
                                    startActivityForResult(new Intent(ActMain.this, ActListHistory.class), 2);
                                }
                            }
                        } else {
                            if (view.getId() == R.id.btn_menu_bookmark) {
                                startActivityForResult(new Intent(ActMain.this, ActListBookmark.class), 1);
                            } else {
                                startActivityForResult(new Intent(ActMain.this, ActListHistory.class), 2);
                            }
                        }
                        // Flips the flag read above. Its default is ignored here, because onCreate
                        // has already stored a value.
                        PrefUtil.setBooleanPref(ActMain.this, "frontad", !PrefUtil.getBooleanPref(ActMain.this, "frontad", true));
                        break;
                    case R.id.btn_menu_rate:
                        openStoreListing();
                        break;
                    case R.id.btn_menu_setting:
                        // Settings follows the same alternation. onAdClosed maps pendingAdTarget 2
                        // to ActSetting with request code 3.
                        boolean settingad = PrefUtil.getBooleanPref(ActMain.this, "frontad", false);
                        if (settingad) {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mInterstitialAd.loadAd(adRequest);
                                }
                                startActivityForResult(new Intent(ActMain.this, ActSetting.class), 3);
                            }
                            pendingAdTarget = 2;
                        } else {
                            startActivityForResult(new Intent(ActMain.this, ActSetting.class), 3);
                        }
                        PrefUtil.setBooleanPref(ActMain.this, "frontad", !PrefUtil.getBooleanPref(ActMain.this, "frontad", true));
                        break;
                    case R.id.btn_menu_share:
                        // The share text is the push title and the app name, then a description,
                        // then the store page address for this package.
                        shareText(getString(R.string.push_title) + ", " + getString(R.string.app_name) + "\n" + getString(R.string.text_share) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        break;
                }
            }
        };
        findViewById(R.id.btn_main_menu).setOnClickListener(clickListener);

        for (int i = 0; i < menuIds.length; i++) {
            TextView textView = (TextView) findViewById(menuIds[i]);
            textView.setText(getResources().getString(menuTextIds[i]));
            textView.setCompoundDrawablesWithIntrinsicBounds(menuIcons[i], 0, 0, 0);
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * Reads the stored pair and writes it back reversed, so the stored preferences swap along with
     * the labels.
     */
    private void swapLanguages() {
        // bounce animation
        languageIcon.startAnimation(changeAnimation);
        startLanguageView.startAnimation(language1Animation);
        resultLanguageView.startAnimation(language2Animation);

        LocaleType localeType1 = PrefUtil.getLocaleType(this, "pref_language_start");
        LocaleType localeType2 = PrefUtil.getLocaleType(this, "pref_language_result");
        updateLanguageViews(localeType2, localeType1);

        // With a result present, the texts swap too and the former result is translated into the
        // new result language. With no result, only the labels and animations change.
        if (resultText.length() > 0) {
            // swap translated text
            String text1 = inputText.getText().toString();
            String text2 = resultText.getText().toString();
            inputText.setText(text2);
            resultText.setText(text1);
            // request translate
            translateText();
        }
    }

    /**
     * Reads the locales and the input at call time, so callers must update the views and
     * preferences before calling. TranslateTask is given only the result language code.
     */
    private void translateText() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

        LocaleType startLocaleType = PrefUtil.getLocaleType(this, "pref_language_start");
        LocaleType resultLocaleType = PrefUtil.getLocaleType(this, "pref_language_result");

        String inputStr = inputText.getText().toString();

        TranslateTask task = new TranslateTask(this, resultLocaleType.getLanguageCode());

        task.setCallback(new TranslateTask.TranslateCallback() {
            @Override
            public void onSuccess(String translatedText) {
                // The reply is parsed as HTML so markup and entities render as text. Before API 24
                // the one-argument fromHtml is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    resultText.setText(Html.fromHtml(translatedText));
                } else {
                    resultText.setText(Html.fromHtml(translatedText, Html.FROM_HTML_MODE_LEGACY));
                }
                // The result view has no watcher, so visibility is refreshed here. History is
                // saved after the result is set, so the record holds the new translation.
                updateButtonVisibility();
                saveTextData("_HISTORY");
            }

            @Override
            public void onFailure() {
                // On failure the previous result stays in place and nothing is saved.
                Toast.makeText(ActMain.this, R.string.error_translate, Toast.LENGTH_SHORT).show();
            }
        });

        task.execute(inputStr);
    }

    /**
     * 쿠팡파트너 광고 로드
     **/
    public void loadCoupangBanner() {
        // The POST runs on a new thread, and the view work is posted back with runOnUiThread,
        // because Glide and the click listener must be set on the main thread.
        HttpClient httpClient = new HttpClient();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("dbControl", "getCoupangPartnersInfo");
                    params.put("si_idx", "11");
                    final String s = httpClient.post("https://banner.example/lib/control.siso", params);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (s != null) {
                                    JSONObject json = new JSONObject(s);
                                    String result = CommonUtils.getJsonString(json, "result");
                                    // Only a "Y" result is used. The banner address and link are
                                    // stored in preferences first, and the image and click target
                                    // are then read back from there.
                                    if (result.equalsIgnoreCase("Y")) {
                                        JSONObject data = new JSONObject(CommonUtils.getJsonString(json, "data"));
                                        PrefUtil.setStringPref(ActMain.this, "coupang_url", CommonUtils.getJsonString(data, "coupang_url"));
                                        PrefUtil.setStringPref(ActMain.this, "banner", CommonUtils.getJsonString(data, "banner"));
                                        Glide.with(ActMain.this).load(PrefUtil.getStringPref(ActMain.this, "banner")).into(adBanner);
                                        // This listener replaces the shared button listener on the
                                        // same view, so the adUrl branch stops applying once a
                                        // banner has loaded.
                                        adBanner.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PrefUtil.getStringPref(ActMain.this, "coupang_url")));
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and other failures from the background thread are only printed, and
                    // the banner stays as the layout left it.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Sends plain text through ACTION_SEND wrapped in a chooser, so the user picks the target app
     * each time.
     */
    public void shareText(String text) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT, text);
        it.setType("text/plain");
        startActivity(Intent.createChooser(it, getResources().getString(R.string.require_share_type)));
    }

    /**
     * Builds a market-scheme URI with this package name, to open the store page for rating.
     */
    public void openStoreListing() {
        Intent it = new Intent();
        it.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is bookmarks, 2 is history, 3 is settings and 4 is a recognizer result.
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String word1 = data.getStringExtra(EXTRA_WORD1);
                        String word2 = data.getStringExtra(EXTRA_WORD2);
                        // valueOf runs before any view is touched, so a missing or unknown locale
                        // name throws, shows the loading error, and leaves the texts and language
                        // pair as they were.
                        LocaleType localeType1 = LocaleType.valueOf(data.getStringExtra(EXTRA_LOCALE1));
                        LocaleType localeType2 = LocaleType.valueOf(data.getStringExtra(EXTRA_LOCALE2));
                        // The words are applied only when both are present, but the locale pair is
                        // applied either way.
                        if (word1 != null && word2 != null) {
                            inputText.setText(word1);
                            inputText.setSelection(word1.length());
                            resultText.setText(word2);
                        }
                        updateLanguageViews(localeType1, localeType2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error_loading, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3:
                // Runs whatever the result code, since the settings screen may have changed the
                // text size.
                applyTextSize();
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    inputText.setText("");
                    resultText.setText("");
                    // Both views are cleared and the first match is put into the emptied input.
                    // translateText runs whether or not a match was found.
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches.size() > 0) {
                        inputText.setText(inputText.getText().append(matches.get(0)));
                        inputText.setSelection(inputText.length());
                    }
                    translateText();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer takes the first back press. Otherwise a second press within 1.5 s of the
        // first stops speech and finishes.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }else if (backPressedOnce) {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            finish();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.alert_main_close), Toast.LENGTH_SHORT).show();
            try
            {
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        // Clears the flag after 1.5 s, so a later press has to be doubled again.
                        backPressedOnce = false;
                    }
                }, 1500);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Runs first, so the membership reply may close the activity once setup has finished.
        verifyMembership();

        // Created without an init listener, so the speak buttons use whatever state the engine has
        // reached when tapped.
        tts = new TextToSpeech(this, null);

        historyStore = new TextDataStore(this);

        // Resets the ad alternation on each creation, so the first bookmark, history or settings
        // tap offers an ad.
        PrefUtil.setBooleanPref(this, "frontad", true);
        // views
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        startButtonGroup = (Group) findViewById(R.id.group_main_start_button);
        resultButtonGroup = (Group) findViewById(R.id.group_main_result_button);
        startLanguageView = (TextView) findViewById(R.id.tv_main_language1);
        resultLanguageView = (TextView) findViewById(R.id.tv_main_language2);
        languageIcon = (ImageView) findViewById(R.id.iv_main_language);
        inputText = (EditText) findViewById(R.id.et_main_start);
        resultText = (TextView) findViewById(R.id.tv_main_result);
        adBanner = (ImageView) findViewById(R.id.core_adview);
        try {
            // On a first launch the Bundle is null, and getString throws a NullPointerException,
            // which the empty catch absorbs; the views then keep their layout text.
            inputText.setText(savedInstanceState.getString(EXTRA_WORD1));
            resultText.setText(savedInstanceState.getString(EXTRA_WORD2));
        } catch (NullPointerException e) {
        }

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                toggleKeyboard(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // The order matters: restoreState and the listeners need the views found above, and
        // updateButtonVisibility runs after the listeners so the initial groups match any restored
        // text.
        restoreState();

        startButtonAnimations();
        setupClickListeners();
        updateButtonVisibility();
        setupMenu();
        loadCoupangBanner();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both texts under the same keys that onCreate reads back.
        outState.putString(EXTRA_WORD1, inputText.getText().toString());
        outState.putString(EXTRA_WORD2, resultText.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer and the speech engine, which hold native resources.
        if (speechRecognizer != null) speechRecognizer.destroy();
        if (tts != null) tts.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls setupAds, which replaces the interstitial and starts a fresh load;
        // pendingAdTarget and translateClickCount carry over.
        setupAds();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The callbacks from here to onEndOfSpeech only log; the real handling is in onError and
        // onResults.
        Log.i("TEST", "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.i("TEST","onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Log.i("TEST","onRmsChanged");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.i("TEST","onResults");
    }

    @Override
    public void onEndOfSpeech() {
        Log.i("TEST","onEndOfSpeech");
    }

    /**
     * Maps each SpeechRecognizer error code to a short Korean message shown as a toast. Any code
     * not listed falls to the default message.
     */
    @Override
    public void onError(int error) {
        String message;
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "찾을수 없음";
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                message = "오디오 에러";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "클라이언트 에러";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "퍼미션없음";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "네트워크 에러";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "네트웍 타임아웃";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "바쁘대";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "서버이상";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "말하는 시간초과";
                break;
            default:
                message = "알수없음";
                break;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        Log.i("TEST", "onError: " + message);
    }

    @Override
    public void onResults(Bundle results) {
        // Both views are cleared before the top candidate, the first in the list, goes into the
        // input. translateText runs even when the list is empty.
        Log.i("TEST", "onResults");
        inputText.setText("");
        resultText.setText("");
        ArrayList<String> recognizeResultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        Log.d("TEST", "recognizeList: "+recognizeResultList.toString());
        if (recognizeResultList.size() > 0) {
            inputText.setText(inputText.getText().append(recognizeResultList.get(0)));
            inputText.setSelection(inputText.length());
        }

        translateText();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Partial results are only logged, so the input changes only when recognition finishes.
        Log.i("TEST","onResults");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.i("TEST","onEvent");
    }
}
