/*
 * Robolectric tests that drive MainMenu only through clicks on its views and its list, then check
 * which of its three panels (menu, level list, board) is visible, the board cells against the
 * level data, the score and move labels, and the high scores in shared preferences. setUp runs
 * before every test and prepares the click sound and the preference store. Each test then builds a
 * fresh activity with start(). Scores are written to the store before start() whenever a test
 * needs them present at creation.
 */
package devs.mahmoud.lightem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts MainMenu as the host starts the app and plays it through its real layout and
 * level data. Menu children: 0 start, 1 how to play, 2 levels, 3 about. Game children: 0..24 the
 * cells, 30 restart, 31 back. Levelsview child 0: back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The activity's high-score store, keyed by the level number as a string, such as "1" for
     * level 1.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Stands for the device playing the click sound: Robolectric's MediaPlayer knows no media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Tests read and write scores in this private file. commit() writes synchronously, so
        // scores put here are stored before the activity reads them.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Mylights", Context.MODE_PRIVATE);
    }

    private MainMenu start() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist when the method returns.
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    private static String text(MainMenu activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(MainMenu activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void assertBoardIsLevel(MainMenu activity, int level) {
        // Level n is entry n-1 of the loaded list. Its "lights" array holds 25 booleans in cell
        // order, compared one to one with each cell's ison.
        NSArray lights = (NSArray) ((NSDictionary) activity.PlistLights.objectAtIndex(level - 1)).get("lights");
        for (int i = 0; i < 25; i++) {
            assertEquals("cell " + i, ((NSNumber) lights.objectAtIndex(i)).boolValue(), activity.ViewLights[i].ison);
        }
    }

    private static View row(MainMenu activity, int position) {
        // Asks the adapter for a new row with no view to recycle. This gives the same row the list
        // would draw, without scrolling it into view.
        return activity.list.getAdapter().getView(position, null, activity.list);
    }

    private static void assertRow(MainMenu activity, int position, String subtitle, int icon) {
        View row = row(activity, position);
        assertEquals(String.format("Level %d", position + 1), ((TextView) row.findViewById(R.id.celltitle)).getText().toString());
        assertEquals(subtitle, ((TextView) row.findViewById(R.id.cellsubtitle)).getText().toString());
        // Robolectric records which drawable resource an image was built from, so the icon is
        // checked by resource id.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.cellimage)).getDrawable()).getCreatedFromResId());
    }

    /** Turns the given cells off and all others on, so that the tap flipping just those wins. */
    private static void oneTapFromWinning(MainMenu activity, int... flippedByTap) {
        // For example, passing 0, 1 and 5 leaves only those three off. A tap on corner cell 0
        // flips exactly cells 0, 1 and 5, so it turns every light on.
        for (Light light : activity.ViewLights) {
            light.ison = true;
        }
        for (int i : flippedByTap) {
            activity.ViewLights[i].ison = false;
        }
    }

    @Test
    public void startShowsTheMenuOnly() {
        MainMenu activity = start();
        assertEquals(View.VISIBLE, activity.mainmenu.getVisibility());
        assertEquals(View.INVISIBLE, activity.levelsview.getVisibility());
        assertEquals(View.INVISIBLE, activity.game.getVisibility());
        assertEquals(100, activity.list.getAdapter().getCount());
    }

    @Test
    public void startGameShowsLevelOneWithHints() {
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        // This only passes because setUp gave the media player something to report as playing.
        assertTrue(activity.mp.isPlaying());
        assertEquals(View.INVISIBLE, activity.mainmenu.getVisibility());
        assertEquals(View.VISIBLE, activity.game.getVisibility());
        assertBoardIsLevel(activity, 1);
        // A fresh level starts at 555 points, and each move takes one off. The next tests show 554
        // after one tap.
        assertEquals("Score: 555", text(activity, R.id.score));
        assertEquals("Moves: 0", text(activity, R.id.numberofmoves));
        assertEquals("HighScore: 0", text(activity, R.id.highscore));
        assertEquals(View.VISIBLE, visibility(activity, R.id.show1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.show2));
    }

    @Test
    public void howToPlayShowsHintsThatStartHidesOnceLevelOneHasAScore() {
        // A saved score for level 1 makes Start hide the first hint.
        prefs.edit().putInt("1", 500).commit();
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, visibility(activity, R.id.show1));
        activity.game.getChildAt(31).performClick();

        // How to play reloads level 1 with both hints visible, although a score for it exists.
        activity.mainmenu.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.game.getVisibility());
        assertBoardIsLevel(activity, 1);
        assertEquals("HighScore: 500", text(activity, R.id.highscore));
        assertEquals(View.VISIBLE, visibility(activity, R.id.show1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.show2));
    }

    @Test
    public void aMoveFlipsTheCellAndItsNeighboursAndCostsAPoint() {
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        boolean[] before = new boolean[25];
        for (int i = 0; i < 25; i++) {
            before[i] = activity.ViewLights[i].ison;
        }
        activity.game.getChildAt(6).performClick();
        for (int i = 0; i < 25; i++) {
            // Cells are numbered row by row, five per row. Cell 6 is row 1, column 1, so its
            // neighbours are 1 above, 5 to the left, 7 to the right and 11 below.
            boolean flipped = i == 6 || i == 1 || i == 5 || i == 7 || i == 11;
            assertEquals("cell " + i, before[i] != flipped, activity.ViewLights[i].ison);
        }
        assertEquals("Moves: 1", text(activity, R.id.numberofmoves));
        assertEquals("Score: 554", text(activity, R.id.score));
        assertEquals(View.GONE, visibility(activity, R.id.show1));
        assertEquals(View.GONE, visibility(activity, R.id.show2));
    }

    @Test
    public void cornerAndEdgeTapsLeaveOutTheMissingNeighbours() {
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        // Each entry holds the tapped cell followed by every cell it must light. Corner 20 (row 4,
        // column 0) flips only 15 above and 21 to its right. Right-edge cell 14 flips 9, 19 and
        // 13. Clearing the board first means the count of lit cells proves nothing else flipped.
        int[][] tapAndFlipped = {{20, 15, 21}, {14, 9, 19, 13}};
        for (int[] cells : tapAndFlipped) {
            for (Light light : activity.ViewLights) {
                light.ison = false;
            }
            activity.game.getChildAt(cells[0]).performClick();
            for (int i : cells) {
                assertTrue("tap " + cells[0] + " cell " + i, activity.ViewLights[i].ison);
            }
            int on = 0;
            for (Light light : activity.ViewLights) {
                on += light.ison ? 1 : 0;
            }
            assertEquals("tap " + cells[0], cells.length, on);
        }
    }

    @Test
    public void winningSavesTheScoreAndLoadsTheNextLevel() {
        // Level 99 is given a score so that level 100 is unlocked in the list. The second half of
        // this test opens level 100 through row 99.
        prefs.edit().putInt("99", 500).commit();
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        oneTapFromWinning(activity, 0, 1, 5);
        activity.game.getChildAt(0).performClick();
        assertEquals(554, prefs.getInt("1", -1));
        assertEquals("Highscore is saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.LevelNumber);
        assertBoardIsLevel(activity, 2);
        assertEquals("Score: 555", text(activity, R.id.score));
        assertEquals("Moves: 0", text(activity, R.id.numberofmoves));
        // Row 1 is level 2. Scoring level 1 unlocks it, and with no saved score yet it reads -1.
        assertEquals("Highscore: -1", activity.list.getAdapter().getItem(1));

        // The last level has no next one: winning it saves the score and loads it again.
        activity.game.getChildAt(31).performClick();
        activity.mainmenu.getChildAt(2).performClick();
        // performItemClick takes the row view, its position and its id. Position 99 is level 100.
        activity.list.performItemClick(row(activity, 99), 99, 99);
        oneTapFromWinning(activity, 0, 1, 5);
        activity.game.getChildAt(0).performClick();
        assertEquals(554, prefs.getInt("100", -1));
        // There is no level 101, so the level number stays at 100 and level 100's board is loaded
        // again.
        assertEquals(100, activity.LevelNumber);
        assertBoardIsLevel(activity, 100);
    }

    @Test
    public void aWorseWinKeepsTheSavedScore() {
        // A one-tap win scores 554 (555 minus one move), the same as the score saved here. An
        // equal score is therefore not rewritten, and no toast appears.
        prefs.edit().putInt("1", 554).commit();
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        oneTapFromWinning(activity, 0, 1, 5);
        activity.game.getChildAt(0).performClick();
        assertEquals(554, prefs.getInt("1", -1));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void restartPutsTheLevelBackToItsStart() {
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        activity.game.getChildAt(6).performClick();
        activity.game.getChildAt(30).performClick();
        assertBoardIsLevel(activity, 1);
        assertEquals("Score: 555", text(activity, R.id.score));
        assertEquals("Moves: 0", text(activity, R.id.numberofmoves));
    }

    @Test
    public void backLeavesTheBoardForTheMenu() {
        MainMenu activity = start();
        activity.mainmenu.getChildAt(0).performClick();
        activity.game.getChildAt(31).performClick();
        assertEquals(View.INVISIBLE, activity.game.getVisibility());
        assertEquals(View.VISIBLE, activity.mainmenu.getVisibility());
    }

    @Test
    public void levelsListsEveryLevelWithItsScoreOrLock() {
        prefs.edit().putInt("1", 500).commit();
        MainMenu activity = start();
        activity.mainmenu.getChildAt(2).performClick();
        assertEquals(View.INVISIBLE, activity.mainmenu.getVisibility());
        assertEquals(View.VISIBLE, activity.levelsview.getVisibility());
        assertEquals(100, activity.list.getAdapter().getCount());
        assertRow(activity, 0, "Highscore: 500", R.drawable.lighton);
        assertRow(activity, 2, "Locked", R.drawable.lightoff);
    }

    @Test
    public void levelsUnlockOneAfterEachScoredLevel() {
        MainMenu activity = start();
        for (int i = 0; i < 100; i++) {
            // With nothing saved, every row reads Locked, level 1 included. Start still opens
            // level 1, as an earlier test shows.
            assertEquals("Locked", activity.list.getAdapter().getItem(i));
        }
        prefs.edit().putInt("1", 550).putInt("2", 540).commit();
        // The test calls setList so the adapter is rebuilt from the scores just written.
        activity.setList();
        ListAdapter adapter = activity.list.getAdapter();
        assertEquals("Highscore: 550", adapter.getItem(0));
        assertEquals("Highscore: 540", adapter.getItem(1));
        // Level 3 follows the last scored level, so it is open but has no score yet. Level 4 is
        // still locked.
        assertEquals("Highscore: -1", adapter.getItem(2));
        assertEquals("Locked", adapter.getItem(3));
    }

    @Test
    public void tappingARowOpensItsLevelUnlessLocked() {
        prefs.edit().putInt("1", 500).commit();
        MainMenu activity = start();
        activity.mainmenu.getChildAt(2).performClick();
        // Row 2 is level 3, which is locked because only level 1 has a score. The toast and the
        // hidden board show the tap was refused.
        activity.list.performItemClick(row(activity, 2), 2, 2);
        assertEquals("Locked", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.game.getVisibility());

        activity.list.performItemClick(row(activity, 1), 1, 1);
        assertEquals(View.INVISIBLE, activity.levelsview.getVisibility());
        assertEquals(View.VISIBLE, activity.game.getVisibility());
        assertBoardIsLevel(activity, 2);
    }

    @Test
    public void backLeavesTheListForTheMenu() {
        MainMenu activity = start();
        activity.mainmenu.getChildAt(2).performClick();
        activity.levelsview.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, activity.levelsview.getVisibility());
        assertEquals(View.VISIBLE, activity.mainmenu.getVisibility());
    }

    @Test
    public void theSecondTapOnInfoOpensAbout() {
        MainMenu activity = start();
        // The first tap starts no activity; only the second opens about.
        activity.about.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.about.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(about.class.getName(), started.getComponent().getClassName());

        about screen = Robolectric.buildActivity(about.class, started).setup().get();
        // The content frame holds the inflated about layout. Its first child is the text view
        // whose opening words are checked.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().startsWith("Light Em"));
    }

    @Test
    public void everyLevelIsNumberedAndNotAlreadyWon() {
        NSArray levels = start().PlistLights;
        assertEquals(100, levels.count());
        for (int i = 0; i < 100; i++) {
            NSDictionary level = (NSDictionary) levels.objectAtIndex(i);
            assertEquals(i + 1, ((NSNumber) level.get("lvlnum")).intValue());
            NSArray lights = (NSArray) level.get("lights");
            assertEquals(25, lights.count());
            boolean allOn = true;
            for (int j = 0; j < 25; j++) {
                allOn &= ((NSNumber) lights.objectAtIndex(j)).boolValue();
            }
            // Every level must start with at least one light off, since the win check above is a
            // board with every light on.
            assertFalse("level " + (i + 1), allOn);
        }
    }
}
