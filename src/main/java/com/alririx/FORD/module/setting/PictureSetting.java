package com.alririx.FORD.module.setting;

import com.alririx.FORD.R;

/** Resolution: cmd 2002, par 0 for 1080p and 1 for 720p, the values getDvrState2 reads. */
public class PictureSetting extends ChoiceSetting {

    public PictureSetting() {
        super(R.array.pictures, 2002, "picture", "1080", "720");
    }
}
