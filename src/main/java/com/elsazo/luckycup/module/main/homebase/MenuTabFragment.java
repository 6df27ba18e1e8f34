/*
 * Subclass of MenuFragment that adds nothing, giving it a type in this package.
 */
package com.elsazo.luckycup.module.main.homebase;

import com.elsazo.luckycup.menu.MenuFragment;

public class MenuTabFragment extends MenuFragment {
}
