package com.alririx.FORD.module.setting;

import com.alririx.FORD.R;

/** G-sensor sensitivity: cmd 2011, par 0..3 for off, low, medium and high. */
public class GravityInduction extends ChoiceSetting {

    public GravityInduction() {
        super(R.array.gravities, 2011, "gravity", "close", "low", "mid", "gao");
    }
}
