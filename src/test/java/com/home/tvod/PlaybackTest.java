/*
 * Robolectric tests of the app's playback paths. They cover Watch Now through authorization to the
 * player, the player's keys and its caption, audio and resolution lists, up next, pre-, mid- and
 * post-roll ads, video logs, the other players, and the ways these fail. Time is driven by idling
 * the main looper: play(seconds) moves the clock, and player positions are checked in seconds.
 * Results are read from the player's static glue and track fields, from ShadowLog entries (prepare
 * lines under "SimpleExoPlayer", video logs under the DevLog tags), and from started intents. Some
 * tests point Util.rootUrlStr at an HttpServer of their own that answers from a map, and @After
 * stops that server and resets Util.ylicence.
 */
package com.home.tvod;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.PlaybackControlsRow;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.home.tvod.activity.EpisodeAndMoreActivity;
import com.home.tvod.activity.LoginActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.activity.YoutubePlayer;
import com.home.tvod.backend.Backend;
import com.home.tvod.player.AdPlayerActivity;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.player.PlaybackFragment;
import com.home.tvod.player.ThirdPartyTrailerPlayer;
import com.home.tvod.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback jobs: watch, resume, episodes, the player's controls, up next, ads, video logs and the other players.
 */
public class PlaybackTest extends AppTest {

    /**
     * The backend's media base URL. prepared() is compared with it plus a file name.
     */
    private static final String MEDIA = "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/media/";

    /** The details screen of a title, as the app opens it, once its details have loaded. */
    private static SinglepartActivity details(String permalink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglepartActivity.class).putExtra("permalink", permalink);
        SinglepartActivity screen = Robolectric.buildActivity(SinglepartActivity.class, intent).setup().get();
        // The play-now row becomes visible once the details have loaded, so the test uses that as
        // its signal to go on.
        waitUntil("details", () -> view(screen, R.id.playnow_relative).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Signs the demo user in as the app asks a guest to: Watch Now opens the login, which then goes on to play. */
    private static void signIn() {
        // Watch Now as a guest opens the login screen. After the sign-in, the player's intent is
        // consumed and only checked, never built, so tests then press Watch Now again to get a
        // player of their own.
        view(details("night-train"), R.id.play_now_tv).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) view(login, R.id.userEmailEditText)).setText("demo@example.com");
        ((EditText) view(login, R.id.passwordEditText)).setText("password123");
        view(login, R.id.loginButton).performClick();
        assertEquals(PlaybackActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** The player the app started, once it plays. */
    private static PlaybackActivity player() {
        // Builds whichever screen was started last, after start() has checked that it is the
        // player.
        return start(nextIntent()).get();
    }

    /**
     * Opens the player on the intent and waits until it plays. Its window is not drawn: the frames of the
     * controls' animations would move the looper's clock, which the player's position follows (play() moves it).
     */
    private static ActivityController<PlaybackActivity> start(Intent intent) {
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        // The chain stops at resume and skips visible(), which is why the window stays undrawn.
        ActivityController<PlaybackActivity> player = Robolectric.buildActivity(PlaybackActivity.class, intent)
                .create().start().postCreate(null).resume();
        playing();
        return player;
    }

    /** Waits until the player plays. */
    private static void playing() {
        // mPlayerGlue is static and stays null until a playback fragment sets it, so it is checked
        // for null before isPlaying().
        waitUntil("playing", () -> PlaybackFragment.mPlayerGlue != null && PlaybackFragment.mPlayerGlue.isPlaying());
    }

    private static PlaybackFragment fragment(Activity player) {
        // Finds the fragment by the tag "PLAYBACK_TAG". A missing fragment gives null.
        return (PlaybackFragment) player.getFragmentManager().findFragmentByTag("PLAYBACK_TAG");
    }

    /** The media the player stand-in was last prepared with. */
    private static String prepared() {
        // Keeps the last "prepare " entry among all logs. After a resolution change or a new
        // episode it therefore returns the newest URI, and it returns null if nothing was
        // prepared.
        String uri = null;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("SimpleExoPlayer")) {
            if (log.msg.startsWith("prepare ")) uri = log.msg.substring("prepare ".length());
        }
        return uri;
    }

