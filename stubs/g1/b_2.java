// Stand-in for the widget kit's image view helper type returned by HwImageView.k().
package g1;

public class b_2 {
}
