/*
 * Runs a soundboard screen. It collects the Buttons nested one level inside the main layout, gives
 * them all one tap listener, and sends each tap to play, which picks a sound by the button's
 * resource id name. A background track is toggled by the baseline button and tracked in
 * baseRunning. Each tap on a vocal or wow button creates a new player, after the previous player
 * of that kind is stopped and released. Lifecycle callbacks pause and resume the background track
 * and release the players on destroy, and a banner ad is loaded once in onCreate.
 */
package pablo.vorpec.kanyewestbeatgenerator;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{

    private AdView mAdView;
    /**
     * vocal and wow stay null until the first tap on a matching button, which stop tolerates; only
     * one vocal player exists at a time.
     */
    private MediaPlayer baseline, vocal, wow;
    //selection through Buttons
    private ArrayList<View> viewArray;
    /**
     * Root layout whose direct children must each be ViewGroups; their Button children become the
     * tap targets.
     */
    private ViewGroup mainLin;
    private Button main;
    /**
     * One listener serves every collected button; play tells the buttons apart by resource id
     * name.
     */
    private View.OnClickListener onTap =
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    play(view);
                }
            };
    /**
     * True while the background track should be playing; onPause and onResume read it so that only
     * a playing track is resumed.
     */
    private boolean baseRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        viewArray = new ArrayList<>();
        mainLin = findViewById(R.id.main);
        main = findViewById(R.id.baseline);
        int num = 0;
        // Scans exactly two levels: a Button placed directly in mainLin or nested deeper is not
        // collected, and a child of mainLin that is not a ViewGroup makes the cast throw.
        for (int i = 0; i < mainLin.getChildCount(); i++)
        {
            ViewGroup temp = (ViewGroup) mainLin.getChildAt(i);
            for (int j = 0; j < temp.getChildCount(); j++)
            {
                if (temp.getChildAt(j) instanceof Button)
                {
                    viewArray.add(temp.getChildAt(j));
                    // Debug counter of collected buttons only.
                    Log.d("ARRAYTEST", (++num) + "");
                }
            }
        }
        for (View v : viewArray)
        {
            Button temp = (Button) v;
            temp.setOnClickListener(onTap);
            // A font load failure is logged and that button keeps its default typeface, so setup
            // still reaches the remaining buttons.
            try
            {
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/h");
                temp.setTypeface(tf);
            } catch (Exception e)
            {
                Log.d("ARRAYTEST", e.getMessage());
            }
        }
        baseline = MediaPlayer.create(this,
                R.raw.background);
        // When the track ends, the flag is cleared first so that play(main) takes the start
        // branch; the beat then restarts from the beginning and the button text stays -STOP-.
        baseline.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                baseRunning = false; play(main);
            }
        });
    }

    private void play(View v)
    {
        // Dispatches on the lowercased id entry name; an id with no matching case does nothing.
        switch (getName(v))
        {
            case "baseline":
                // Pause rather than stop, so the next tap resumes from the same position.
                if (baseRunning)
                {
                    baseline.pause();
                    baseRunning = false;
                    main.setText("PLAY BEAT");
                }
                else
                {
                    baseline.start();
                    main.setText("-STOP-");
                    baseRunning = true;
                }
                break;
            case "p":
                // The previous clip is stopped and released before the field is replaced, so a new
                // tap cuts off a clip that is still playing.
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.p);
                // Both channels are set to three quarters of full volume, the same level as the
                // other clips.
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wts":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.wts);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "ptst":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.ptst);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "ptststw":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.ptststw);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "sdtw":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.sdtw);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "stw":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.stw);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "sdtw2":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.sdtw2);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wdtps":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.wdtps);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wdts2":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.wdts2);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wdtsp":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.wdtsp);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wtstp":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.wtstp);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wtswp":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.wtswp);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "pdtws":
                stop(vocal);
                vocal = MediaPlayer.create(this, R.raw.pdtws);
                vocal.setVolume(0.75f,0.75f);
                vocal.start();
                break;
            case "wow":
                // wow has its own field, so it can overlap a vocal clip while still cutting off an
                // earlier wow.
                stop(wow);
                wow = MediaPlayer.create(this, R.raw.wow);
                wow.setVolume(0.75f,0.75f);
                wow.start();
                break;
        }
    }
    /**
     * Null-safe for players that were never created; a released player cannot be used again, so
     * callers reassign the field afterwards.
     */
    private void stop(MediaPlayer mp)
    {
        if(mp != null){
            mp.stop();
            mp.release();
        }
    }

    /**
     * Returns the lowercased text after the first slash of the full resource name, for example
     * app:id/Wow gives wow. A name with no slash is returned unchanged, and a view without an id
     * makes getResourceName throw.
     */
    private String getName(View view)
    {
        String resId = view.getResources().getResourceName(view.getId());
        for (int i = 0; i < resId.length(); i++)
            if (resId.charAt(i) == '/')
            {
                String name = resId.substring(i + 1).toLowerCase();
                Log.d("RESID", name);
                return name;

            }
        return resId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the background audio stream if it is playing
        if (baseRunning) baseline.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart the background audio stream if it was playing
        if (baseRunning) baseline.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and release the players
        stop(baseline); stop(vocal); stop(wow);
        baseline = null;
    }
}
