// Stand-in for the widget kit's phone image view helper (a g1.b_2), made by the phone HwImageView.
package k1;

import g1.b_2;

public class a_2 extends b_2 {
}