    /** The options of a player list. */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // The lists hold plain strings, so each item is cast to String.
        for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
        return items;
    }

    /** A key press on the remote: down, then up. */
    private static void press(Activity screen, int keyCode) {
        // Unlike the main-screen tests, this sends keys straight to the activity's
        // dispatchKeyEvent. idle() then runs only the tasks due now, without moving the clock.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets seconds pass on the main looper's clock, which the player's position follows. */
    private static void play(long seconds) {
        // idleFor moves the looper clock and runs every task that falls due along the way. For
        // example, play(95) leaves the player at 95 s or more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void watchNowChecksTheUserAndPlaysTheTitle() {
        // signIn() already consumed one player intent, so this second Watch Now click is the one
        // that gets built.
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        assertEquals(MEDIA + "night-train-720.mp4", prepared());
        assertEquals("Night Train", PlaybackFragment.mPlayerGlue.getTitle());
        // The duration is given in milliseconds, so 600000 is a ten-minute title.
        assertEquals(600000, PlaybackFragment.mPlayerGlue.getDuration());
        // The caption list holds the title's subtitle languages followed by Off.
        assertEquals(List.of("English", "Français", "Off"), items(view(player, R.id.listView)));
    }

    @Test
    public void resumePlayingStartsWhereTheUserLeft() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        // The IP lookup has to have stored its result in ipPreferences before the clock moves on.
        waitUntil("the IP lookup", () -> RuntimeEnvironment.getApplication().getSharedPreferences("ipPreferences", 0).getString("IP", null) != null);
        play(95);
        int left = fragment(player).playerCurrentPosition();
        // Leaving the player records where it stopped. The details screen then shows a resume row.
        player.onBackPressed();
        SinglepartActivity screen = details("night-train");
        waitUntil("the resume row", () -> view(screen, R.id.resume_relative).getVisibility() == View.VISIBLE);
        view(screen, R.id.resumeplaying_tv).performClick();
        player = player();
        assertTrue(left >= 95);
        // Resume Playing starts the new player exactly where the last one stopped, and that was at
        // least 95 s in.
        assertEquals(left, fragment(player).playerCurrentPosition());
    }

    @Test
    public void anEpisodePlaysFromTheEpisodeList() {
        signIn();
        EpisodeAndMoreActivity episodes = episodes("harbour-lights");
        ListView list = view(episodes, R.id.listview);
        // The item click is made with a null view. Position 0 is the first episode of the first
        // season.
        list.performItemClick(null, 0, 0);
        player();
        assertEquals(MEDIA + "hl-s1-e1-720.mp4", prepared());

        // In desert-radio, the episode at position 1 is not live, so the screen only shows a
        // toast.
        list = view(episodes("desert-radio"), R.id.listview);
        list.performItemClick(null, 1, 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.content_not_live), latestToast());
    }

    /** The seasons screen of a series as MultipartActivity's All Episodes opens it, once the first season's episodes show. */
    private static EpisodeAndMoreActivity episodes(String permalink) {
        // These extras are the ones All Episodes passes on: the season numbers "1" and "2", plus a
        // season name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodeAndMoreActivity.class)
                .putExtra("permalink", permalink).putExtra("total_session", new String[]{"1", "2"}).putExtra("Session_name", permalink);
        EpisodeAndMoreActivity screen = Robolectric.buildActivity(EpisodeAndMoreActivity.class, intent).setup().get();
        // The episode list fills in asynchronously, so the test waits for its first item.
        waitUntil("episodes", () -> ((ListView) view(screen, R.id.listview)).getCount() > 0);
        return screen;
    }

    @Test
    public void dpadAndMediaKeysSeekAtOneTwoAndThreeTimes() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        TextView speed = view(player, R.id.x);
        // Each Right raises the seek speed label from 1x to 2x to 3x. Each step also moves the
        // position more than 30 s past where it was.
        for (String x : new String[]{"1x", "2x", "3x"}) {
            int from = fragment(player).playerCurrentPosition();
            press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(x, speed.getText().toString());
            waitUntil("a seek forward", () -> fragment(player).playerCurrentPosition() > from + 30);
        }
        // A fourth Right hides the forward overlay.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, view(player, R.id.forwardll).getVisibility());
        int at = fragment(player).playerCurrentPosition();
        // Rewind shows logo1 and moves the position back by more than 10 s.
        press(player, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(View.VISIBLE, view(player, R.id.logo1).getVisibility());
        waitUntil("a seek back", () -> fragment(player).playerCurrentPosition() < at - 10);
        // Back first closes the forward overlay. onBackPressed then leaves the player.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, view(player, R.id.forwardll).getVisibility());
        player.onBackPressed();

        // On mountain-echoes, Right neither shows the overlay nor moves the position from 0.
        view(details("mountain-echoes"), R.id.play_now_tv).performClick();
        PlaybackActivity documentary = player();
        press(documentary, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, view(documentary, R.id.forwardll).getVisibility());
        assertEquals(0, fragment(documentary).playerCurrentPosition());
    }

    @Test
    public void ccListsTheSubtitlesAndShowsTheChosenCaptions() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        TextView caption = view(player, R.id.subtitle);
        ListView list = view(player, R.id.listView);
        // Two seconds in, the subtitle files have text to show at the current position.
        play(2);
        // Up shows the controls, so the cc button can then be clicked.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        view(player, R.id.cc).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("English", "Français", "Off"), items(list));
        // Item 1 is Français, whose caption begins with "Dernier appel". Item 2, Off, hides the
        // caption view.
        list.performItemClick(null, 1, 1);
        waitUntil("the French caption", () -> caption.getText().toString().startsWith("Dernier appel"));
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        view(player, R.id.cc).performClick();
        list.performItemClick(null, 2, 2);
        assertEquals(View.GONE, caption.getVisibility());
    }

    @Test
    public void audioListsTheStreamsLanguagesAndSetsTheChosenOne() {
        signIn();
        view(details("quiet-kitchen"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        assertEquals(MEDIA + "quiet-kitchen.m3u8", prepared());
        // audioTracks is static and filled from the HLS playlist once it is read, so the test
        // waits until it holds both tracks.
        waitUntil("the playlist's audio tracks", () -> PlaybackFragment.audioTracks.size() == 2);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        view(player, R.id.audio).performClick();
        ListView list = view(player, R.id.listViewAudio);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The audio list shows each track as name:code.
        assertEquals(List.of("English:en", "French:fr"), items(list));
        list.performItemClick(null, 1, 1);
        // The chosen track's code becomes the track selector's preferred audio language.
        assertEquals("fr", PlaybackFragment.mTrackSelector.buildUponParameters().build().preferredAudioLanguage);
    }

    @Test
    public void aResolutionRestartsThePlayerAtTheSamePosition() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        play(40);
        // For this mp4 title, Down shows the row with the resolution button while the audio button
        // stays GONE.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, view(player, R.id.audio).getVisibility());
        view(player, R.id.resolution).performClick();
        ListView list = view(player, R.id.listViewResolution);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("720p", "1080p"), items(list));
        // Item 1 is 1080p. The player prepares that file and restarts at the same 40 s.
        list.performItemClick(null, 1, 1);
        assertEquals(MEDIA + "night-train-1080.mp4", prepared());
        assertEquals(40, fragment(player).playerCurrentPosition());
    }

    @Test
    public void upNextPlaysTheNextAndPreviousEpisodes() {
        signIn();
        ((ListView) view(episodes("harbour-lights"), R.id.listview)).performItemClick(null, 1, 1);
        ActivityController<PlaybackActivity> first = start(nextIntent());
        // The label "In Queue" shows once the episodes around this one have loaded.
        PlaybackActivity player = queued(first.get());
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, view(player, R.id.upNextFrame).getVisibility());
        assertEquals(View.VISIBLE, view(player, R.id.imageSkipPrevious).getVisibility());
        // Skip Next starts a new player on episode 3 instead of changing the current one.
        view(player, R.id.imageSkipNext).performClick();
        Intent second = nextIntent();
        // The first player is paused before the second is built, as happens when one screen
        // replaces another.
        first.pause();
        PlaybackActivity next = queued(start(second).get());
        assertEquals(MEDIA + "hl-s1-e3-720.mp4", prepared());
        // Skipped within 3 s of its start, the first screen is gone before its delayed hide runs.
        first.stop().destroy();

        // At 590 s into this 600 s episode, the label changes to "Up Next".
        play(590);
        waitUntil("up next", () -> "Up Next".equals(((TextView) view(next, R.id.textViewUp)).getText().toString()));
        // Media Previous starts episode 2, and it is the only screen started.
        press(next, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        PlaybackActivity previous = queued(player());
        assertEquals(MEDIA + "hl-s1-e2-720.mp4", prepared());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // At the end, the next title's name is shown with a "Playing in" countdown. After the
        // countdown, episode 3 starts.
        play(600);
        assertEquals("The Lighthouse Keeper", ((TextView) view(previous, R.id.textViewTwo)).getText().toString());
        waitUntil("the countdown", () -> ((TextView) view(previous, R.id.textViewUp)).getText().toString().startsWith("Playing in"));
        player();
        assertEquals(MEDIA + "hl-s1-e3-720.mp4", prepared());
    }

    /** The player, once the queue of up next has been loaded. */
    private static PlaybackActivity queued(PlaybackActivity player) {
        // textViewUp reads "In Queue" once the up-next queue has loaded.
        waitUntil("the queue", () -> "In Queue".equals(((TextView) view(player, R.id.textViewUp)).getText().toString()));
        return player;
    }

    @Test
    public void adsPlayBeforeAtTheMidRollsAndAfterTheTitle() {
        signIn();
        // paper-kites has ads, so Watch Now opens the ad screen first. Three seconds of that ad
        // lead on to the player.
        view(details("paper-kites"), R.id.play_now_tv).performClick();
        next(AdPlayerActivity.class);
        play(3);
        ActivityController<PlaybackActivity> controller = start(nextIntent());
        PlaybackActivity player = controller.get();
        // For each mid-roll at 30 s and then 60 s, the clock is moved exactly to that point. For
        // example, at 3 s play(27) reaches 30. The ad's intent carries isMidRoll and resumePos,
        // and after the ad the player resumes at that same point.
        for (int at : new int[]{30, 60}) {
            play(at - fragment(player).playerCurrentPosition());
            Intent midRoll = nextIntent();
            assertTrue(midRoll.getBooleanExtra("isMidRoll", false));
            assertEquals(at, midRoll.getIntExtra("resumePos", 0));
            controller.pause().stop();
            // Clears the intents started while the player was stopped, so the next nextIntent() is
            // the following ad.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Robolectric.buildActivity(AdPlayerActivity.class, midRoll).setup();
            play(3);
            controller.restart().resume();
            playing();
            assertEquals(at, fragment(player).playerCurrentPosition());
        }
        // Playing to the end starts the post-roll ad with playbackstate "4". Once it has run and
        // the player resumes, the player finishes.
        play(600);
        Intent postRoll = nextIntent();
        assertEquals("4", postRoll.getStringExtra("playbackstate"));
        controller.pause().stop();
        Robolectric.buildActivity(AdPlayerActivity.class, postRoll).setup();
        play(3);
        controller.restart().resume();
        assertTrue(player.isFinishing());
    }

    /** The video logs sent so far, as watch status@resume time. */
    private static List<String> sent() {
        // Statuses and times are logged under separate tags and paired by index, with Math.min
        // guarding against uneven counts. Leading digits are dropped from each status, and only
        // the first space-separated word of each time is kept.
        List<ShadowLog.LogItem> statuses = ShadowLog.getLogsForTag("DevLog_1");
        List<ShadowLog.LogItem> times = ShadowLog.getLogsForTag("DevLog_uuuu");
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < Math.min(statuses.size(), times.size()); i++) {
            sent.add(statuses.get(i).msg.replaceAll("^\\d+", "") + "@" + times.get(i).msg.split(" ")[0]);
        }
        return sent;
    }

    @Test
    public void videoLogsAreSentAtStartEachMinuteAfterSeeksAtTheEndAndOnLeaving() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        waitUntil("the IP lookup", () -> RuntimeEnvironment.getApplication().getSharedPreferences("ipPreferences", 0).getString("IP", null) != null);
        // Ten seconds in, leaving the player sends a halfplay log at the position it left.
        play(10);
        int left = fragment(player).playerCurrentPosition();
        player.onBackPressed();
        waitUntil("the log on leaving", () -> sent().contains("halfplay@" + left));

        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity again = player();
        // A fresh play sends a start log at 0.
        waitUntil("the log at start", () -> sent().contains("start@0"));
        play(5);
        // Fast forward moves the position past 30 s. Back then closes the overlay, and three
        // seconds later a halfplay log carries the new position.
        press(again, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        waitUntil("a seek", () -> fragment(again).playerCurrentPosition() > 30);
        press(again, KeyEvent.KEYCODE_BACK);
        int seekedTo = fragment(again).playerCurrentPosition();
        play(3);
        waitUntil("the log after the seek", () -> sent().contains("halfplay@" + (seekedTo + 3)));
        // Integer division rounds down to the next whole minute. For example, seekedTo 35 gives 38
        // / 60 * 60 + 60 = 60, and seekedTo 70 gives 73, which rounds to 60, plus 60 = 120.
        int minute = (seekedTo + 3) / 60 * 60 + 60;
        play(minute - fragment(again).playerCurrentPosition());
        waitUntil("the log of the minute", () -> sent().contains("halfplay@" + minute));
        // Playing to the end of the 600 s title sends a complete log at 600.
        play(600);
        waitUntil("the log at the end", () -> sent().contains("complete@600"));
    }

    @Test
    public void youTubeAndThirdPartyLinksPlayInTheirOwnPlayers() {
        signIn();
        // street-festival's link opens ThirdPartyTrailerPlayer, whose VideoView is set to that
        // link and started. When the video completes, the screen finishes.
        view(details("street-festival"), R.id.play_now_tv).performClick();
        ThirdPartyTrailerPlayer thirdParty = next(ThirdPartyTrailerPlayer.class);
        ShadowVideoView video = shadowOf((VideoView) view(thirdParty, R.id.videoView));
        assertEquals(MEDIA + "street-festival-player.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(thirdParty.isFinishing());

        // The trailer of the-last-harbour opens YoutubePlayer, and the test checks that the video
        // id appears in that screen's text.
        view(details("the-last-harbour"), R.id.triler).performClick();
        YoutubePlayer youTube = next(YoutubePlayer.class);
        assertTrue(texts(youTube.getWindow().getDecorView()).contains("Zq3tX7vK9Lm"));
    }

    private HttpServer server;
    /**
     * Paths are stored without their leading slash. A concurrent map is used because the server
     * thread reads the map while the test writes it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /** Starts a server of the test's own that answers each path with the JSON put in answers; gives its base URL. */
    private String serve() throws IOException {
        // Port 0 lets the system choose a free port. The base URL is built from the port the
        // server actually got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path with no answer in the map gets "{}".
            String path = exchange.getRequestURI().getPath().substring(1);
            // org.json reads the lenient JSON the tests put in answers, such as unquoted keys and
            // single-quoted strings.
            byte[] body = answers.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the body must be exactly body.length bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        if (server != null) server.stop(0);
        Util.ylicence = "";
    }

    @Test
    public void aLicencedStreamEndsInUnableToPlayWhenTheLicenceServerRefusesTheKeys() {
        signIn();
        view(details("sealed-letters"), R.id.play_now_tv).performClick();
        // The player is built without waiting for playback because it never starts playing here.
        // The test waits for the refusal dialog instead.
        PlaybackActivity player = Robolectric.buildActivity(PlaybackActivity.class, nextIntent())
                .create().start().postCreate(null).resume().get();
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Unable to Play".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(MEDIA + "sealed-letters.mpd", prepared());
        // The player's log shows a 403 from the licence URL, which is the media base with "media/"
        // replaced by "licence".
        assertTrue(ShadowLog.getLogsForTag("SimpleExoPlayer").stream().anyMatch(log -> log.msg.endsWith("403 for URL: " + MEDIA.replace("media/", "licence"))));
        assertEquals(0, fragment(player).playerCurrentPosition());
        assertEquals(View.GONE, view(player, R.id.resolution).getVisibility());
        // The dialog's positive button finishes the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void authorizationCodesPlayLeadToMonetizationShowTheMessageOrRefuse() throws IOException {
        signIn();
        SinglepartActivity screen = details("night-train");
        // The details were loaded from the backend first. Only the requests made by Watch Now go
        // to the test's own server.
        Util.rootUrlStr = serve();
        answers.put("GetMonetizationDetails", "{code: 200, msg: '', monetization_plans: {ppv: '0', voucher: '0', subscription_bundles: '1'}}");
        answers.put("getVideoDetails", "{code: 200, msg: 'OK', videoUrl: '" + MEDIA + "night-train-720.mp4'}");
        // Each case lists the code, the status, and the expected result. 429 with OK starts the
        // player. 425, 426, 428, 430, and 429 with Unpaid start SubscriptionActivity. 427 and 431
        // show their own message as a toast.
        String[][] cases = {{"429", "OK", "PlaybackActivity"}, {"425", "Unpaid", "SubscriptionActivity"},
                {"426", "Unpaid", "SubscriptionActivity"}, {"428", "Unpaid", "SubscriptionActivity"},
                {"430", "Unpaid", "SubscriptionActivity"}, {"429", "Unpaid", "SubscriptionActivity"},
                {"427", "Unpaid", "Message 427"}, {"431", "Unpaid", "Message 431"}};
        for (String[] c : cases) {
            // The message contains the code, so the expected toast for code 427 is "Message 427".
            answers.put("isContentAuthorized", "{code: " + c[0] + ", status: '" + c[1] + "', msg: 'Message " + c[0] + "'}");
            view(screen, R.id.play_now_tv).performClick();
            if (c[2].startsWith("Message")) {
                waitUntil(c[2], () -> c[2].equals(latestToast()));
            } else {
                assertTrue(c[0] + " " + c[1], nextIntent().getComponent().getClassName().endsWith("." + c[2]));
            }
        }
        // The title is authorized, but the video details answer 436. The result is an alert with
        // the server's message and no screen started.
        answers.put("isContentAuthorized", "{code: 429, status: 'OK', msg: ''}");
        answers.put("getVideoDetails", "{code: 436, msg: 'Not on this device.'}");
        view(screen, R.id.play_now_tv).performClick();
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Not on this device.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSpeedTestThatAnswersAnErrorStillPlaysTheTitle() {
        signIn();
        Util.downloadFileUrl = Util.rootUrl() + "media/none.bin"; // answers 404
        view(details("night-train"), R.id.play_now_tv).performClick();
        player();
        assertEquals(MEDIA + "night-train-720.mp4", prepared());
        // Even though the speed test fails, internet_speed is set to "0" and the title still
        // plays.
        assertEquals("0", Util.internet_speed);
    }

    @Test
    public void anEpisodePlaysWhenTheSpeedProbeAnswersAnError() {
        signIn();
        // The episode path runs its own speed probe, and here that probe gets an error answer too.
        Util.downloadFileUrl = MEDIA + "no-such-file.bin";
        ((ListView) view(episodes("harbour-lights"), R.id.listview)).performItemClick(null, 0, 0);
        player();
        assertEquals(MEDIA + "hl-s1-e1-720.mp4", prepared());
        assertEquals("0", Util.internet_speed);
    }

    @Test
    public void leavingTheEpisodesWhileTheSpeedProbeRunsIsNoCrash() throws IOException {
        signIn();
        // asked counts down as the probe's request arrives. answer holds the response back until
        // the test releases it, or for at most ten seconds.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.countDown();
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[4]);
            exchange.close();
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // Every path on this server blocks, so the probe stays in flight while the screen is torn
        // down.
        Util.downloadFileUrl = "http://" + host + "/speedtest.bin";
        EpisodeAndMoreActivity episodes = episodes("harbour-lights");
        ((ListView) view(episodes, R.id.listview)).performItemClick(null, 0, 0);
        waitUntil("the speed probe", () -> asked.getCount() == 0);
        // OkHttp names the thread of a call after its URL while the call runs.
        Thread probe = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().contains(host)).findFirst().get();
        // The screen is paused, stopped and destroyed while the probe's call is still blocked on
        // the server.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(episodes);
        instrumentation.callActivityOnStop(episodes);
        instrumentation.callActivityOnDestroy(episodes);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Replaces the default handler so exceptions on any thread are collected instead of ending
        // the run. The finally block puts the old handler back.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            answer.countDown();
            // The wait ends when a crash is collected, or when the probe thread is waiting and its
            // name no longer contains the host, meaning its call has ended.
            waitUntil("the probe's end", () -> !crashes.isEmpty()
                    || probe.getState() == Thread.State.TIMED_WAITING && !probe.getName().contains(host));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No exception was raised and no screen was started after the episodes screen had gone.
        assertEquals(List.of(), crashes);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEpisodeWhoseVideoDetailsAreRefusedShowsTheServersMessage() throws IOException {
        signIn();
        EpisodeAndMoreActivity episodes = episodes("harbour-lights");
        // The episodes loaded from the backend before the root URL is switched to the test's own
        // server.
        Util.rootUrlStr = serve();
        answers.put("isContentAuthorized", "{code: 429, status: 'OK', msg: ''}");
        // The episode is authorized, but its video details are refused, so only the server's msg
        // is shown.
        answers.put("getVideoDetails", "{code: 404, msg: 'Content not found.'}");
        ((ListView) view(episodes, R.id.listview)).performItemClick(null, 0, 0);
        waitUntil("the message", () -> "Content not found.".equals(latestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPreRollOrPostRollWithNoAdOrAnAdErrorGoesOnAsAfterTheAd() throws Exception {
        signIn();
        SinglepartActivity screen = details("paper-kites");
        Util.rootUrlStr = serve();
        answers.put("isContentAuthorized", "{code: 429, status: 'OK', msg: ''}");
        // The ad settings turn on the start and end ads and leave the mid ads off.
        answers.put("getVideoDetails", "{code: 200, msg: 'OK', videoUrl: '" + MEDIA + "paper-kites-720.mp4', adsDetails:"
                + " {adNetwork: [{channel_id: '', ad_network_id: 1}], adsTime: {start: '1', mid: '0', end: '1'}}}");
        view(screen, R.id.play_now_tv).performClick();
        // With no ad to play, the pre-roll screen goes straight on to the player.
        next(AdPlayerActivity.class);
        ActivityController<PlaybackActivity> controller = start(nextIntent());
        // At the end of the title the post-roll ad screen starts. After it, the resumed player
        // finishes.
        play(600);
        Intent postRoll = nextIntent();
        controller.pause().stop();
        Robolectric.buildActivity(AdPlayerActivity.class, postRoll).setup();
        controller.restart().resume();
        assertTrue(controller.get().isFinishing());

        // Points the root back at the backend, without the media path.
        Util.rootUrlStr = MEDIA.replace("media/", "");
        view(details("paper-kites"), R.id.play_now_tv).performClick();
        AdPlayerActivity ad = next(AdPlayerActivity.class);
        // onError runs on another thread, which is joined before the check. The error path must
        // still start the player.
        Thread sdk = new Thread(() -> ad.onError(null, new IllegalStateException("The ad cannot play.")));
        sdk.start();
        sdk.join();
        assertEquals(PlaybackActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void aSubtitleThatFailsToDownloadForWatchNowKeepsTheOthersInStep() throws IOException {
        signIn();
        SinglepartActivity screen = details("night-train");
        Util.rootUrlStr = serve();
        answers.put("isContentAuthorized", "{code: 429, status: 'OK', msg: ''}");
        // The English file is missing and the French one exists. The list labels come from each
        // entry's language, which is why it shows "French" and not "Français".
        answers.put("getVideoDetails", "{code: 200, msg: 'OK', videoUrl: '" + MEDIA + "night-train-720.mp4', subTitle: ["
                + "{language: 'English', code: 'en', url: '" + MEDIA.replace("media/", "subtitles/missing.srt") + "'},"
                + "{language: 'French', code: 'fr', url: '" + MEDIA.replace("media/", "subtitles/night-train-fr.srt") + "'}]}");
        view(screen, R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        TextView caption = view(player, R.id.subtitle);
        ListView list = view(player, R.id.listView);
        play(2);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        view(player, R.id.cc).performClick();
        assertEquals(List.of("English", "French", "Off"), items(list));
        list.performItemClick(null, 1, 1);
        waitUntil("the French caption", () -> caption.getText().toString().startsWith("Dernier appel"));
    }

    /** The timer threads alive now. */
    private static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this picks out the
        // live timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void leavingThePlayerBeforeItsMidRollsEndsTheirPoll() {
        signIn();
        // Snapshot of the timers before the player exists. After the player is destroyed, none of
        // its timers may remain.
        Set<Thread> before = timers();
        view(details("paper-kites"), R.id.play_now_tv).performClick();
        next(AdPlayerActivity.class);
        play(3);
        ActivityController<PlaybackActivity> controller = start(nextIntent());
        // Ten seconds in is before the first mid-roll at 30 s.
        play(10);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        waitUntil("the player's timers to end", () -> before.containsAll(timers()));
    }

    @Test
    public void aSubtitleThatFailsToDownloadKeepsTheOthersInStep() throws IOException {
        signIn();
        ((ListView) view(episodes("harbour-lights"), R.id.listview)).performItemClick(null, 1, 1);
        PlaybackActivity player = queued(player());
        // The first player loaded from the backend. Only Skip Previous goes to the test's own
        // server.
        Util.rootUrlStr = serve();
        answers.put("isContentAuthorized", "{code: 429, status: 'OK', msg: ''}");
        answers.put("getVideoDetails", "{code: 200, msg: 'OK', videoUrl: '" + MEDIA + "hl-s1-e1-720.mp4', subTitle: ["
                + "{language: 'English', code: 'en', url: '" + MEDIA.replace("media/", "subtitles/missing.srt") + "'},"
                + "{language: 'French', code: 'fr', url: '" + MEDIA.replace("media/", "subtitles/harbour-lights-fr.srt") + "'}]}");
        // From episode 2, Skip Previous plays episode 1 with the subtitle list the server gave.
        view(player, R.id.imageSkipPrevious).performClick();
        PlaybackActivity previous = player();
        TextView caption = view(previous, R.id.subtitle);
        ListView list = view(previous, R.id.listView);
        play(2);
        press(previous, KeyEvent.KEYCODE_DPAD_UP);
        view(previous, R.id.cc).performClick();
        assertEquals(List.of("English", "French", "Off"), items(list));
        list.performItemClick(null, 1, 1);
        waitUntil("the French caption", () -> caption.getText().toString().startsWith("Les bateaux"));
        // English, whose file is missing, shows no captions, not the French ones.
        press(previous, KeyEvent.KEYCODE_DPAD_UP);
        view(previous, R.id.cc).performClick();
        // Item 0 is English. Its file failed to download, so the caption view must stay hidden,
        // even four seconds later.
        list.performItemClick(null, 0, 0);
        waitUntil("no caption", () -> caption.getVisibility() != View.VISIBLE);
        play(4);
        assertTrue(caption.getVisibility() != View.VISIBLE);
    }

    /** The played length the backend has stored from the video logs of a title, summed over its rows. */
    private long played(String movieId) {
        // Locks the backend object while reading its stored logs from the videoLogs field, then
        // sums played_length over the rows of one movie_id.
        synchronized (backend) {
            List<JSONObject> logs = ReflectionHelpers.getField(backend, "videoLogs");
            return logs.stream().filter(log -> log.optString("movie_id").equals(movieId)).mapToLong(log -> log.optLong("played_length")).sum();
        }
    }

    @Test
    public void aPausedPlayerSendsTheLogOfItsMinuteOnce() {
        signIn();
        ((ListView) view(episodes("harbour-lights"), R.id.listview)).performItemClick(null, 1, 1);
        queued(player());
        waitUntil("the IP lookup", () -> RuntimeEnvironment.getApplication().getSharedPreferences("ipPreferences", 0).getString("IP", null) != null);
        // At 60 s the player is paused, and the log for that minute must be sent only once.
        play(60);
        PlaybackFragment.mPlayerGlue.pause();
        waitUntil("the log of the minute", () -> sent().contains("halfplay@60"));
        // The test waits until this log line has appeared at least three times, so the once-only
        // check covers repeated checks made during the pause.
        waitUntil("three checks at the minute", () -> ShadowLog.getLogsForTag("PlaybackFragment").stream().filter(log -> log.msg.equals("run: 540")).count() >= 3);
        assertEquals(1, sent().stream().filter("halfplay@60"::equals).count());
    }

    @Test
    public void playedTimeCountsFromWherePlaybackStartsAndRewindsAreNotCountedAsPlayed() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        PlaybackActivity player = player();
        waitUntil("the IP lookup", () -> RuntimeEnvironment.getApplication().getSharedPreferences("ipPreferences", 0).getString("IP", null) != null);
        play(40);
        // The rewind button's step when no seek key has been pressed since the app started.
        Util.fowardbuttonclicked = 0;
        // Finds the RewindAction among the primary actions and clicks it through the glue, as its
        // control button would.
        ObjectAdapter actions = PlaybackFragment.mPlayerGlue.getControlsRow().getPrimaryActionsAdapter();
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i) instanceof PlaybackControlsRow.RewindAction) PlaybackFragment.mPlayerGlue.onActionClicked((Action) actions.get(i));
        }
        // With this step, one rewind takes the position from 40 s to 30 s.
        assertEquals(30, fragment(player).playerCurrentPosition());
        player.onBackPressed();
        waitUntil("the log on leaving", () -> sent().contains("halfplay@30"));
        waitUntil("the backend's log", () -> played("c101") > 0);
        // The log is sent at position 30, but the backend counts 40 s played. The 10 s rewound is
        // not subtracted from that count.
        assertEquals(40, played("c101"));

        SinglepartActivity screen = details("night-train");
        waitUntil("the resume row", () -> view(screen, R.id.resume_relative).getVisibility() == View.VISIBLE);
        view(screen, R.id.resumeplaying_tv).performClick();
        player();
        play(30);
        waitUntil("the log of the minute", () -> sent().contains("halfplay@60"));
        waitUntil("the backend's log", () -> played("c101") > 40);
        // Resumed at 30 s and played 30 s, the player reaches 60. The backend total becomes 40 +
        // 30 = 70.
        assertEquals(70, played("c101"));
    }

    @Test
    public void aKeyReleaseReachesThePlayersControlsOnce() {
        signIn();
        view(details("night-train"), R.id.play_now_tv).performClick();
        // setup() includes visible(), so the window takes focus and has a focused view to listen
        // on.
        PlaybackActivity player = Robolectric.buildActivity(PlaybackActivity.class, nextIntent()).setup().get();
        playing();
        View focused = player.getWindow().getDecorView().findFocus();
        int[] releases = {0};
        // The listener counts key releases on the focused view and returns false, so the release
        // still goes on to the controls.
        focused.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) releases[0]++;
            return false;
        });
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, releases[0]);
    }
}
