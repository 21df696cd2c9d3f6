/*
 * Shows the about layout as the activity's whole content; the activity adds nothing beyond
 * inflating that layout.
 */
package devs.mahmoud.lightem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The about screen MainMenu opens from the info button: the game's name and how it is played.
 */
public class about extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
