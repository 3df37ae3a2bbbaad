// Stand-in for the widget kit's phone seek bar helper (a g1.f_2), made from the view's context by
// the phone HwSeekBar.
package k1;

import android.content.Context;

import g1.f_2;

public class b_2 extends f_2 {
    public b_2(Context context) {
    }
}
