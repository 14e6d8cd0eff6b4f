/*
 * Drives MainActivity under Robolectric by recording every MediaPlayer it creates, clicking
 * buttons and checking each player's shadowed source, state and volume. setUp must run first: it
 * makes every clip report DURATION ms, logs players in creation order and runs the activity
 * through setup. tap clicks a view and returns the shadow of the newest player, which each test
 * then inspects.
 */
package pablo.vorpec.kanyewestbeatgenerator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Milliseconds each clip reports; beatLoopsWhenItCompletes idles one more than this so the
     * clip finishes.
     */
    private static final int DURATION = 2000;

    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MediaPlayer beat;
    private Button baseline;

    @Before
    public void setUp()
    {
        // The device's media decoder is the host's part: every sound is said to last DURATION ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Creation order makes index 0 the player built during setup, which the tests treat as the
        // beat.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        beat = players.get(0);
        baseline = activity.findViewById(R.id.baseline);
    }

    private ShadowMediaPlayer tap(int id)
    {
        activity.findViewById(id).performClick();
        // Returns the last player created; if the click made none, as with the baseline toggle,
        // this is whichever player was created most recently, e.g. the beat when only it exists.
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void launchKeepsTheBeatOffAndWiresEveryButtonToItsOwnSound()
    {
        // On launch the beat is prepared but not started.
        assertEquals(R.raw.background, shadowOf(beat).getSourceResId());
        assertEquals(State.PREPARED, shadowOf(beat).getState());
        ViewGroup rows = activity.findViewById(R.id.main);
        int buttons = 0;
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++, buttons++)
            {
                Button button = (Button) row.getChildAt(j);
                ShadowTypeface font = Shadow.extract(button.getTypeface());
                assertEquals("fonts/h", font.getFontDescription().getFamilyName());
                // The baseline button is skipped because it toggles the existing beat rather than
                // creating a clip.
                if (button != baseline)
                {
                    // Each button's id entry name must match a raw resource of the same name, so
                    // button p must play R.raw.p; the name is also the failure message.
                    String name = activity.getResources().getResourceEntryName(button.getId());
                    assertEquals(name, activity.getResources().getIdentifier(name, "raw",
                            activity.getPackageName()), tap(button.getId()).getSourceResId());
                }
            }
        }
        // Fifteen covers every button in every row, the baseline included.
        assertEquals(15, buttons);
    }

    @Test
    public void baselineTogglesTheBeat()
    {
        tap(R.id.baseline);
        assertEquals("-STOP-", baseline.getText().toString());
        assertEquals(State.STARTED, shadowOf(beat).getState());
        tap(R.id.baseline);
        assertEquals("PLAY BEAT", baseline.getText().toString());
        assertEquals(State.PAUSED, shadowOf(beat).getState());
    }

    @Test
    public void beatLoopsWhenItCompletes()
    {
        tap(R.id.baseline);
        // Idling 2001 ms lets the 2000 ms beat complete; it stays STARTED with no new player, so
        // looping reuses the same player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION + 1));
        assertEquals(State.STARTED, shadowOf(beat).getState());
        assertEquals("-STOP-", baseline.getText().toString());
        assertEquals(1, players.size());
    }

    @Test
    public void oneVocalClipPlaysAtATime()
    {
        ShadowMediaPlayer first = tap(R.id.p);
        assertEquals(R.raw.p, first.getSourceResId());
        assertEquals(State.STARTED, first.getState());
        // A delta of 0 demands exactly 0.75.
        assertEquals(0.75f, first.getLeftVolume(), 0);
        ShadowMediaPlayer second = tap(R.id.wts);
        // Starting a second vocal ends the first player.
        assertEquals(State.END, first.getState());
        assertEquals(State.STARTED, second.getState());
    }

    @Test
    public void wowPlaysOverTheVocalAndTheBeat()
    {
        tap(R.id.baseline);
        ShadowMediaPlayer vocal = tap(R.id.p);
        ShadowMediaPlayer wow = tap(R.id.wow);
        assertEquals(R.raw.wow, wow.getSourceResId());
        assertEquals(State.STARTED, wow.getState());
        assertEquals(State.STARTED, vocal.getState());
        assertEquals(State.STARTED, shadowOf(beat).getState());
        // A second tap on wow ends the earlier wow player.
        tap(R.id.wow);
        assertEquals(State.END, wow.getState());
    }

    @Test
    public void beatFollowsTheScreen()
    {
        // Pausing and resuming a never-started beat leaves it PREPARED, so resume starts it only
        // if it was playing.
        controller.pause().resume();
        assertEquals(State.PREPARED, shadowOf(beat).getState());
        tap(R.id.baseline);
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(beat).getState());
        controller.resume();
        assertEquals(State.STARTED, shadowOf(beat).getState());
        tap(R.id.baseline);
        // Once toggled off, a pause and resume keep the beat PAUSED.
        controller.pause().resume();
        assertEquals(State.PAUSED, shadowOf(beat).getState());
        // Destroying the activity moves the beat player to END.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(beat).getState());
    }
}
