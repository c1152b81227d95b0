// Stand-in for MagicIndicator's ColorTransitionPagerTitleView: without page scroll offsets it switches colour at once.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
