package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PickerView's options picker: one wheel of the items given to setPicker (their
 * text), starting at the builder's selected index.
 */
public class OptionsPickerView extends BasePickerView {
    private final WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addWheel(options.textXOffsets[0]);
    }

    public void setPicker(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(String.valueOf(item));
        }
        wheel.setItems(texts, "", false);
        wheel.setSelected(Math.min(options.option1, texts.size() - 1));
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getSelected(), 0, 0, getClickView());
        }
    }
}
