package devs.mahmoud.lightem;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        // Stands for the device playing the click sound: Robolectric's MediaPlayer knows no media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void startShowsTheMenuOnly() {
        MainMenu activity = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(View.VISIBLE, activity.mainmenu.getVisibility());
        assertEquals(View.INVISIBLE, activity.levelsview.getVisibility());
        assertEquals(View.INVISIBLE, activity.game.getVisibility());
        assertEquals(100, activity.list.getAdapter().getCount());
        assertEquals(100, activity.PlistLights.count());
    }
}
