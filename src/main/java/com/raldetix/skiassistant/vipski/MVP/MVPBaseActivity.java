/*
 * Hosts one fragment of type T in the contentFrame container; subclasses build it in
 * createFragment and receive it in bindFragment, which is called on every onCreate.
 */
package com.raldetix.skiassistant.vipski.MVP;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.vipski.util.FragmentUtils;

public abstract class MVPBaseActivity<T extends Fragment> extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mvp_base);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A fragment restored after recreation is reused rather than adding a second copy to the
        // frame.
        if (fragment == null){
            fragment = createFragment();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        this.bindFragment((T) fragment);
    }

    protected abstract T createFragment();

    protected abstract void bindFragment(T fragment);
}
