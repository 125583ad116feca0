package com.norralix.ccs.interfaces;

import com.norralix.ccs.model.DynamicMenu;

/**
 * Implemented by the host activity: fragments ask it to open another module.
 */
public interface MenuHomeClicked {
    void clickMenuItem(DynamicMenu menu);
}
