/*
 * An ImageView that carries one on/off flag for a grid light; setting the flag only stores it, so
 * callers must change the image separately.
 */
package devs.mahmoud.lightem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Light extends ImageView {

    public boolean ison = false;


    public Light(Context context) {
        super(context);
    }

    public Light(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Light(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public boolean getison(){
        return this.ison;
    }

    public void setIson(boolean b) {
        this.ison = b;
    }
}
