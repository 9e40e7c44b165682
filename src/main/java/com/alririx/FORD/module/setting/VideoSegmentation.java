package com.alririx.FORD.module.setting;

import com.alririx.FORD.R;

/** Video segment length: cmd 2003, par 0..3 for off, 1, 3 and 5 minutes. */
public class VideoSegmentation extends ChoiceSetting {

    public VideoSegmentation() {
        super(R.array.subsections, 2003, "subsection", "0", "1", "2", "3");
    }
}
