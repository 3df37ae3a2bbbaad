// Stand-in for the widget kit's seek bar helper type returned by HwSeekBar.n().
package g1;

public class f_2 {
}
