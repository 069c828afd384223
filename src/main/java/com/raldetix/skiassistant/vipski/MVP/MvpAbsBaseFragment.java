/*
 * Empty abstract Fragment subclass with no members of its own.
 */
package com.raldetix.skiassistant.vipski.MVP;

import android.support.v4.app.Fragment;

public abstract class MvpAbsBaseFragment extends Fragment {
}
