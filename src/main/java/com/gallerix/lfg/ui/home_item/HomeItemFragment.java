/*
 * Fragment on the project base class that supplies layout 0 and a null status bar style and adds
 * nothing else.
 */
package com.gallerix.lfg.ui.home_item;

import com.gallerix.lfg.base.BaseFragment;
import com.gallerix.lfg.base.StatusBerStyle;

public class HomeItemFragment extends BaseFragment{

    @Override
    public int setLayout() {
        return 0;
    }

    @Override
    public StatusBerStyle setStatusBarStyle() {
        return null;
    }
}
