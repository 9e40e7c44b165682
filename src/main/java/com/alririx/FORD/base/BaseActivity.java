package com.alririx.FORD.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every screen shows the layout from setViewId, then looks up its views, initialises, loads its
 * data and wires its events, in that order.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setViewId());
        findView();
        init();
        loadData();
        initEvents();
    }

    protected abstract int setViewId();

    protected abstract void findView();

    protected abstract void init();

    protected abstract void loadData();

    protected abstract void initEvents();
}
