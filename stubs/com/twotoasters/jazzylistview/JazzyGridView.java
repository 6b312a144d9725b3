// Stand-in for JazzyListView (not served by any registry here): a plain GridView; the transition effect is stored, not animated.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class JazzyGridView extends GridView {
    private int transitionEffect;

    public JazzyGridView(Context context) {
        super(context);
    }

    public JazzyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(int transitionEffect) {
        this.transitionEffect = transitionEffect;
    }
}
