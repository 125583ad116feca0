/*
 * Stand-in for the EmptyPage view of the "emptypage" library (package primaveraspro2016.norralix.com.emptypage),
 * which is not served anywhere reachable here. It shows a plain centred "No hay contenido" message in the
 * colour stored by this library's own PreferencesNorralix.setAppColor.
 */
package primaveraspro2016.norralix.com.emptypage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyPage extends LinearLayout {

    private TextView message;

    public EmptyPage(Context context) {
        super(context);
        init(context);
    }

    public EmptyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText("No hay contenido");
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyColor();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && message != null) {
            applyColor();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyColor();
    }

    private void applyColor() {
        String color = PreferencesNorralix.getAppColor(getContext());
        try {
            message.setTextColor(color.equals("") ? Color.GRAY : Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            message.setTextColor(Color.GRAY);
        }
    }
}
