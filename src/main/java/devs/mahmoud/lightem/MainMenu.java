/*
 * Runs the whole game in one activity by switching visibility between three layouts: the main
 * menu, the level list and the 5x5 board. Level start states come from a property-list resource
 * parsed once in onCreate, and loadlights copies a level's array of booleans into the Light views,
 * then resets score and moves. Each board tap goes through BtnClick, which toggles the tapped
 * light and its orthogonal neighbours via lightit, and gameover checks whether all 25 are on,
 * saves the score and advances the level. Scores are stored in shared preferences keyed by level
 * number, and setList derives the unlock state of 100 list rows from them.
 */
package devs.mahmoud.lightem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainMenu extends AppCompatActivity {

    public RelativeLayout game,mainmenu,levelsview;
    public Button about;
    public ListView list;
    /**
     * Status text for the 100 list rows, filled by setList; index i holds the text for level i+1.
     */
    public String[] highscoresarr = new String[100];
    /**
     * Board lights indexed by grid cell (row*5+column), filled by getalllightsfromview.
     */
    public Light ViewLights[] = new Light[25];
    public Animation fadeIn,fadeOut;
    /**
     * Parsed list of level entries, each a dictionary with "lvlnum" and "lights".
     */
    public NSArray PlistLights = null;
    public int LevelNumber = 1;
    /**
     * Start state of the current level, kept so restartlevel can reapply it without parsing the
     * resource again.
     */
    public NSArray LightsForLevel = null;
    /**
     * At most one click player is held: each click handler releases the previous one before
     * creating a new one, and onDestroy releases the last.
     */
    public MediaPlayer mp;
    SharedPreferences Userdata;
    /**
     * Score starts at 555 for each level and drops by one per move.
     */
    public int Highscore = 0,Score = 0,NumberOfmoves = 0;
    /**
     * True while the two hint labels should show; it is cleared on the first board tap.
     */
    public boolean howtoplay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);
        Userdata = getApplicationContext().getSharedPreferences("Mylights", Context.MODE_PRIVATE);
        checkifshowhowtoplay();
        // getviews must run before getalllightsfromview and setList, which read the game layout
        // and list view it looks up.
        getviews();
        setanimations();
        // Parsing comes before any level load, since loadlights reads PlistLights.
        getdatafromplist();
        getalllightsfromview();
        setList();

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void aboutgame (View v){
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changeit = new Intent(MainMenu.this,about.class);
                startActivity(changeit);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mp != null){
            mp.release();
        }
        super.onDestroy();
    }

    public void getviews (){
        about = findViewById(R.id.info);
        list = findViewById(R.id.levellistview);

        game = findViewById(R.id.Game);
        mainmenu = findViewById(R.id.Menu);
        levelsview = findViewById(R.id.levelsview);
        levelsview.setVisibility(View.INVISIBLE);
        game.setVisibility(View.INVISIBLE);
    }

    /**
     * Always begins at level 1 and checks again whether the hints apply.
     */
    public void Startgame (View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        mainmenu.setAnimation(fadeOut);
        mainmenu.setVisibility(View.INVISIBLE);
        LevelNumber=1;
        checkifshowhowtoplay();
        loadlights();
        game.setAnimation(fadeIn);
        game.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the hints on when level 1 is current and key "1" has no saved score (read as -1). It
     * never turns them off, so a flag set by Howtoplay stays set until the first tap.
     */
    public void checkifshowhowtoplay(){
        Highscore = Userdata.getInt("1", -1);
        if (LevelNumber==1 && Highscore == -1){
            howtoplay=true;
        }
        TextView show1 = findViewById(R.id.show1);
        TextView show2 = findViewById(R.id.show2);
        if (howtoplay==true){
            show1.setVisibility(View.VISIBLE);
            show2.setVisibility(View.VISIBLE);

        }else {
            show1.setVisibility(View.INVISIBLE);
            show2.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Same as Startgame, but forces the hints on even if level 1 already has a score.
     */
    public void Howtoplay (View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        mainmenu.setAnimation(fadeOut);
        mainmenu.setVisibility(View.INVISIBLE);
        LevelNumber=1;
        howtoplay = true;
        checkifshowhowtoplay();
        loadlights();
        game.setAnimation(fadeIn);
        game.setVisibility(View.VISIBLE);
    }

    public void Selectlvl (View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        mainmenu.setAnimation(fadeOut);
        mainmenu.setVisibility(View.INVISIBLE);
        levelsview.setAnimation(fadeIn);
        levelsview.setVisibility(View.VISIBLE);
    }

    public void deselect (View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        levelsview.setAnimation(fadeOut);
        levelsview.setVisibility(View.INVISIBLE);
        mainmenu.setAnimation(fadeIn);
        mainmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the level list with a 1-based level number.
     */
    public void startlevelnumber(int lvl){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        LevelNumber = lvl;
        loadlights();
        levelsview.setAnimation(fadeOut);
        levelsview.setVisibility(View.INVISIBLE);
        game.setAnimation(fadeIn);
        game.setVisibility(View.VISIBLE);
    }

    public void getdatafromplist (){
        // try-with-resources closes the stream. Any parse error is printed and PlistLights keeps
        // its previous value.
        try (InputStream is = getResources().openRawResource(R.raw.levels)) {
            PlistLights = (NSArray) PropertyListParser.parse(is);
        } catch (IOException | PropertyListFormatException | ParserConfigurationException | SAXException | ParseException e) {
            e.printStackTrace();
        }

    }

    public void getalllightsfromview(){

        // The tag and the array slot are both the child index, which BtnClick reads back as the
        // grid cell. So the Light children must sit at indices 0 to 24 of the game layout; a Light
        // at a higher index would overflow the 25-slot array.
        for(int i = 0; i < game.getChildCount(); ++i) {
            View subView = game.getChildAt(i);
            if (subView instanceof Light) {
                Light li = (Light) subView;
                li.setTag(i);
                ViewLights[i] = li;

            }
        }
    }

    public void backbtn (View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        mainmenu.setAnimation(fadeIn);
        mainmenu.setVisibility(View.VISIBLE);
        game.setAnimation(fadeOut);
        game.setVisibility(View.INVISIBLE);
    }

    public void setanimations (){
        // Both fades last 500 ms.
        fadeIn = new AlphaAnimation(0,1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        fadeOut = new AlphaAnimation(1,0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The offset delays fadeOut by 500 ms, so when it is paired with fadeIn the outgoing view
        // fades only after the incoming one has fully appeared.
        fadeOut.setStartOffset(500);
        fadeOut.setDuration(500);
    }

    public void setList(){

        // If level 1 has no saved score (the -1 default), every row shows Locked.
        int highscore = Userdata.getInt(String.format("%d",1),-1);

        if (highscore == -1){
            for (int i = 0 ; i < 100; i++){
                highscoresarr[i]="Locked";
            }
        }else {
            // A level is unlocked if it has a highscore or the level before it has one
            for (int i = 1 ; i <= 100; i++){

                // Example: with keys "1" and "2" saved, level 3 counts as unlocked because key "2"
                // exists, and level 4 shows Locked because neither "4" nor "3" exists.
                highscore = Userdata.getInt(String.format("%d",i),-1);
                if (highscore != -1){
                    highscoresarr[i-1] = String.format("Highscore: %d",highscore);
                }else {
                    if (Userdata.getInt(String.format("%d",i-1),-1) != -1){
                        highscoresarr[i-1] = String.format("Highscore: %d",highscore);
                    }else {
                        highscoresarr[i-1] = "Locked";
                    }
                }
            }
            }

        ListAdapter adp = new Customadpter(this,highscoresarr);
        list.setAdapter(adp);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mp != null){
                    mp.release();
                }
                mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
                mp.start();
                String str = String.valueOf(parent.getItemAtPosition(position));
                // The row text decides the action: the "Locked" text only shows a toast, and any
                // other row starts level position+1.
                if (str == "Locked"){
                    Toast.makeText(MainMenu.this,str,Toast.LENGTH_SHORT).show();
                }else{
                    startlevelnumber(position+1);

                }
            }
        });


    }

    public void loadlights(){

        // Looks first at index LevelNumber-1 and uses that entry if its lvlnum matches. This needs
        // PlistLights to be parsed and LevelNumber to be within its count.
        NSDictionary levelobj = (NSDictionary) PlistLights.objectAtIndex(LevelNumber-1);
        NSNumber plistlevel = (NSNumber) levelobj.get("lvlnum");

        if (plistlevel.intValue() == LevelNumber){
            LightsForLevel = (NSArray) levelobj.get("lights");
            setheviewlights();
        }
        else{
            // Fallback: scans every entry for a matching lvlnum and applies each match it finds.
            for (int i = 0; i < PlistLights.count();i++) {
                NSDictionary levelobj1 = (NSDictionary) PlistLights.objectAtIndex(i);
                NSNumber plistlevel1 = (NSNumber) levelobj1.get("lvlnum");
                if (plistlevel1.intValue() == LevelNumber) {
                    LightsForLevel = (NSArray) levelobj1.get("lights");
                    setheviewlights();
                }else {
                    Log.d("LoadLights", "loadlights:error");
                }
            }
        }
        // Runs on every load, so score, moves and the shown highscore always belong to the level
        // just loaded.
        Resetdata();

    }

    public void setheviewlights(){

        // The board gets its own 1000 ms fade, longer than the 500 ms menu fades.
        Animation fadein = new AlphaAnimation(0,1);
        fadein.setInterpolator(new DecelerateInterpolator());
        fadein.setDuration(1000);
        game.setAnimation(fadein);

        // Reads the first 25 entries of LightsForLevel, so each level's lights array needs at
        // least 25 boolean numbers.
        for (int i = 0 ; i < ViewLights.length;i++){
            NSNumber lightState = (NSNumber)LightsForLevel.objectAtIndex(i);
            ViewLights[i].setIson(lightState.boolValue());
        }
        turnonoff();
    }

    /**
     * Redraws every light from its flag, which setIson alone does not do.
     */
    public void turnonoff(){
        for(Light ViewLight : ViewLights)
            if (ViewLight.ison == false){
                ViewLight.setBackgroundColor(0xFFFF55FF);
                ViewLight.setBackgroundResource(R.drawable.lightoff);
            }else {
                ViewLight.setBackgroundColor(0xFFffBB33);
                ViewLight.setBackgroundResource(R.drawable.lighton);
            }
    }

    public void BtnClick(View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();

        TextView scorelbl = findViewById(R.id.score);
        TextView numberofmoveslbl = findViewById(R.id.numberofmoves);

        // Example: the tenth move gives Score 555 - 10 = 545.
        NumberOfmoves += 1;
        Score = 555 - NumberOfmoves;
        TextView show1 = findViewById(R.id.show1);
        TextView show2 = findViewById(R.id.show2);

        // A local fade for the hints, without the 500 ms start offset of the shared fadeOut.
        Animation fadeOut = new AlphaAnimation(1,0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(500);

        if (howtoplay){
            howtoplay = false;
            show1.setAnimation(fadeOut);
            show2.setAnimation(fadeOut);
            show1.setVisibility(View.GONE);
            show2.setVisibility(View.GONE);
        }


        // The tag holds the grid index set in getalllightsfromview.
        int index = (int) v.getTag();

        // Toggle the pressed light and its neighbours on the 5x5 grid,
        // leaving out neighbours past the edges
        switch (index){
            // Corners toggle three cells, edge cells four, and interior cells five.
            case 0:
                lightit(new int[]{index,index+1,index+5});
                break;
            case 24:
                lightit(new int[]{index,index-1,index-5});
                break;
            case 4:
                lightit(new int[]{index,index-1,index+5});
                break;
            case 20:
                lightit(new int[]{index,index+1,index-5});
                break;
            case 1:case 2:case 3:
            lightit(new int[]{index,index+1,index-1,index+5});
            break;
            case 21:case 22:case 23:
            lightit(new int[]{index,index+1,index-1,index-5});
            break;
            case 5:case 10:case 15:
            lightit(new int[]{index,index+1,index+5,index-5});
            break;
            case 9:case 14:case 19:
            lightit(new int[]{index,index-1,index+5,index-5});
            break;
            // Example: index 7 (row 1, column 2) reaches here and toggles 7, 8, 6, 12 and 2.
            default:
                lightit(new int[]{index,index+1,index-1,index+5,index-5});
        }

        scorelbl.setText(String.format("Score: %d",Score));
        numberofmoveslbl.setText(String.format("Moves: %d",NumberOfmoves));
    }

    /**
     * Flips each listed index once, updating the flag and the image together. The win check runs
     * only after the whole set has flipped.
     */
    public void lightit(int[] arr){
        for (int anArr : arr)
            if (ViewLights[anArr].ison == false){
                ViewLights[anArr].setBackgroundResource(R.drawable.lighton);
                ViewLights[anArr].ison = true;
            } else {
                ViewLights[anArr].setBackgroundResource(R.drawable.lightoff);
                ViewLights[anArr].ison = false;
            }
        gameover();
    }

    public void gameover(){
        int cnt = 0;
        for (Light ViewLight : ViewLights)
            if (ViewLight.ison) {
                cnt++;
            }
        // 25 is the grid size, so this holds only when every light is on.
        if (cnt == 25){

            // The score is saved under the finished level before LevelNumber advances; the last
            // level has no next one, so it loads again. Then loadlights shows the board and resets
            // the score, and setList refreshes unlock states.
            saveinfo();
            if (LevelNumber < PlistLights.count()){
                LevelNumber++;
            }
            loadlights();
            setList();
        }
    }

    /**
     * Writes the score under the current level's decimal key only when it beats Highscore. apply
     * saves in the background.
     */
    public void saveinfo(){

        SharedPreferences Userdata = getApplicationContext().getSharedPreferences("Mylights", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Userdata.edit();
        if (Score > Highscore){
            editor.putInt(String.format("%d",LevelNumber),Score);
            Toast.makeText(this,String.format("Highscore is saved"),Toast.LENGTH_LONG).show();
        }

        editor.apply();
    }

    public void getuserdata(){
        SharedPreferences Userdata = getApplicationContext().getSharedPreferences("Mylights", Context.MODE_PRIVATE);
            // A level with no stored score reads as 0 here, unlike the -1 default setList uses to
            // detect locked levels.
            Highscore = Userdata.getInt(String.format("%d",LevelNumber),0);
    }

    public void Resetdata(){
        TextView scorelbl = findViewById(R.id.score);
        TextView highscorelbl = findViewById(R.id.highscore);
        TextView numberofmoveslbl = findViewById(R.id.numberofmoves);
        getuserdata();

        // Matches the starting score that BtnClick subtracts moves from.
        Score = 555;
        NumberOfmoves = 0;

        scorelbl.setText(String.format("Score: %d",Score));
        highscorelbl.setText(String.format("HighScore: %d",Highscore));
        numberofmoveslbl.setText(String.format("Moves: %d",NumberOfmoves));
    }

    /**
     * Reapplies the stored start state of the current level without parsing again or changing
     * LevelNumber, then resets score and moves.
     */
    public void restartlevel(View v){
        if (mp != null){
            mp.release();
        }
        mp = MediaPlayer.create(MainMenu.this, R.raw.click2);
        mp.start();
        setheviewlights();
        Resetdata();
    }

}
