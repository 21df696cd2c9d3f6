/*
 * Turns the array of level status strings into list rows. Each row shows the level number taken
 * from its position, the status text beneath it, and a lit or unlit bulb image depending on
 * whether the status is the "Locked" text.
 */
package devs.mahmoud.lightem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Customadpter extends ArrayAdapter<String> {

    Customadpter( Context context, String[] Highscores) {
        super(context, R.layout.custom_row,Highscores);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false because the list adds the returned row itself.
        View customView = layoutInflater.inflate(R.layout.custom_row, parent,false);

        TextView titletextview = customView.findViewById(R.id.celltitle);
        TextView subtitletextview = customView.findViewById(R.id.cellsubtitle);
        ImageView imageView = customView.findViewById(R.id.cellimage);


        // Positions start at 0, so position 0 is titled "Level 1" and position 99 "Level 100".
        titletextview.setText(String.format("Level %d",position + 1));
        subtitletextview.setText(getItem(position));


        if (getItem(position) != "Locked") {
            imageView.setImageResource(R.drawable.lighton);
        }else {
            imageView.setImageResource(R.drawable.lightoff);
        }


    return customView;
    }
}
